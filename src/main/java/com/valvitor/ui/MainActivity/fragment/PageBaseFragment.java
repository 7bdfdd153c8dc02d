/*
 * Provides the base for pull-to-refresh list pages. Subclasses call bindPullListViewControl once
 * their view exists, then implement reload for pull-down, loadmore for pull-up and OnItemClick for
 * taps. Requests report back through onSuccess and onFailure. A type 0 success carries a TableList
 * whose rows go into arrayList, the list the subclass adapter is expected to display; a pull-down
 * result replaces the rows and a pull-up result appends to them.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.valvitor.api.data.TableList;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView.Mode;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView.OnRefreshListener2;

import java.util.ArrayList;

public abstract class PageBaseFragment extends PageFragment {
    protected PullToRefreshListView listView;

    protected BaseAdapter tableAdapter;

    private Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * Backing rows for the list; onSuccess clears or extends it and then notifies tableAdapter.
     */
    protected ArrayList<Object> arrayList = new ArrayList<Object>();

    protected void bindPullListViewControl(int resid, BaseAdapter _tableAdapter) {
        // getView() must be non-null here, so this overload can only run after the fragment's view
        // has been created.
        bindPullListViewControl((PullToRefreshListView) getView().findViewById(resid), _tableAdapter);
    }

    protected void bindPullListViewControl(PullToRefreshListView plv, BaseAdapter _tableAdapter) {

        listView = plv;
        tableAdapter = _tableAdapter;

        listView.setAdapter(tableAdapter);

        listView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh() {
                loadmore();
            }

            @Override
            public void onPullDownToRefresh() {
                reload();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions: with 1 header and 10 data rows, positions 1 to 10
                // map to data indexes 0 to 9, while position 0 and positions 11 and above are
                // ignored.
                int fristCount = listView.getHeaderViewsCount();
                int dataCount = tableAdapter.getCount();
                if (position >= fristCount + dataCount || position < fristCount)
                    return;
                OnItemClick(parent, view, position - fristCount, id);
            }
        });
    }

    /**
     * Receives a position already shifted past the header rows, so it indexes the adapter data
     * directly.
     */
    public abstract void OnItemClick(AdapterView<?> parent, View view, int position, long id);

    public abstract void reload();

    public abstract void loadmore();

    @Override
    public void onStart(BaseResponse response) {

    }

    @Override
    public void onFailure(BaseResponse response) {
        // Also ends the refresh state so the list does not stay refreshing after an error.
        UIHelper.ToastErrorMessage(getActivity(), response.getError_msg());
        listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(BaseResponse response) {

        // Only request type 0 is read as a TableList page; responses of other types are ignored
        // here.
        if (response.getRequestType() == 0) {
            TableList tableList = (TableList) response.getData();

            boolean hasMore = tableList.getHasMore();

            // A pull-down starts a fresh list, so old rows are dropped; in any other mode the new
            // page is appended after the existing rows.
            if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
                arrayList.clear();
                listView.onRefreshComplete();
            }

            // Passes the server's hasMore flag to the list view before the new rows are added.
            listView.setHasMore(hasMore);

            arrayList.addAll(tableList.getArrayList());
            tableAdapter.notifyDataSetChanged();

            logger.i("WJBaseTableView OnSuccess : " + arrayList.size());
        }
    }
}
