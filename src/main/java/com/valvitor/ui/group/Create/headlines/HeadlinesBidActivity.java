/*
 * Lets the user choose one of their groups and bid gold for a headline slot. reload sends two
 * requests, for the group list and for price information. onSuccess dispatches on request type: 0
 * places the bid button or prompts the user to create a group, 1 caches the price info and fills
 * the header, and 2 confirms the bid and finishes. A row tap stores that group's id in the shared
 * bid request and marks only that row. The bid button checks that a group is chosen and prices are
 * loaded, then opens a wheel of gold amounts. That leads either to a low-balance popup or to a
 * confirmation that posts the bid.
 */
package com.valvitor.ui.group.Create.headlines;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.group.GroupNearByInfo;
import com.valvitor.api.data.group.headlines.HeadlinesBidInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.headlines.HeadlinesBidingRequest;
import com.valvitor.api.http.request.group.headlines.HeadlinesGroupListRequest;
import com.valvitor.api.http.request.group.headlines.HeadlinesPriceRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.ItemApadter.Group.GroupNearByListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.popup.wheel.PopupEventWheelWidget;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

//头条-竞拍
public class HeadlinesBidActivity extends WJBaseTableActivity implements View.OnClickListener{

    /**
     * This request is shared across steps: a row click sets the group id and the confirmation
     * popup sets the gold. Request type 2 sends its reply to the bid branch of onSuccess.
     */
    private HeadlinesBidingRequest headlinesBidRequest = new HeadlinesBidingRequest(); //竞拍请求
    private Button btnPerface;
    private HeadlinesBidInfo bidInfo;
    /**
     * Inflated only the first time it is needed; later group-list replies only change its
     * visibility, so the list never gets a second footer.
     */
    private View footerView; //列表底部竞拍按钮，只添加一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headlines_bid_view);

        setTitleView(R.string.title_headlines_bid);

        headlinesBidRequest.setRequestType(2);
        headlinesBidRequest.setOnResponseListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lvRefresh);

        // The header holds the balance and details text that initHeader fills once price info
        // arrives.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_headlines_bid_view, null);

        listView.addHeaderView(headerView);

        super.bindPullListViewControl(R.id.lvRefresh, new GroupNearByListAdapter(this, arrayList));

        listView.manualRefresh();
    }

    // listView点击事件
    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one row is selected at a time: the loop clears the flag on every other row and sets
        // it on the clicked row, and it only rewrites rows whose flag changes.
        headlinesBidRequest.setGroup_id(((GroupNearByInfo)arrayList.get(position)).getGid());
        for(int i = 0; i < arrayList.size(); i++){
            GroupNearByInfo info = (GroupNearByInfo)arrayList.get(i);
            if(info.isChangeFlag() && position != i){
                info.setChangeFlag(false);
                arrayList.set(i, info);
            } else if(!info.isChangeFlag() && position == i){
                info.setChangeFlag(true);
                arrayList.set(i, info);
            }
        }

        tableAdapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        // The two requests are independent, and their replies can arrive in either order; onClick
        // therefore checks that bidInfo has arrived before using it.
        HeadlinesGroupListRequest groupListRequest = new HeadlinesGroupListRequest();
        groupListRequest.setOnResponseListener(this);
        groupListRequest.execute();

        HeadlinesPriceRequest headlinesPriceRequest = new HeadlinesPriceRequest();
        headlinesPriceRequest.setOnResponseListener(this);
        // Type 1 marks the price reply. The group-list request sets no type, and onSuccess handles
        // it in case 0.
        headlinesPriceRequest.setRequestType(1);
        headlinesPriceRequest.execute();
    }

    /**
     * Empty, so the list does no paging.
     */
    @Override
    public void loadmore() {

    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);

        if(response.getStatus() == 1){
            switch (response.getRequestType()){
                case 0://获取我的群组列表
                    // With no groups there is nothing to bid with, so the user is prompted to
                    // create a group and no bid button is set up.
                    if(arrayList.size() <= 0){
                        showCreateGroupPrompt();
                    } else {
                        // Example: with 4 groups the footer button is shown and the fixed
                        // ControlsOne bar is hidden; with 3 or fewer it is the other way round.
                        // btnPerface is pointed again each time, so the click listener is set on
                        // whichever button is visible.
                        if(arrayList.size() > 3){//超过3个时竞拍按钮放在列表底部，隐藏固定的竞拍按钮
                            if(footerView == null){
                                footerView = LayoutInflater.from(this).inflate(R.layout.include_btn_view, null);
                                listView.addFooterView(footerView);
                            }
                            footerView.setVisibility(View.VISIBLE);
                            btnPerface = (Button) footerView.findViewById(R.id.btn);//竞拍按钮

                            findViewById(R.id.ControlsOne).setVisibility(View.GONE);
                        } else {
                            if(footerView != null){
                                footerView.setVisibility(View.GONE);
                            }
                            findViewById(R.id.ControlsOne).setVisibility(View.VISIBLE);

                            btnPerface = (Button) findViewById(R.id.btn);//竞拍按钮
                        }

                        btnPerface.setText(R.string.bid);
                        btnPerface.setOnClickListener(this);
                    }
                    break;
                case 1://别人出价价格
                    // Cached for onClick, which needs the max gold, and for the wheel popup, which
                    // checks the user's gold.
                    bidInfo = (HeadlinesBidInfo)response.getData();

                    initHeader(bidInfo);
                    break;
                case 2://竞拍回调
                    UIHelper.ToastGoodMessage(this, R.string.msg_bid_success);
                    // Result code 3 tells the caller that the bid went through.
                    setResult(3);

                    finish();
                    break;
            }
        } else {
            UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    //提示去创建群组
    @SuppressLint("ResourceAsColor")
    private void showCreateGroupPrompt(){
        // Only the main button has a handler here: it opens group creation and closes this screen.
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setMessage(R.string.msg_guide_create_group);
        popup.setEventText(R.string.title_create_group);
        popup.setEventColor(R.color.color_489aff);
        popup.setDoubleEventText(R.string.before_look);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                UIHelper.startGroupCreateModel(HeadlinesBidActivity.this, 1, null, 0, 0);

                finish();
            }
        });
        popup.showPopupWindow();
    }

    //初始化提示信息
    private void initHeader(HeadlinesBidInfo headlinesBidInfo){
        // The colour span runs from offset 8 to the end of the formatted string, so it covers only
        // the amount when the text before it is 8 characters long.
        TextView tvBalance = (TextView) findViewById(R.id.header_bid_balance_text);
        String balance = String.format(getResourcesData(R.string.headlines_gold_balance), headlinesBidInfo.getUserGold());
        tvBalance.setText(SpannableUtils.formatSpannable(balance, 8, balance.length(), getResources().getColor(R.color.color_fe7059), 0f));

        TextView tvDetails = (TextView) findViewById(R.id.header_bid_details_text);
        if(headlinesBidInfo.getCurrentLength() <= 0){
            tvDetails.setText(R.string.headlines_details);
        } else {
            // Builds a format string from three resources plus "%d" and the gold unit.
            // String.format then fills in max gold, current length and min gold, in that order, so
            // the three resources together must supply the first two %d placeholders.
            StringBuffer sb = new StringBuffer();
            sb.append(getResourcesData(R.string.headlines_details));
            sb.append(getResourcesData(R.string.headlines_details_one));
            sb.append(getResourcesData(R.string.headlines_details_two));
            sb.append("%d").append(getResourcesData(R.string.tv_gold)).append("。");

            logger.test_i("Headlines Details : ", sb.toString());

            String details = String.format(sb.toString(), headlinesBidInfo.getMaxGold(), headlinesBidInfo.getCurrentLength(), headlinesBidInfo.getMinGold());
            // Two spans: the first runs from 30 to 30 plus the digits of max; the second starts at
            // 38 plus the digits of max and of length, and covers the digits of min. Example: max
            // 500, length 12, min 50 gives [30,33) and [43,45). These spans land on the numbers
            // only when the fixed text has the lengths these constants assume.
            tvDetails.setText(SpannableUtils.formatSpannable(
                    details,
                    new int[]{ 30 ,((38 + getIntLength(headlinesBidInfo.getMaxGold())) + getIntLength(headlinesBidInfo.getCurrentLength())) },
                    new int[]{ (30 + getIntLength(headlinesBidInfo.getMaxGold())), ((38 + getIntLength(headlinesBidInfo.getMaxGold())) + getIntLength(headlinesBidInfo.getCurrentLength())) + getIntLength(headlinesBidInfo.getMinGold()) },
                    new int[]{ getResources().getColor(R.color.color_fe7059) },
                    null));
        }
    }

    /**
     * Counts decimal digits through the string form: 1000 gives 4, and a negative value also
     * counts its minus sign.
     */
    private int getIntLength(int values){
        return String.valueOf(values).length();
    }

    //竞拍
    @Override
    public void onClick(View v) {
        //1、选中的群为空
        if(headlinesBidRequest.getGroup_id() == 0){
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_bid_group);
            return;
        }

        //2、购买的价格为空
        if(bidInfo == null){
            UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
            return;
        }

        //3、数量弹窗
        int num ;
        // num is the wheel's starting position, worked out from max gold in three bands: 500 gives
        // 50, 5000 gives (4000/100)+100 = 140, and 20000 gives (9000/1000)+200 = 209.
        if(bidInfo.getMaxGold() <= 1000){
            num = bidInfo.getMaxGold() / 10;
        } else if(bidInfo.getMaxGold() <= 10000){
            num = (bidInfo.getMaxGold() - 1000) / 100 + 100;
        } else {
            num = (bidInfo.getMaxGold() - 11000) / 1000 + 200;
        }
        // The list ceiling passed in is max gold times 100, not max gold.
        showBidNumPopup(getBidGoldList(bidInfo.getMaxGold() * 100), num);
    }

    /**
     * 添加10-1000 以10为递增 1000-10000 以100为递增
     * 10000 以上以 1000为递增
     */
    private String[] getBidGoldList(int maxGold){
        // The 10..1000 run (100 values) is always added, whatever the ceiling. Example: ceiling
        // 2500 gives 10..1000 in steps of 10, followed by 1000..2500 in steps of 100.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(getBaseNumArr(1000, 10, 10));
        if(maxGold > 1000){
            arrayList.addAll(getBaseNumArr(maxGold, 100, 1000));
        }

        if(maxGold > 10000){
            arrayList.addAll(getBaseNumArr(maxGold, 1000, 10000));
        }

        return arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Gives at most 100 values: base, base+step, and so on. It stops at the first value above
     * maxGold, so it returns an empty list when maxGold is below base.
     */
    private ArrayList<String> getBaseNumArr(int maxGold, int baseNum, int base){
        ArrayList<String> arrayList = new ArrayList<>();
        for(int i = 0; i < 100; i++){
            int total = (base + baseNum * i);
            if(maxGold < total){ break; }

            arrayList.add(String.valueOf(total));
        }

        return arrayList;
    }

    private void showBidNumPopup(final String[] arrays, int num){
        PopupEventWheelWidget popup = new PopupEventWheelWidget(this);
        popup.setTitle(R.string.msg_choose_headlines_gold);
        popup.setTextObtain(R.string.tv_gold);
        popup.setWheelLayoutParams(80, 150);
        popup.setAdapter(arrays);
        popup.setSelected(num);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // obj.getWhat() is the chosen wheel index into the same array that was passed to
                // the wheel.
                String num = arrays[obj.getWhat()];
                if (StringUtils.isEmpty(num)) {
                    UIHelper.ToastErrorMessage(HeadlinesBidActivity.this, getResources().getString(R.string.msg_choose_num));
                } else {
                    int gold = Integer.valueOf(num);
                    // A choice above the user's gold leads to the recharge/task popup; otherwise
                    // the user is asked to confirm the bid.
                    if(gold > bidInfo.getUserGold()){
                        showGoldBalance();
                    } else {
                        showBidEnter(gold);
                    }
                }
            }
        });
        popup.showPopupWindow();
    }

    //余额不足弹窗
    private void showGoldBalance() {
        PopupListDialogWidget popup = new PopupListDialogWidget(this);
        popup.setTitle(R.string.msg_gold_balance);
        popup.setAdapter(new String[]{getResourcesData(R.string.go_recharge), getResourcesData(R.string.do_task)});
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // Index 0 opens recharge; any other index opens the award tasks.
                if (obj.getWhat() == 0) {
                    UIHelper.startRechargeActivity(HeadlinesBidActivity.this);
                } else {
                    UIHelper.startAwardTaskActivity(HeadlinesBidActivity.this);
                }
            }
        });
        popup.showPopupWindow();
    }

    //出价确认弹窗
    private void showBidEnter(final int gold) {
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.bid_enter);
        popup.setMessage(R.string.bid_enter_details);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject obj) {
                // The gold is set only on confirmation; the post's reply comes back as type 2.
                headlinesBidRequest.setGold(gold);
                headlinesBidRequest.executePost();
            }
        });

        popup.showPopupWindow();
    }
}
