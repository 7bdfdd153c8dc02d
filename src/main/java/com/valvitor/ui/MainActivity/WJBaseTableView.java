/*
 * Base for list pages embedded in a WJBaseView rather than an activity. The list is looked up
 * inside getView(), pull-down is wired to reload and pull-up to loadmore, and item taps are
 * adjusted for header views before reaching OnItemClick. Responses of request type 0 are treated
 * as a TableList whose rows are added to arrayList, after clearing it when the refresh was a
 * pull-down. The adapter must read from arrayList.
 */
package com.valvitor.ui.MainActivity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valvitor.api.data.TableList;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public abstract class WJBaseTableView extends WJBaseView{
  private Logger logger = new Logger(this.getClass().getSimpleName());
  protected PullToRefreshListView listView;
  protected BaseAdapter tableAdapter;
  protected ArrayList<Object>  arrayList = new ArrayList<>();
  public  WJBaseTableView(Context context)
  {
    super(context);
  }

  protected void bindPullListViewControl(int resid, BaseAdapter _tableAdapter)
  {
    // getView() must already return the inflated root that holds the list.
    PullToRefreshListView lv = (PullToRefreshListView)getView().findViewById(resid);
    bindPullListViewControl(lv,_tableAdapter);
  }

  protected void bindPullListViewControl(PullToRefreshListView plv, BaseAdapter _tableAdapter)
  {
    this.listView = plv;
    this.tableAdapter = _tableAdapter;
    this.listView.setAdapter(this.tableAdapter);
    // Load-more is always on here: pulling down calls reload and pulling up calls loadmore.
    listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
      @Override
      public void onPullUpToRefresh() {
        WJBaseTableView.this.loadmore();
      }

      @Override
      public void onPullDownToRefresh() {
        WJBaseTableView.this.reload();
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The header offset is removed. With 1 header, position 3 reaches OnItemClick as row 2,
        // and headers or positions past the last row are ignored.
        int fristCount = listView.getHeaderViewsCount();
        int dataCount  = tableAdapter.getCount();
        if(position >= dataCount + fristCount) return;
        if(position < fristCount) return;
        WJBaseTableView.this.OnItemClick(arg0, arg1, position - fristCount, arg3);
      }
    });

  }


  public abstract void reload();
  public abstract void loadmore();
  public abstract void OnItemClick(AdapterView<?> parent, View view, int position, long id);

  @Override
  public void onStart(BaseResponse response) {

  }

  @Override
  public void onFailure(BaseResponse response) {
    // Shows the server's message from the failed response and ends the refresh animation.
    UIHelper.ToastErrorMessage(getContext(),response.getError_msg());
    listView.onRefreshComplete();
  }

  @Override
  public void onSuccess(BaseResponse response) {
    // The status is not checked here; any type 0 response is cast straight to a TableList.
    if(response.getRequestType() == 0) {
        TableList tableList = (TableList)response.getData();
        boolean hasMore = tableList.getHasMore();
        // a pull-down refresh replaces the current rows
        if(listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
          arrayList.clear();
          listView.onRefreshComplete();
        }
        listView.setHasMore(hasMore);

        // Appended after any clearing, so a load-more adds its rows to the end.
        arrayList.addAll(tableList.getArrayList());

        tableAdapter.notifyDataSetChanged();
        logger.i("WJBaseTableView OnSuccess : "+arrayList.size());
      }
  }
}
