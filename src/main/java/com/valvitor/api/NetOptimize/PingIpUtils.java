/*
 * Measures round-trip time to an IP by running the system ping command with three packets on a new
 * thread, then hands the average or a failure to an OnPingIPListener. Results are posted through
 * MsgHandler, so the listener runs on the thread whose Looper that handler bound to when this
 * object was constructed. Process, read and parse errors all end in the failure callback rather
 * than an exception to the caller.
 */
package com.valvitor.api.NetOptimize;

import android.os.Handler;
import android.os.Message;

import com.valvitor.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingIpUtils {
    private int pingNum = 3;
    /**
     * Built with Handler's no-argument constructor, so constructing PingIpUtils on a thread
     * without a Looper throws.
     */
    private MsgHandler msgHandler = null;
    private Logger logger = new Logger(getClass().getSimpleName());

    public PingIpUtils(OnPingIPListener listener) {
        msgHandler = new MsgHandler(listener);
    }

    /**
     * Returns at once; each call starts its own thread.
     */
    public void pingIP(final String ip) {
        Runnable mPingIP = new Runnable() {
            @Override
            public void run() {
                pingIPTimes(ip);
            }
        };
        new Thread(mPingIP).start();
    }

    /**
     * ping 指定 IP：若ping通则回调平均耗时，时间越大则网速越慢；若ping不通则回调失败
     */
    private void pingIPTimes(String ip) {
        if(ip != null && !ip.equals("")){
            double pingTimes = 0;
            try {
                pingTimes = getPingIPTimes(ip);
            } catch (IOException e) {
                logger.w(e);
                _toCallFailure(ip);
                return;
            } catch (InterruptedException e) {
                logger.w(e);
                _toCallFailure(ip);
                return;
            }
            if (pingTimes == -1) {
                _toCallFailure(ip);
            } else {
                _toCallSuccess(ip, pingTimes);
            }
        }else{
            _toCallFailure(ip);
        }
    }

    /**
     * 开始ping，返回平均耗时，失败返回 -1
     */
    private synchronized double getPingIPTimes(String ip) throws IOException, InterruptedException {
        // synchronized locks only this instance, and NetworkManager creates one instance per IP,
        // so pings to different IPs run in parallel.
        logger.i("Ping IP : " + ip);
        Runtime mRuntime = Runtime.getRuntime();
        Process mProcess = mRuntime.exec(new String[]{"ping", "-c", String.valueOf(pingNum), ip});
        BufferedReader buf = new BufferedReader(new InputStreamReader(
                mProcess.getInputStream()));
        String detailsProcess = null;
        StringBuffer sb = new StringBuffer();
        while ((detailsProcess = buf.readLine()) != null) {
            logger.i(" --> " + detailsProcess);
            // For a line ending in time=12.3 ms, start points just past the last '=' and end just
            // before the space ahead of "ms", so "12.3," is appended.
            if ((detailsProcess).indexOf("time=") != -1) {
                int start = detailsProcess.lastIndexOf("=") + 1;
                int end = detailsProcess.lastIndexOf("ms") - 1;
                sb.append(detailsProcess.substring(start, end));
                sb.append(",");
            }
        }
        // The exit status decides the outcome: a non-zero status returns -1 even if some times
        // were collected.
        int status = mProcess.waitFor();
        buf.close();
        double d;
        if (status != 0) {
            logger.i("Ping " + ip + " result --> failed");
            d = -1;
        } else {
            d = getResultAverage(sb.toString());
        }

        return d;
    }

    /**
     * split drops the trailing empty token, so "12.3,14.1," averages to 13.2. With no times, the
     * single empty token fails to parse and -1 is returned, the same value used to mark failure.
     */
    private double getResultAverage(String data) {
        double result = 0;
        try {
            String[] times = data.split(",");
            for (int i = 0; i < times.length; i++) {
                result += Double.parseDouble(times[i]);
            }
            result = result / times.length;
        } catch (Exception e) {
            logger.w(e);
            result = -1;
        }
        return result;
    }

    static class MsgHandler extends Handler {
        OnPingIPListener listener;

        MsgHandler(OnPingIPListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // param holds [ip, time] for success and [ip] for failure; msg.what picks the
            // callback.
            Object[] param = (Object[]) msg.obj;

            switch (msg.what) {
                case OnPingIPListener.PING_SUCCESS:
                    listener.OnPingSuccess((String) param[0], (Double) param[1]);
                    break;
                case OnPingIPListener.PING_FAILURE:
                    listener.OnPingFailure((String) param[0]);
                    break;
            }
        }
    }

    private void _toCallSuccess(String ip, double time) {
        if (null != msgHandler) {
            Message mess = msgHandler.obtainMessage();
            mess.what = OnPingIPListener.PING_SUCCESS;
            mess.obj = new Object[]{ip, time};
            msgHandler.sendMessage(mess);
        }
    }

    private void _toCallFailure(String ip) {
        if (null != msgHandler) {
            Message mess = msgHandler.obtainMessage();
            mess.what = OnPingIPListener.PING_FAILURE;
            mess.obj = new Object[]{ip};
            msgHandler.sendMessage(mess);
        }
    }


    public interface OnPingIPListener {
        /**
         * These codes travel as Message.what from the ping thread to MsgHandler.
         */
        int PING_SUCCESS = 1;
        int PING_FAILURE = 2;
        public void OnPingSuccess(String ip, double pingTimes);

        public void OnPingFailure(String ip);
    }

}
