/*
 * Lists topics in a pull-to-refresh list and either opens a topic page or returns the chosen topic
 * to the caller, depending on the int extra "type" in the starting intent. onCreate reads that
 * mode, makes this activity the topic request's listener and triggers the first refresh, which
 * leads to reload. onSuccess merges each response into the shared arrayList, and the inner adapter
 * renders that same list and handles taps.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.DynamicTopicListRequest;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 更多话题
 */
public class MicroDynamicMoreTopicActivity extends WJBaseTableActivity {
    private Context context;
    /**
     * Passed to setResult when a topic is picked in mode 1. The caller checks for this code and
     * reads the topic string under KEY_TOPIC.
     */
    public static final int RESULT_CODE = 0x901;
    public static final String KEY_TOPIC = "key_topic";
    private DynamicTopicListRequest topicReq = new DynamicTopicListRequest();
    private ListAdapter adapter;
    /**
     * 0 opens the tapped topic's page and 1 returns the tapped topic to the caller. Any other
     * value makes taps do nothing.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        Intent in = getIntent();
        if (in != null) {
            type = in.getIntExtra("type", 0);
        } else {
            finish();
        }
        setContentView(R.layout.activity_comment_navigation_pulllist);
        setTitleView(R.string.more_topic);
        topicReq.setOnResponseListener(this);
        adapter = new ListAdapter(arrayList);
        super.bindPullListViewControl(R.id.lvRefresh, adapter);
        listView.manualRefresh();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void reload() {
        // reload and loadmore run the same request with no paging argument. Whether the list is
        // replaced or appended depends only on the pull mode checked in onSuccess.
        topicReq.execute();
    }

    @Override
    public void loadmore() {
        topicReq.execute();
    }

    @Override
    protected void onDestroy() {
        VoicePlayer.shareInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Status 1 is success. A pull from the start clears the list before adding, and any other
        // mode appends. Every reply ends the pull.
        listView.onRefreshComplete();
        if (response.getStatus() == 1) {
            if (listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                arrayList.clear();
            }
            ArrayList<String> topicsMoreList = topicReq.getTopicsMoreList();
            arrayList.addAll(topicsMoreList);
            // The request's list is emptied after copying, so rows from this reply are not
            // appended again by a later one.
            topicsMoreList.clear();
            adapter.notifyDataSetChanged();
        } else {
            UIHelper.ToastErrorMessage(context, response.getError_msg());
        }
    }

    private class ListAdapter extends BaseAdapter {
        private ArrayList<Object> data = new ArrayList<Object>();

        public ListAdapter(ArrayList<Object> data) {
            // Keeps the activity's arrayList itself rather than a copy, so notifyDataSetChanged
            // after onSuccess sees the new rows.
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextView tv_topic;
            // Views are recycled: the TextView is cached in the tag on first inflation and reused
            // afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_more_topic, null);
                tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
                convertView.setTag(tv_topic);
            } else {
                tv_topic = (TextView) convertView.getTag();
            }
            tv_topic.setText((String) data.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        String topic = (String) data.get(position);
                        // Drops the first and last character before opening the topic, so a
                        // 5-character entry opens with its middle 3 characters. Entries of one
                        // character or fewer are ignored.
                        if (topic.length() > 1) {
                            UIHelper.startMicroDynamicTopicActivity(context, topic.substring(1, topic.length() - 1));
                        }
                    } else if (type == 1) {
                        Intent in = new Intent();
                        in.putExtra(KEY_TOPIC, (String) data.get(position));
                        setResult(RESULT_CODE, in);
                        finish();
                    }
                }
            });
            return convertView;
        }
    }

}
