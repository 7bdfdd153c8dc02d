/*
 * Shows the locally stored dynamic messages in pages of 15, with each further page loaded through
 * a footer button, and lets the user delete them all. onCreate loads the first page, marks every
 * stored message as read and broadcasts code 6 so the new-message card on the user's timeline
 * refreshes. The clear button asks for confirmation, deletes in a background task and reloads the
 * list on success. Tapping a row opens the detail of the dynamic it refers to.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.chat.ChatObserverUtils;
import com.valvitor.api.chat.store.DynamicMsgStore;
import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.ui.ItemApadter.MicroDynamicMsgItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;

import java.util.ArrayList;

public class MicroDynamicMsgListActivity extends WJBaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private MicroDynamicMsgItemAdapter itemAdapter;
    private ArrayList<McroDynamicMsgInfo> arrayList = new ArrayList<McroDynamicMsgInfo>();

    /**
     * Store offset of the next page to load. It grows by 15 with each load.
     */
    private int offset = 0;
    private TextView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.data_list);
        itemAdapter = new MicroDynamicMsgItemAdapter(MicroDynamicMsgListActivity.this, arrayList);
        listView = (ListView) findViewById(R.id.lvRefresh);
        // The footer must exist before reload, because getMoreMsg writes to footerView.
        listView.addFooterView(getFooterView());
        listView.setClickable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(itemAdapter);
        listView.setDivider(null);
        listView.setDividerHeight(1);
        
        reload();
        // Runs after the first page is read. Code 6 then tells observers such as the timeline
        // fragment to redraw their unread card.
        DynamicMsgStore.shareInstance().makeAllAsRead();
        ChatObserverUtils.sendToObserver(6, null);  // 更新微动态首页 new 卡片消息 
        setTitleRightBtn(R.string.empty, 0, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                showAskClearData();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       McroDynamicMsgInfo obj = arrayList.get(position - 1);
       UIHelper.startMicroDynamicDetailActivity(MicroDynamicMsgListActivity.this, obj.getDynamic().getDynamicID(), false, 0);
    }

    public void reload() {
        arrayList.clear();
        getMoreMsg();
    }

    private View getFooterView() {
        View v = LayoutInflater.from(MicroDynamicMsgListActivity.this).inflate(R.layout.activity_msg_footer_view,null);
        footerView = (TextView) v.findViewById(R.id.tv_footer);
        footerView.setEnabled(true);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMoreMsg();
            }
        });
        return v;
    }

    /**
     * Appends the page at offset and advances offset by 15, then reads the following page only to
     * decide whether more exist. The footer is disabled once that page is null or empty, or once
     * offset passes 100. Loads at offsets 0 through 90 give seven pages, so at most 105 rows,
     * after which offset is 105.
     */
    private void getMoreMsg(){
        arrayList.addAll(DynamicMsgStore.shareInstance().getDynamicMsgList(offset, 15));
        if(itemAdapter != null)itemAdapter.notifyDataSetChanged();
        offset += 15;
        ArrayList<McroDynamicMsgInfo> msgList = DynamicMsgStore.shareInstance().getDynamicMsgList(offset, 15);
        // 限制 为100: 不可以获取100以上的
        if(offset > 100 || msgList == null || msgList.size() <= 0){
            footerView.setText(R.string.show_all_msg);
            footerView.setEnabled(false);
        }
    }

    private void showAskClearData() {
        final PopupDialogWidget popup = new PopupDialogWidget(
                this);
        popup.setTitle(R.string.prompt);
        popup.setMessage(R.string.msg_clear_micro_dynamic_msg);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(PopupObject object) {
                // Runs only when the popup reports a confirming click. The deletion itself happens
                // in the task.
                new AsyncClearDataTask().execute();
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Shows the progress dialog on the main thread and calls the store's delete off the main
     * thread. Back on the main thread it hides the dialog and reports the result, and only a true
     * result reloads the list.
     */
    private class AsyncClearDataTask extends
            AsyncTask<Long, String, Boolean> {

        @Override
        protected Boolean doInBackground(Long... args) {
            // The store's boolean result decides between the success toast and the failure toast.
            return DynamicMsgStore.shareInstance().getDeleteAllCount();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dialog.cancel();
            if (result) {
                UIHelper.ToastGoodMessage(MicroDynamicMsgListActivity.this,
                        R.string.msg_clear_success);
                reload();
            } else {
                UIHelper.ToastErrorMessage(MicroDynamicMsgListActivity.this,
                        R.string.msg_clear_failure);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMsgText(R.string.msg_handling);
            dialog.show();
        }
    }
}
