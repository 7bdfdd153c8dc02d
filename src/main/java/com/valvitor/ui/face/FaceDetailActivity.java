/*
 * Shows the details of one face package whose id arrives in the intent. initData sends a detail
 * request, and onSuccess sends its reply to onResponseFaceDetail. That method fills the views and
 * shows exactly one of four controls: downloaded, install, download, or a disabled button that
 * shows tips. A download is queued on AppUtils.downService as a DownTaskInfo that carries the
 * shared Holder and progress bar. Progress arrives through a broadcast receiver registered only
 * after the details load. unZipComplete, called through Downloader.OnItemFaceAdd, switches the
 * view to the downloaded state.
 */
package com.valvitor.ui.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvitor.R;
import com.valvitor.api.data.face.DownTaskInfo;
import com.valvitor.api.data.face.FaceDetailInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.face.FaceDetailRequest;
import com.valvitor.api.http.request.face.MyFaceAddRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.service.DownloadQueue;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.AppUtils;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.GridViewNotScroll;
import com.valvitor.widget.NetImageView;

public class FaceDetailActivity extends WJBaseActivity implements Downloader.OnItemFaceAdd {

    /**
     * Intent extra key for the package id that initData sends with the detail request.
     */
    public static final String PACKAGE_ID = "package_id";

    /**
     * Intent extra key for the title shown until the detail response replaces it with the package
     * name.
     */
    public static final String FACE_DETAILS_TITLE = "name";
    /**
     * Null until the detail response arrives; the click listeners and MsgReceiver both read it.
     */
    private FaceDetailInfo data;
    private String packageId;
    private Holder holder;
    private MsgReceiver msgReceiver;
    private FaceDetailRequest faceDetailReq;
    /**
     * One request object, reused by every onItemAdd call.
     */
    private MyFaceAddRequest myFaceAddRequest = new MyFaceAddRequest();
    /**
     * Set to this in initData so the anonymous click listeners can pass the activity as
     * DownTaskInfo.mParent1.
     */
    public FaceDetailActivity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global ImageLoader singleton is configured with default settings before the layout
        // is set.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        setContentView(R.layout.activity_face_detail);
        Intent intent = getIntent();
        packageId = intent.getStringExtra(PACKAGE_ID);
        // The title comes from the intent for now; onResponseFaceDetail overwrites it with
        // data.getName().
        String name = intent.getStringExtra(FACE_DETAILS_TITLE);
        setTitleView(name);

        // The Holder gathers the views so they can go into each DownTaskInfo and be updated from
        // outside this activity.
        holder = new Holder();
        holder.faceGrid = (GridViewNotScroll) findViewById(R.id.faceGrid);
        holder.banner = (NetImageView) findViewById(R.id.banner);
        holder.chargeLabel = (TextView) findViewById(R.id.chargeLabel);
        holder.copyRightLabel = (TextView) findViewById(R.id.copyRightLabel);
        holder.descLabel = (TextView) findViewById(R.id.descLabel);
        holder.dlBtn = (Button) findViewById(R.id.dlBtn);
        holder.dlBtn1 = (Button) findViewById(R.id.dlBtn1);
        holder.dldBtn = (Button) findViewById(R.id.dldBtn);
        holder.installBtn = (ImageView) findViewById(R.id.installBtn);
        holder.faceLabelLogo = (ImageView) findViewById(R.id.faceLabel);
        holder.faceName = (TextView) findViewById(R.id.faceName);
        holder.levelLabel = (TextView) findViewById(R.id.levelLabel);
        holder.pro = (ProgressBar) findViewById(R.id.pro);
        holder.levelIcon = (NetImageView) findViewById(R.id.icon_level);
        // A max of 100 matches the broadcast progress values, where 100 means finished (see
        // MsgReceiver).
        holder.pro.setMax(100);

        initData();
    }

    /**
     * Request type 1 tags the reply so that onSuccess sends it to onResponseFaceDetail.
     */
    public void initData() {
        act = this;
        faceDetailReq = new FaceDetailRequest();
        faceDetailReq.setRequestType(1);
        faceDetailReq.setOnResponseListener(this);
        faceDetailReq.setPackageId(packageId);
        faceDetailReq.execute();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after a successful detail response. Calling unregisterReceiver
        // for a receiver that was never registered throws IllegalArgumentException.
        if (msgReceiver != null)
            unregisterReceiver(msgReceiver);
        super.onDestroy();
    }



    /**
     * Any status other than 1 is shown as an error toast. Otherwise the reply is sent on by the
     * request type set when the request was built: 1 for details, 2 for an add.
     */
    @Override public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getStatus() != 1) {
            UIHelper.ToastErrorMessage(getBaseContext(),
                    ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        } else {
            switch (response.getRequestType()) {
                case 1:
                    onResponseFaceDetail(response);
                    // Registered only once details exist, because MsgReceiver reads
                    // data.getPackageID() on every broadcast.
                    msgReceiver = new MsgReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.valvitor.service.RECEIVER");
                    registerReceiver(msgReceiver, intentFilter);
                    break;
                case 2:
                    onResponseFaceAdd(response);
                    break;
            }
        }
    }


    private void onResponseFaceDetail(BaseResponse response) {
        data = (FaceDetailInfo) response.getData();
        holder.banner.loadImage(data.getBanner());
        holder.faceName.setText(data.getName());
        setTitleView(data.getName());
        holder.chargeLabel.setText(data.getButtonText());
        holder.levelLabel.setText(data.getIllustration().getContent());
        String color = data.getIllustration().getColor();
        // Any non-empty colour string selects light_red; the colour value itself is never applied.
        if (!StringUtils.isEmpty(color)) {
            holder.levelLabel.setTextColor(getResources().getColor(R.color.light_red));
        } else {
            holder.levelLabel.setTextColor(getResources().getColor(R.color.gray));
        }
        String iconImage = data.getIllustration().getImg();
        // The level icon is loaded and shown only when there is an image URL; otherwise it is
        // removed from the layout with GONE.
        if (!StringUtils.isEmpty(iconImage)) {
            holder.levelIcon.loadImage(iconImage);
            holder.levelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }

        holder.descLabel.setText(data.getDescription());
        holder.copyRightLabel.setText(data.getCopyright());

        // The grid gets the face list without a null check, so a null list fails in the adapter's
        // getCount.
        FaceGridItemAdapter adapter = new FaceGridItemAdapter(this, data.getFaces());
        holder.faceGrid.setAdapter(adapter);
        holder.faceGrid.setSelector(R.drawable.transparent);
        // Long presses are consumed by ItemLongClickListener and do nothing else.
        holder.faceGrid.setLongClickable(true);
        holder.faceGrid.setOnItemLongClickListener(new ItemLongClickListener());

        // Every state control is hidden first, so the branches below each show just one.
        hideAll(holder);

        // State choice, for example: isAdded 1 with LocalStore reporting 1 shows dldBtn; isAdded 1
        // with any other store value shows installBtn. isAdded 0 with isAllowDownload 1 shows
        // dlBtn; anything else shows dlBtn1, which only shows the tips.
        if (data.getIsAdded() == 1) {
            if (LocalStore.shareInstance().getPackageIsDown(data.getPackageID()) == 1) {
                holder.dldBtn.setVisibility(View.VISIBLE);
            } else {
                holder.installBtn.setVisibility(View.VISIBLE);
                holder.installBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The task carries the zip URL, the progress bar, the Holder and this
                        // activity, with TYPE_ITEM_DETAIL marking it as started from the detail
                        // page.
                        DownTaskInfo downTaskInfo = new DownTaskInfo();
                        downTaskInfo.packageId = data.getPackageID();
                        downTaskInfo.zipUrl = data.getUrl();
                        downTaskInfo.proBar = holder.pro;
                        downTaskInfo.faceDetailHolder = holder;
                        downTaskInfo.mParent1 = act;
                        downTaskInfo.type = DownTaskInfo.TYPE_ITEM_DETAIL;
                        AppUtils.downService.download(downTaskInfo);
                        // After queuing, only the progress bar stays visible; MsgReceiver moves it
                        // forward.
                        hideAll(holder);
                        holder.pro.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (data.getIsAllowDownload() == 1) {
            holder.dlBtn.setVisibility(View.VISIBLE);
            holder.dlBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    DownTaskInfo downTaskInfo = new DownTaskInfo();
                    downTaskInfo.packageId = data.getPackageID();
                    downTaskInfo.zipUrl = data.getUrl();
                    downTaskInfo.proBar = holder.pro;
                    downTaskInfo.faceDetailHolder = holder;
                    downTaskInfo.mParent1 = act;
                    downTaskInfo.type = DownTaskInfo.TYPE_ITEM_DETAIL;
                    AppUtils.downService.download(downTaskInfo);
                    hideAll(holder);
                    holder.pro.setVisibility(View.VISIBLE);
                }
            });
        } else {
            holder.dlBtn1.setVisibility(View.VISIBLE);
            holder.dlBtn1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    UIHelper.ToastErrorMessage(getApplicationContext(), data.getTips());
                }
            });
        }
    }

    /**
     * Hides all five state views; callers then make the one they want visible.
     */
    private void hideAll(Holder v) {
        v.dlBtn.setVisibility(View.GONE);
        v.dlBtn1.setVisibility(View.GONE);
        v.pro.setVisibility(View.GONE);
        v.dldBtn.setVisibility(View.GONE);
        v.installBtn.setVisibility(View.GONE);
    }

    /**
     * Reads the add reply's data as an integer; a payload that is not numeric throws
     * NumberFormatException.
     */
    private void onResponseFaceAdd(BaseResponse response) {
        Integer.valueOf(response.getData().toString());
    }

    /**
     * Returning true marks the long press as handled, so no further handling of that press takes
     * place.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            return true;
        }

    }

    /**
     * Handles progress broadcasts. It acts only when the packageId extra matches this package,
     * ignoring case, and DownloadQueue still holds a task for it. Below 100 it shows the bar at
     * that value; at 100 or more it shows dldBtn. A missing progress extra reads as 0.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            String packageId = intent.getStringExtra("packageId");
            if (data.getPackageID().equalsIgnoreCase(packageId)) {
                DownTaskInfo obj = DownloadQueue.getQueueItem(packageId);
                if (obj != null) {
                    hideAll(holder);
                    if (progress < 100) {
                        holder.pro.setVisibility(View.VISIBLE);
                        holder.pro.setProgress(progress);
                    } else {
                        holder.dldBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Progress reaches this screen through MsgReceiver, so these Downloader callbacks are left
     * empty.
     */
    @Override public void updateProgress(int progress) {

    }

    @Override public void updateComplete() {

    }

    /**
     * Guarded because the callback could arrive before onCreate has built the holder. Once
     * unzipped, the progress bar gives way to the downloaded button.
     */
    @Override public void unZipComplete() {
        if (holder != null) {
            holder.pro.setVisibility(View.GONE);
            holder.dldBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View references shared with the download task through DownTaskInfo.faceDetailHolder.
     */
    public class Holder {
        public GridViewNotScroll faceGrid;
        public NetImageView banner;
        public TextView chargeLabel;
        public TextView copyRightLabel;
        public TextView descLabel;
        public Button dlBtn;
        public Button dlBtn1;
        public Button dldBtn;
        public ImageView installBtn;
        public ImageView faceLabelLogo;
        public TextView faceName;
        public ProgressBar pro;
        public TextView levelLabel;
        public NetImageView levelIcon;
    }

    /**
     * Request type 2 sends the reply to onResponseFaceAdd.
     */
    @Override
    public void onItemAdd(String packageId) {
        myFaceAddRequest.setPackageID(packageId);
        myFaceAddRequest.setRequestType(2);
        myFaceAddRequest.execute();
    }
}
