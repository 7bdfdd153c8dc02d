/*
 * Lists the signed-in user's availability entries in a pull-to-refresh list. A header view shows
 * the first entry. A pull or manual refresh calls reload, which posts a UserAvailableRequest for
 * the session user, and after the base class handles a status 1 response the header is filled from
 * arrayList. Tapping a row or the header opens the create/edit screen when the entry has no user
 * ID, and the invitation card otherwise. A child result of 3 refreshes the list and makes the back
 * key report result 5.
 */
package com.valvitor.ui.Available;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.available.UserAvailableRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.Available.Dialog.PopupAvailabeGuideWidget;
import com.valvitor.ui.ItemApadter.Available.UserAvailableListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.widget.AvailableDateWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class UserAvailableView extends WJBaseTableActivity {
    private Logger logger=new Logger(getClass().getSimpleName());
    public static final int NOT_VERIFI_PHONE_CODE=1018;
    private boolean editUpdateFlag;//是否改变编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.title_available);

        listView=(PullToRefreshListView)findViewById(R.id.lvRefresh);
        //add head
        View viewHead= LayoutInflater.from(this).inflate(R.layout.include_user_available_head,null);
        // The header is added before the list control is bound, and the header's views are then
        // found by id on the activity.
        listView.addHeaderView(viewHead);
        super.bindPullListViewControl(R.id.lvRefresh,new UserAvailableListAdapter(this,arrayList),false);

        // Only pull-from-start is enabled, which is why loadmore has no work to do.
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        listView.manualRefresh();
        showAvailableGuide();
    }

    private void initRequest(){
        UserAvailableRequest mRequest=new UserAvailableRequest();
        mRequest.setUser_id(WJSession.sharedWJSession().getUserid());
        mRequest.setOnResponseListener(this);
        mRequest.executePost(true);
    }

    @Override
    public void OnItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        UserAvailableInfo info = (UserAvailableInfo)tableAdapter.getItem(position);
        availableItemClick(info);
    }

    /**
     * reload is the refresh hook of the base table activity. Each call builds a new request with
     * this activity as its listener.
     */
    @Override
    public void reload() {
        initRequest();
    }

    @Override
    public void loadmore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any child that finishes with code 3 triggers a refresh and marks the list as changed for
        // onKeyDown.
        if(resultCode==3){
            listView.manualRefresh();
            editUpdateFlag=true;
        }
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if(response.getStatus()==1){
            // The header is filled only when the list is non-empty; otherwise it keeps its earlier
            // content.
            if(arrayList.size()>0)
                initAvailableHead(arrayList.get(0));
        }
    }

    private void initAvailableHead(Object o){
        final UserAvailableInfo info = (UserAvailableInfo) o;
        logger.i("User Free Top : "+info.toString());
        AvailableDateWidget avaData = (AvailableDateWidget)findViewById(R.id.available_date);
        // The avatar is passed only for status 1. Every other status gets an empty string.
        avaData.setAvailableData(info.getMonth(),info.getDay(),info.getDayName(),
                info.getStatus()==1?info.getAvatar():"");
        TextView tvTime = (TextView)findViewById(R.id.available_time_text);
        if(StringUtils.isEmpty(info.getPeriod()))
            tvTime.setVisibility(View.GONE);
        else
        {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(info.getPeriod());
        }
        TextView tvTryst = (TextView)findViewById(R.id.available_tryset_text);
        // Status 0 shows the available title. Status 1 shows the address, or if it is empty the
        // categories with commas swapped for dots, so "a,b" shows as "a·b". Any other status shows
        // "not set".
        switch(info.getStatus()){
            case 0:
                tvTryst.setText(R.string.title_available);
                break;
            case 1:
                avaData.setMonthText(getResourcesData(R.string.has_tryst));
                if(info.getAddress().length()>0)
                    tvTryst.setText(info.getAddress());
                else
                {
                    tvTryst.setText(info.getCategorys().replaceAll(",","·"));
                }
                break;
            default:
                tvTryst.setText(R.string.not_set);
                break;
        }

        View parent = findViewById(R.id.user_available_head_layout);
        // The listener captures this refresh's first entry and is replaced on every successful
        // refresh.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                availableItemClick(info);
            }
        });
    }
    private void availableItemClick(UserAvailableInfo info){
        if(info!=null){
            // A user ID of 0 marks an entry that is not yet created, so it opens the editor for a
            // result. Only that screen is started for a result; the invitation card is started
            // without one.
            if(info.getUserID()==0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("createAvailable", info);
                Intent intent = new Intent(this, CreateEditAvailableView.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
            else{
                Bundle bundle=new Bundle();
                bundle.putInt("freeActivityID",info.getFreeActivityID());
                bundle.putLong("userID",info.getUserID());
                Intent intent=new Intent(this,CardAvailableInvitationView.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void showAvailableGuide()
    {
        int guideNum= LocalStore.shareInstance().getAvailableGuide();
        // PopupAvailabeGuideWidget stores 2 when shown, so the guide opens only while the stored
        // value is 1 or less.
        if(guideNum<=1){
            Intent intent=new Intent(this, PopupAvailabeGuideWidget.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Result 5 is set only when a child reported code 3. The base class still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && editUpdateFlag) {
            setResult(5);
        }
        return super.onKeyDown(keyCode, event);
    }
}
