/*
 * Shows the face shop: an auto-scrolling banner pager in the list header above a list of face
 * packages. Both are filled from one list request sent in onCreate. Banner and row clicks open
 * FaceDetailActivity. The title bar button opens the user's own face list. A receiver registered
 * for the whole life of the activity moves the list rows' progress bars forward using
 * DownloadQueue tasks of type TYPE_LIST_ITEM.
 */
package com.valvitor.ui.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvitor.utils.ListUtils;

import com.valvitor.R;
import com.valvitor.api.data.face.DownTaskInfo;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.api.data.face.FaceShopListInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.face.FaceShopListRequest;
import com.valvitor.api.http.request.face.MyFaceAddRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.service.DownloadQueue;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.autoviewpager.AutoScrollViewPager;

public class FaceListActivity extends WJBaseActivity implements Downloader.OnItemFaceAdd,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private AutoScrollViewPager viewPager;
    private FaceListAdapter faceListAdapter;
    private FaceShopListInfo data;
    private FaceShopListRequest faceShopListRequest = new FaceShopListRequest();
    private MyFaceAddRequest myFaceAddRequest = new MyFaceAddRequest();
    private MsgReceiver msgReceiver;
    private Context mContext;
    private ImagePagerAdapter bannerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.activity_face_list);
        setTitleView(R.string.face_title);
        listView = (ListView) findViewById(R.id.faceList);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_face_list, null);
        viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager);

        // The banner keeps a 720:270 ratio at full screen width. For example, a 1080 px screen
        // gives h = 1080 * 270 / 720 = 405. Multiplying first keeps integer division from losing
        // precision.
        int srcWidth = 720;
        int srcHeight = 270;
        int w = UIHelper.getScreenPixWidth(this);
        int h = w * srcHeight / srcWidth;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);

        viewPager.setLayoutParams(lp);

        // The header takes list position 0, so every face row sits one position after its index.
        listView.addHeaderView(headerView);

        navigation_Bar.setTitleBarBtn(R.string.manager, 0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UIHelper.startMyFaceListActivity(FaceListActivity.this);
            }
        });

        // Registered before the request and unregistered unconditionally in onDestroy.
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valvitor.service.RECEIVER");
        registerReceiver(msgReceiver, intentFilter);
        initData();
    }



    private void initData() {
        // Request type 1 sends the reply to onResponseFaceShopList.
        faceShopListRequest.setOnResponseListener(this);
        faceShopListRequest.setRequestType(1);
        faceShopListRequest.execute();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getStatus() != 1) {
            UIHelper.ToastErrorMessage(getBaseContext(),
                    ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        } else {
            switch (response.getRequestType()) {
                case 1:
                    onResponseFaceShopList(response);
                    break;
                case 2:
                    onResponseFaceAdd(response);
                    break;
            }
        }
    }



    private void onResponseFaceShopList(BaseResponse response) {


        data = (FaceShopListInfo) response.getData();

        // The pager is shown only with at least one banner; otherwise it is hidden and left
        // without an adapter.
        if (data.getBanners() != null && data.getBanners().size() != 0) {

            viewPager.setVisibility(View.VISIBLE);
            bannerAdapter = new ImagePagerAdapter(getApplicationContext(), data.getBanners());
            bannerAdapter.setInfiniteLoop(false);
            // Example for the start item below: Integer.MAX_VALUE / 2 is 1073741823. With 3
            // banners that divides evenly, so the start is 1073741823. With 2 banners the
            // remainder is 1, so the start is 1073741822.
            viewPager.setAdapter(bannerAdapter);
            // start near the middle of the range, aligned to the first banner
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2
                    - (Integer.MAX_VALUE / 2 % ListUtils.getSize(data.getBanners())));
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();

            // Banner taps come to this activity's onItemClick.
            bannerAdapter.setOnItemClickListener(this);
        } else {
            viewPager.setVisibility(View.GONE);
        }

        // With no faces the list gets no adapter, and faceListAdapter stays null for onResume.
        if (data.getFaces() != null && data.getFaces().size() != 0) {
            faceListAdapter = new FaceListAdapter(this, data.getFaces());
            listView.setAdapter(faceListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // the header view takes position 0
                    FaceInfo info = data.getFaces().get(position - 1);
                    UIHelper.startFaceDetailActivity(adapterView.getContext(), info.getPackageID(),
                            info.getName());
                }
            });
        }
    }



    /**
     * Reads the add reply's data as an integer; a payload that is not numeric throws
     * NumberFormatException.
     */
    private void onResponseFaceAdd(BaseResponse response) {
        Integer.valueOf(response.getData().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewPager.startAutoScroll();
        // Invalidating the adapter makes the rows rebuild, so they pick up download state that
        // changed elsewhere.
        if (faceListAdapter != null)
            faceListAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemAdd(String packageId) {
        System.out.println("可以发送请求了");
        myFaceAddRequest.setPackageID(packageId);
        myFaceAddRequest.setRequestType(2);
        myFaceAddRequest.execute();
    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void updateComplete() {

    }

    @Override
    public void unZipComplete() {}

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int selectId) {
        }
    }

    /**
     * Looks up only list-item tasks for the broadcast package. Because list rows are recycled, a
     * row is touched only while its holder still shows that package. The task is removed at 100
     * whether or not the row is visible.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            String packageId = intent.getStringExtra("packageId");
            System.out.println("拿到进度，更新UI-----------" + progress + "------" + packageId);
            DownTaskInfo obj = DownloadQueue.getQueueItem(packageId,DownTaskInfo.TYPE_LIST_ITEM);
            if (obj != null) {
                // At 100 the row swaps its progress bar for the status logo and the task is
                // removed from DownloadQueue. A row recycled for another item is left alone.
                boolean shown = packageId.equalsIgnoreCase(obj.faceListHolder.packageId);
                if (progress < 100) {
                    if (shown) {
                        obj.proBar.setProgress(progress);
                    }
                } else {
                    if (shown) {
                        obj.faceListHolder.downloadPro.setVisibility(View.GONE);
                        obj.faceListHolder.statusLogo.setVisibility(View.VISIBLE);
                    }
                    DownloadQueue.remove(packageId);
                }
            }
        }
    }

    /**
     * Banner click: the position indexes data.getBanners() directly, a null entry is ignored, and
     * the detail screen is started from the application context.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FaceInfo info = data.getBanners().get(position);
        if (info != null) {
            UIHelper.startFaceDetailActivity(mContext, info.getPackageID(), info.getName());
        }
    }
}
