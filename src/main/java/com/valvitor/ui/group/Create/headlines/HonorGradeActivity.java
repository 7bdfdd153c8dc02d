/*
 * Lists a group's honor grades in a swipe list and lets the user pick the one in use, delete one,
 * or open the custom-grade screen. The group id comes from the intent and is used by every
 * request. reload fetches the list (type 0), replaces arrayList and shows the footer. Tapping a
 * row marks it as used on screen and sends the select request (type 1). A successful delete (type
 * 2) or a return from the custom-grade screen with result 2 triggers another reload.
 */
package com.valvitor.ui.group.Create.headlines;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.group.headlines.HonorGradeInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.headlines.DeleteGradeRequest;
import com.valvitor.api.http.request.group.headlines.HonorGradeListRequest;
import com.valvitor.api.http.request.group.headlines.SelectGradeHonorRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.Group.headlines.GradeHonorListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.pulltorefresh.swipe.BaseSwipeListViewListener;
import com.valvitor.widget.pulltorefresh.swipe.SwipeListView;

import java.util.ArrayList;

//选择荣誉等级
public class HonorGradeActivity extends WJBaseActivity implements GradeHonorListAdapter.OnItemClickDeleteListener{

    private SwipeListView lv;
    private MixedTextDrawView mixedFooter;
    private GradeHonorListAdapter adapter;

    private SelectGradeHonorRequest selectGradeRequest = new SelectGradeHonorRequest();//选用荣誉等级
    /**
     * Backs the adapter and is read by position in the click and delete handlers; items are cast
     * to HonorGradeInfo.
     */
    private ArrayList<Object> arrayList = new ArrayList<>();
    private long group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_grade);

        setTitleView(R.string.title_honor_grade);
        group_id = getIntent().getLongExtra("group_id", 0);

        lv = (SwipeListView) findViewById(R.id.lvRefresh);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_honor_grade_view, null);
        mixedFooter = (MixedTextDrawView) footerView.findViewById(R.id.honor_footer_mixed);
        // The footer stays hidden until the first list reply arrives, so the custom-grade entry
        // does not show over an empty list.
        mixedFooter.notifyMixed(false);

        mixedFooter.setVisibility(View.GONE);

        lv.addFooterView(footerView);

        adapter = new GradeHonorListAdapter(this, arrayList, lv);
        lv.setAdapter(adapter);

        lv.setSwipeListViewListener(new BaseSwipeListViewListener(){
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);

                // Closes any rows that were swiped open before the selection changes.
                lv.closeOpenedItems();//关闭所有

                // After this loop exactly one row, the tapped one, has used set to 1.
                for(int i = 0; i < arrayList.size(); i++){
                    HonorGradeInfo info = (HonorGradeInfo) arrayList.get(i);
                    if(i != position && info.getUsed() == 1){//选中其他项，取消原选中项
                        info.setUsed(0);
                        arrayList.set(i, info);
                    } else if(i == position && info.getUsed() != 1){
                        info.setUsed(1);
                        arrayList.set(i, info);
                    }
                }

                adapter.notifyDataSetChanged();

                // The selection changes on screen before the server replies; a failed reply only
                // shows an error toast and does not undo the change.
                selectGrade((HonorGradeInfo)arrayList.get(position));
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                super.onStartOpen(position, action, right);
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                super.onOpened(position, toRight);
            }
        });
        adapter.setOnItemClickDeleteListener(this);

        reload();

        mixedFooter.setOnClickListener(new View.OnClickListener() {//自定义等级
            @Override
            public void onClick(View v) {
                UIHelper.startCustomGrade(HonorGradeActivity.this, group_id);
            }
        });

        //选择默认等级初始化请求
        selectGradeRequest.setOnResponseListener(this);
        // Listener, type and group id are set once here; selectGrade changes only the grade id on
        // each tap, and type 1 sends the reply to the set-success toast.
        selectGradeRequest.setRequestType(1);
        selectGradeRequest.setGroup_id(group_id);
    }

    //选择默认等级
    private void selectGrade(HonorGradeInfo info){
        selectGradeRequest.setGrade_id(info.getId());
        selectGradeRequest.execute(true);
    }

    private void reload(){
        // A fresh request each time; it sets no type, so its reply is handled by case 0.
        HonorGradeListRequest request = new HonorGradeListRequest();
        request.setOnResponseListener(this);
        request.setGroup_id(group_id);
        request.execute();
    }

    @Override
    public void onStart(BaseResponse response) {
        super.onStart(response);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        if(response.getStatus() == 1){
            switch (response.getRequestType()){
                case 0:
                    TableList tableList = (TableList)response.getData();

                    // The whole list is replaced rather than merged, so rows deleted on the server
                    // disappear.
                    arrayList.clear();
                    arrayList.addAll(tableList.getArrayList());
                    adapter.notifyDataSetChanged();

                    mixedFooter.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    UIHelper.ToastGoodMessage(this, R.string.msg_set_success);
                    break;
                case 2:
                    UIHelper.ToastGoodMessage(this, R.string.msg_delete_success);

                    // After a delete the list is fetched again from the server instead of the row
                    // being removed locally.
                    reload();//重新拉取数据刷新界面

                    break;
            }
        } else {
            UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CustomGradeActivity sets result code 2 after a successful save.
        if(resultCode == 2){
            reload();
        }
    }

    @Override
    public void onItemClickDelete(View view, int position) {
        // Only null is checked; the position is used directly as an index into arrayList.
        HonorGradeInfo info = (HonorGradeInfo) arrayList.get(position);
        if(info != null){
            DeleteGradeRequest request = new DeleteGradeRequest();
            request.setOnResponseListener(this);
            request.setRequestType(2);
            request.setGrade_id(info.getId());
            request.execute(true);
        }
    }
}
