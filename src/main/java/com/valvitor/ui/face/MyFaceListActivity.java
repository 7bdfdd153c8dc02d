/*
 * Lists the user's face packages in a drag-sortable list and handles reordering and downloads.
 * onCreate sends the list request (type 1), and onSuccess builds the adapter from the sorted
 * result; until then the adapter is null and the title button does nothing. The title button
 * toggles drag mode, which shows only packages in the stored local order; a drop reorders that
 * list and saves the order. When a Downloader reports a finished package through onItemAdd, an add
 * request (type 2) is sent, and its response is routed back through the same onSuccess by request
 * type.
 */
package com.valvitor.ui.face;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.face.FaceInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.face.MyFaceAddRequest;
import com.valvitor.api.http.request.face.MyFaceListRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FacePackUtil;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Downloader;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的表情列表
 * 
 */
public class MyFaceListActivity extends WJBaseActivity implements 
    Downloader.OnItemFaceAdd {
    
    private DragSortListView lv;
    /**
     * infos is the full server list; localInfos is rebuilt by getLocalInfos whenever drag mode is
     * entered.
     */
    private List<FaceInfo> infos, localInfos;
    private MyFaceListRequest myFaceListReq = new MyFaceListRequest();
    private MyFaceAddRequest myFaceAddRequest = new MyFaceAddRequest();
    public MyFaceListAdapter adapter;
    private Context mContext;
    private TextView tip;

    /**
     * Entering drag mode swaps the adapter to the locally stored packages in saved order. Leaving
     * it re-sorts infos through FacePackUtil and swaps the full list back, so a saved new order
     * appears there.
     */
    private void updateToDragStatus(boolean value) {
        adapter.isDrag = value;
        // Invalidated first so the rows are rebuilt with the new isDrag value before the list
        // itself is replaced.
        adapter.notifyDataSetInvalidated();
        if (value) {
            setTitleRightBtn(R.string.my_face_order_over_text, 0);
            tip.setText(R.string.face_order_drag_tip);
            adapter.setInfoList(getLocalInfos());
            adapter.notifyDataSetChanged();
        } else {
            tip.setText(R.string.my_face_order_tip);
            setTitleRightBtn(R.string.my_face_order_text, 0);
            sort();
            adapter.setInfoList(infos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_face_list);

        mContext = getApplicationContext();

        setTitleView(R.string.my_face_title);
        setTitleRightBtn(R.string.my_face_order_text, 0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (adapter != null) {
                    if (adapter.isDrag) {
                        updateToDragStatus(false);
                    } else {
                        updateToDragStatus(true);
                    }
                }
            }
        });

        tip = (TextView)findViewById(R.id.title);
        tip.setText(R.string.my_face_order_tip);
        lv = (DragSortListView)findViewById(R.id.list);
        lv.setDropListener(onDrop);
        lv.setRemoveListener(onRemove);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
               // arg2 is the clicked position in whichever list the adapter holds at the moment.
               final FaceInfo info = (FaceInfo) adapter.getItem(arg2);
               UIHelper.startFaceDetailActivity(arg0.getContext(), 
                       info.getPackageID(), info.getName());
            }
        });
        initData();
    }
    
    /**
     * Moves one item and saves the order. Example: [A,B,C] with from 0 and to 2 becomes [B,C]
     * after the remove, then [B,C,A] after the insert.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            FaceInfo item = (FaceInfo) adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
            adapter.notifyDataSetChanged();
            adapter.savePacks();
        }
    };
    /**
     * Removes the row only from the adapter's list; unlike drop, it does not call savePacks.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.remove(adapter.getItem(which));
            adapter.notifyDataSetChanged();
        }
    };

    public void initData() {
        // The activity is the response listener, so the result arrives in onSuccess tagged with
        // request type 1.
        myFaceListReq.setOnResponseListener(this);
        myFaceListReq.setRequestType(1);
        myFaceListReq.execute();
    }
    
    
    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // Any status other than 1 is treated as a failure and shown as a toast, whatever the
        // request type.
        if (response.getStatus() != 1) {
            UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        } else {
            switch (response.getRequestType()){
            case 1:
                infos = (List<FaceInfo>) response.getData();
                sort();
                // The adapter is first created here, after the list arrives; the title button and
                // item clicks depend on it.
                adapter = new MyFaceListAdapter(this, infos);
                lv.setAdapter(adapter);
                break;
            case 2:
                onResponseFaceAdd(response);
                break;
            }
        }
    }

    /**
     * 处理表情添加的响应
     * @param response
     */
    private void onResponseFaceAdd(BaseResponse response) {
        Integer.valueOf(response.getData().toString());
    }

    /**
     * 按本地排序取出已下载的表情
     */
    private List<FaceInfo> getLocalInfos() {
        // The outer loop runs over the stored pack ids, so the result follows the saved order.
        // Example: packs [b,a] with infos [A,B,C] gives [B,A]. Ids are matched ignoring case,
        // stored ids missing from infos are skipped, and no stored packs gives an empty list.
        localInfos = new ArrayList<FaceInfo>();
        String[] pks = FacePackUtil.getPacks();
        if (pks != null && pks.length > 0) {
          for(int k=0; k<pks.length; k++) { 
              for (int i = 0; i < infos.size(); i++) {
                  FaceInfo info = infos.get(i);
                  if(info.getPackageID().equalsIgnoreCase(pks[k])) {
                      localInfos.add(info);
                  }
              }
          }
        }
        return localInfos;
    }
    /**
     * 排序
     */
    private void sort() {
        // Replaces infos with the list FacePackUtil returns.
        infos = FacePackUtil.sort(infos);
    }

    // 下载表情的回调
    @Override
    public void onItemAdd(String packageId) {
        System.out.println("可以发送请求了");
        myFaceAddRequest.setPackageID(packageId);
        myFaceAddRequest.setRequestType(2);
        myFaceAddRequest.execute();
        sort();
        adapter.notifyDataSetChanged();
    }

    /**
     * Progress, completion and unzip events are not used here; the adapter rows get progress
     * through their own Downloader.
     */
    @Override
    public void updateProgress(int value) {
    }

    @Override
    public void updateComplete() {
    }

    @Override
    public void unZipComplete() {
    }
    
}
