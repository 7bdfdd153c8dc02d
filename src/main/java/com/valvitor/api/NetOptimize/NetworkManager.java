/*
 * Keeps gateway server IPs ordered by measured ping time and stores one sorted copy per public
 * (outer) IP of the device. The constructor restores cached data from LocalStore or the
 * default_ip.json asset. init() then asks for the outer IP (request type 1). On success it either
 * reuses the ipMap copy for that IP or fetches the server list (type 2). Fetched or fallback IPs
 * are pinged through PingIpUtils, and each result re-sorts serveIPList and refreshes the ipMap
 * copy; callers read the head with getFastIP() and demote a failing head with discardFastIP().
 */
package com.valvitor.api.NetOptimize;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.valvitor.api.NetOptimize.data.IpInfo;
import com.valvitor.api.NetOptimize.data.OuterNetIpInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.optimize.OuterNetworkIpRequest;
import com.valvitor.api.http.request.optimize.ServeIPListDetailsRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.NetworkUtils;
import com.valvitor.api.utils.ThreadPool;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager implements OnResponseListener, PingIpUtils.OnPingIPListener {
    private Logger logger = new Logger("net_monitor");
    /**
     * Created lazily by shareInstance(); the retry Handler also reaches the manager through it.
     */
    private static NetworkManager mNetworkManager = null;
    private OuterNetIpInfo mOuterNetIp;// 获取用户的外网 IP
    /**
     * Static, so one looper thread, created on first construction, serves every retry of the outer
     * IP request.
     */
    private static Handler handler = null;
    private static HandlerThread handlerThread = null;
    /**
     * Maps an outer IP to a snapshot of serveIPList; each put stores a fresh ArrayList copy, so
     * later sorting or clearing of serveIPList leaves stored entries untouched.
     */
    private Map<String, List<IpInfo>> ipMap = new HashMap<String, List<IpInfo>>();
    /**
     * Index 0 is the preferred IP returned by getFastIP(); sortIPList locks this synchronized
     * wrapper to make its copy-sort-refill one step.
     */
    private final List<IpInfo> serveIPList = Collections
            .synchronizedList(new ArrayList<IpInfo>());

    /**
     * Fallback that resolve() returns when DNS gives nothing usable; WJApplication.DEBUG picks
     * which value is used.
     */
    private final String DEFAULT_IP = WJApplication.DEBUG ? "203.0.113.10" : "203.0.113.11";
    private String resolveDNSIp = "";

    /**
     * Only restores cached state; neither the outer IP nor the server list is requested until
     * init() runs.
     */
    private NetworkManager() {
        initHandle();
        loadLocalOuterNetIP();
        loadLocalIPList();
    }

    public static NetworkManager shareInstance() {
        if (null == mNetworkManager) {
            mNetworkManager = new NetworkManager();
        }
        return mNetworkManager;
    }

    @SuppressLint("HandlerLeak")
    private void initHandle() {
        if (handlerThread == null) {

            handlerThread = new HandlerThread("GET_IP_THREAD");

            handlerThread.start();

        }

        if (handler == null && handlerThread != null) {
            // Any message on this looper re-issues the outer IP request; only the retry path in
            // onFailure() sends one.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    NetworkManager.shareInstance().requestOuterNetIP();
                }
            };
        }
    }

    /**
     * Hands the blocking DNS lookup to ThreadPool.execute, then inserts the result at index 0 with
     * ping time 900. With the ascending sort this entry stays ahead of the 10000 placeholders but
     * falls behind any IP whose ping measures below 900, for example 45.
     */
    private void setDefaultIP() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String ip = resolve(WJApplication.DEBUG ? "test.gateway.example" : "gateway.example");
                IpInfo ipinfo = new IpInfo(ip, 900);
                serveIPList.add(0, ipinfo);
                resolveDNSIp = ip;
                logger.i("ip list add default ip when resolve domain: " + ip);
            }
        };
        ThreadPool.execute(runnable);
    }

    /**
     * With no IP string in LocalStore, the asset JSON is read and its testips or ips field, chosen
     * by WJApplication.DEBUG, is saved to LocalStore for loadLocalIplist() to parse. A JSON error
     * returns early, so neither the local entries nor the resolved default get added.
     */
    private void loadLocalIPList() {
        String ips = LocalStore.shareInstance().getServeNetIP();

        // 判断是否需要显示本地的网络IP
        if (null == ips || ips.length() == 0) {// 无本地则读取 assets 的数据
            String nativeJson = getReadAssetsData();
            if (null != nativeJson && nativeJson.length() > 0) {
                try {
                    JSONObject json = new JSONObject(nativeJson);
                    // 使用本地的数据
                    String s = WJApplication.DEBUG ? json.optString("testips") : json.optString("ips");
                    LocalStore.shareInstance().setServeNetIP(s);
                    logger.i("get ips from assets date: " + json.optString("ips"));
                } catch (JSONException e) {
                    logger.i("get ips from assets date fail.");
                    logger.w(e);
                    return;
                }
            } else {
                logger.i("get ips from assets date empty.");
            }
        } else {
            logger.i("get ips from local store: " + ips);
        }

        // load local ip list
        loadLocalIplist();
    }

    private void loadLocalOuterNetIP() {
        String outerNetIPData = LocalStore.shareInstance().getOuterNetworkIp();

        // 加载本地外网 IP
        if (null != outerNetIPData && outerNetIPData.length() > 0) {
            try {
                // A parse failure leaves mOuterNetIp null until a type 1 request succeeds.
                mOuterNetIp = new OuterNetIpInfo(outerNetIPData);
            } catch (JSONException e) {
                logger.w(e);
            }
        }
    }

    /**
     * Returns the first non-empty address from DNS; an unknown host, or no usable address, falls
     * back to DEFAULT_IP.
     */
    private String resolve(String host) {
        String ip;
        try {
            InetAddress[] mAddress = InetAddress.getAllByName(host);
            for (InetAddress inte : mAddress) {
                ip = inte.getHostAddress();
                if (ip != null && ip.length() > 0){
                    logger.i("gateway.example resolve ok: " + ip);
                    return ip;
                }
            }
        } catch (UnknownHostException e) {
            logger.w(e);
        }
        logger.i("gateway.example resolve fail");
        ip = DEFAULT_IP;
        return ip;
    }

    public String getFastIP() {
        // With an empty list this does a blocking DNS lookup on the caller's thread instead of
        // returning a stored entry.
        return serveIPList.size() > 0 ? serveIPList.get(0).getIp() : resolve("gateway.example");
    }

    public void init() {
        // 获取自己的外网 IP
        requestOuterNetIP();
    }

    public OuterNetIpInfo getOuterNetIPData() {
        return mOuterNetIp;
    }

    /**
     * Acts only when errorIp equals the current head, so a report about an IP already demoted or
     * replaced is ignored. The head is re-added at the end with ping time 10000 and removed from
     * index 0. The stable sort then keeps it behind existing 10000 entries: [A 40, B 80, C 10000]
     * becomes [B 80, C 10000, A 10000], and this order is also stored in ipMap.
     */
    public void discardFastIP(String errorIp) {
        String fastIp = getFastIP();
        if (!errorIp.equals(fastIp)){
            logger.i("discard aborted, fastIp: " + fastIp + ", errorIp: " + errorIp);
            return;
        }
        if (NetworkUtils.isNetworkConnected(WJApplication.getAppContext()) && !serveIPList.isEmpty()) {
            IpInfo info = serveIPList.get(0);
            if (info != null) {
                IpInfo discardInfo = new IpInfo(info.getIp(), 10000);
                serveIPList.add(discardInfo);
                serveIPList.remove(0);
                sortIPList(serveIPList);
                logger.i("discard after: " + serveIPList);
                if(mOuterNetIp != null){
                    List<IpInfo> ips = new ArrayList<IpInfo>();
                    ips.addAll(serveIPList);
                    ipMap.put(mOuterNetIp.getIp(), ips);
                    logger.i("my ip is:" + mOuterNetIp.getIp() + ", ipmap on change: " + getIPMapToString());
                }

                logger.i(toServeIPListString());
            }
        }
    }

    public String getResolveDNSIP(){
        return resolveDNSIp;
    }

    /**
     * Request type 1 marks the outer IP request so the shared callbacks can tell the two responses
     * apart.
     */
    public void requestOuterNetIP() {
        OuterNetworkIpRequest requestOuterNetIP = new OuterNetworkIpRequest();
        requestOuterNetIP.setOnResponseListener(this);
        requestOuterNetIP.setRequestType(1);
        requestOuterNetIP.execute();
    }

    private void requestIPList() {
        ServeIPListDetailsRequest requestServeIPList = new ServeIPListDetailsRequest();
        requestServeIPList.setOnResponseListener(this);
        requestServeIPList.setRequestType(2);
        requestServeIPList.execute();
    }

    @Override
    public void onStart(BaseResponse response) {

    }

    @Override
    public void onFailure(BaseResponse response) {
        // Each failure schedules another attempt with no limit: a runnable given to
        // ThreadPool.execute sleeps one second, then messages the handler, whose looper calls
        // requestOuterNetIP() again.
        if (response.getRequestType() == 1) {
            // 重新获取 IP
            logger.i("get my ip fail" );
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1 * 1000);
                    handler.sendEmptyMessage(0);
                }
            };
            ThreadPool.execute(runnable);
        }
        // Without a stored copy for the current outer IP, the list is rebuilt from LocalStore,
        // saved to ipMap and each entry pinged; otherwise the stored copy is restored with no
        // pings.
        if (response.getRequestType() == 2) {
            logger.i("my ip is: 203.0.113.55, get ips from server fail");
            if (!ipMap.containsKey(mOuterNetIp.getIp())) {
                loadLocalIplist();
                List<IpInfo> ips = new ArrayList<IpInfo>();
                ips.addAll(serveIPList);
                ipMap.put(mOuterNetIp.getIp(), ips);
                List<IpInfo> serveIPListTmp = new ArrayList<IpInfo>();
                serveIPListTmp.addAll(serveIPList);
                // Pings start from a copy, so inserts into serveIPList during the loop do not
                // disturb the iteration.
                for (IpInfo info : serveIPListTmp) {
                    // 开始 ping 服务器 IP
                    PingIpUtils mPingIPUtils = new PingIpUtils(NetworkManager.this);
                    mPingIPUtils.pingIP(info.getIp());
                }
            } else {
                serveIPList.clear();
                serveIPList.addAll(ipMap.get(mOuterNetIp.getIp()));
            }
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        if (response.getRequestType() == 1) {
            OuterNetIpInfo outerNetIp = (OuterNetIpInfo) response.getData();

            // A null response keeps the previous outer IP. No retry is scheduled in that
            // case.
            if(outerNetIp != null){
                mOuterNetIp = outerNetIp;
                logger.i("get my ip ok:" + mOuterNetIp.getIp());
                // A known outer IP reuses its stored ordering and skips the server list request.
                if (!ipMap.containsKey(mOuterNetIp.getIp())) {
                    requestIPList();
                } else {
                    serveIPList.clear();
                    serveIPList.addAll(ipMap.get(mOuterNetIp.getIp()));
                    logger.i("[serveIPList refreshed from ipMap on get outer ip success] ip list now is: "  + serveIPList);
                }
            }
        }
        if (response.getRequestType() == 2) {
            logger.i("my ip is: " + mOuterNetIp.getIp() + ", get ips from server ok: " + response.getResponseStr());
            // The server data replaces the whole list, including the resolved default entry and
            // the local placeholders.
            serveIPList.clear();
            serveIPList.addAll((List<IpInfo>) response.getData());
            logger.i("[serveIPList refreshed on get server ip list] ip list now is: "  + serveIPList);
            // Without a known outer IP nothing is stored in ipMap and no pings start, so server
            // entries keep the ping times they arrived with.
            if(mOuterNetIp != null){
                List<IpInfo> ips = new ArrayList<IpInfo>();
                ips.addAll(serveIPList);
                ipMap.put(mOuterNetIp.getIp(), ips);
                logger.i("my ip is:" + mOuterNetIp.getIp() + ", ipmap on change: " + getIPMapToString());
                List<IpInfo> serveIPListTmp = new ArrayList<IpInfo>();
                serveIPListTmp.addAll(serveIPList);
                for (IpInfo info : serveIPListTmp) {
                    if (null != info && !StringUtils.isEmpty(info.getIp())){
                        // 开始 ping 服务器 IP
                        PingIpUtils mPingIPUtils = new PingIpUtils(NetworkManager.this);
                        mPingIPUtils.pingIP(info.getIp());
                    }
                }
            }
        }
    }

    /**
     * Log-only dump: each key followed by its IPs, each IP with a trailing comma, one key per
     * line.
     */
    private String getIPMapToString(){
        StringBuffer sb = new StringBuffer();
        sb.append("  ip_map:{");
        for (Map.Entry<String, List<IpInfo>> entry : ipMap.entrySet()) {
            sb.append(entry.getKey()).append(":[");
            List<IpInfo> ips = entry.getValue();
            for (IpInfo info : ips) {
                sb.append(info.getIp()).append(",");
            }
            sb.append("],").append("\n");
        }
        sb.append("}");
        return sb.toString();
    }


    /**
     * Clears the list, adds each stored IP with placeholder ping time 10000, then queues
     * setDefaultIP(). A stored value of ["a","b"] gives a and b at 10000, later joined at index 0
     * by the resolved gateway IP at 900.
     */
    private void loadLocalIplist(){
        serveIPList.clear();
        String ipsData = LocalStore.shareInstance().getServeNetIP();
        String[] ipsArray = getStrToArray(ipsData);
        if (null != ipsArray) {
            for (String ip : ipsArray) {
                IpInfo info = new IpInfo(ip, 10000);
                serveIPList.add(info);
            }
        }
        setDefaultIP();
    }

    /**
     * Updates the first entry whose IP matches, then re-sorts and stores a fresh copy in ipMap
     * under the current outer IP. An IP no longer in the list changes no entry but still triggers
     * the sort and the store.
     */
    @Override
    public void OnPingSuccess(String ip, double pingTimes) {
        for (int i = 0; i < serveIPList.size(); i++) {
            IpInfo info = serveIPList.get(i);
            if (info.getIp().equals(ip)) {
                info.setPingTimes(pingTimes);
                break;
            }
        }
        sortIPList(serveIPList);
        List<IpInfo> ips = new ArrayList<IpInfo>();
        ips.addAll(serveIPList);
        ipMap.put(mOuterNetIp.getIp(), ips);
        logger.i("my ip is: " + mOuterNetIp.getIp() + ",  ping test result " + toServeIPListString());
        logger.i("my ip is:" + mOuterNetIp.getIp() + ", ipmap on change: " + getIPMapToString());
    }

    /**
     * A failed ping leaves the entry's ping time unchanged, so its position stays the same.
     */
    @Override
    public void OnPingFailure(String ip) {
        logger.i("my ip is: " + mOuterNetIp.getIp() + ",  ping test for " + ip + " fail");
    }

    /**
     * 根据 ping IP 的值来对IP进行排序
     */
    private void sortIPList(List<IpInfo> infoList) {
        // Locks the wrapper itself, which is the lock Collections.synchronizedList uses, so other
        // list calls see the copy, sort and refill as one step.
        synchronized (infoList) {
            List<IpInfo> serveIPListTmp = new ArrayList<IpInfo>();
            serveIPListTmp.addAll(infoList);
            Collections.sort(serveIPListTmp, new IPArrayListCom());
            infoList.clear();
            infoList.addAll(serveIPListTmp);
        }
    }

    /**
     * Ascending by ping time; ties return 0, and Collections.sort is stable, so tied entries keep
     * their relative order.
     */
    private class IPArrayListCom implements Comparator<IpInfo> {
        @Override
        public int compare(IpInfo lhs, IpInfo rhs) {
            return lhs.getPingTimes() > rhs.getPingTimes() ? 1
                    : lhs.getPingTimes() < rhs.getPingTimes() ? -1 : 0;
        }
    }

    private String toServeIPListString() {
        StringBuffer sb = new StringBuffer();

        try {
            if(null != mOuterNetIp){
                sb.append(mOuterNetIp.getIp()).append("\n");
            }

            List<IpInfo> serveIPListTmp = new ArrayList<IpInfo>();
            serveIPListTmp.addAll(serveIPList);
            for (IpInfo info : serveIPListTmp) {
                sb.append(info.toString());
                sb.append("\n");
            }
        } catch (Exception e) {
            logger.w(e);
        }

        return sb.toString();
    }

    /**
     * Strips brackets and double quotes, then splits on commas without trimming: ["a", "b"] gives
     * "a" and " b". Null or empty input returns null, so no entries are added.
     */
    private String[] getStrToArray(String data) {
        if (data != null && data.length() > 0) {
            String jsonStr = data.replace("[", "");
            jsonStr = jsonStr.replace("]", "");
            jsonStr = jsonStr.replace("\"", "");
            // 按逗号拆分出各个 IP
            String[] str = jsonStr.split(",");
            return str;
        }
        return null;
    }

    /**
     * Reads the whole asset in one read sized by available(); on IOException the empty result
     * comes back, which loadLocalIPList() treats as no data.
     */
    private String getReadAssetsData() {
        String result = "";
        try {
            InputStream inputAssets = WJApplication.getAppContext().getResources().getAssets()
                    .open("default_ip.json");
            int lenght = inputAssets.available();
            byte[] buffer = new byte[lenght];
            inputAssets.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            inputAssets.close();
        } catch (IOException e) {
            logger.w(e);
        }

        return result;
    }

}
