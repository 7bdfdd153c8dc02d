/*
 * Base activity for screens built around a pull-to-refresh list. A subclass sets its content view,
 * then calls bindPullListViewControl with its adapter and implements reload, loadmore and
 * OnItemClick. Responses come back through onSuccess and onFailure. A successful table response
 * adds its rows to arrayList, clearing the list first when the refresh was a pull-down, and then
 * tells the adapter the data changed.
 */
package com.valvitor.ui.MainActivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public abstract class WJBaseTableActivity extends  WJBaseActivity {
  /**
   * The log tag is the runtime subclass name.
   */
  protected Logger logger = new Logger(this.getClass().getSimpleName());
  protected PullToRefreshListView listView;
  protected BaseAdapter tableAdapter;
  /**
   * Rows shared with the adapter, which has to read from this list for notifyDataSetChanged to
   * show the appended rows.
   */
  protected ArrayList<Object>  arrayList = new ArrayList<>();
  /**
   * Binds with load-more turned on.
   */
  protected void bindPullListViewControl(int resid, BaseAdapter _tableAdapter)
  {
    bindPullListViewControl(resid,_tableAdapter,true);
  }

  protected void bindPullListViewControl(int resid, BaseAdapter _tableAdapter,boolean enableLoadMore)
  {
    this.tableAdapter = _tableAdapter;
    // Needs the content view to be set already, or the list cannot be found.
    this.listView = (PullToRefreshListView) this.findViewById(resid);
    this.listView.setAdapter(this.tableAdapter);
    this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        WJBaseTableActivity.this.reload();
      }
    });

    // With load-more on, pulling up calls loadmore and pulling down calls reload.
    if(enableLoadMore) {
      this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

        @Override
        public void onPullUpToRefresh() {
          WJBaseTableActivity.this.loadmore();
        }

        @Override
        public void onPullDownToRefresh() {
          WJBaseTableActivity.this.reload();
        }
      });
    }
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // List positions count header views. With 1 header and 10 rows, position 0 (header) and
        // position 11 are ignored, and position 5 reaches OnItemClick as row 4.
        int fristCount = listView.getHeaderViewsCount();
        int dataCount  = tableAdapter.getCount();
        if(position >= dataCount + fristCount) return;
        if(position < fristCount) return;
        WJBaseTableActivity.this.OnItemClick(arg0, arg1, position - fristCount,arg3);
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
    UIHelper.ToastErrorMessage(WJBaseTableActivity.this, R.string.msg_error);
    // The null check covers a failure that arrives before the list was bound.
    if(listView != null) listView.onRefreshComplete();
  }

  /**
   * Hook that gets the table before the rows are added; empty by default.
   */
  protected  void  processBeforeTable(TableList tableList)
  {
  }

  /**
   * Hook that gets the table after the adapter is notified; empty by default.
   */
  protected  void  processAfterTable(TableList tableList)
  {
  }

  protected  void  processError(BaseResponse response)
  {
    // Shows the server's message when it is present and non-empty, and the generic error string
    // otherwise.
    if(response!=null &&
            response.getError_msg() != null &&
            response.getError_msg().length() != 0)
      UIHelper.ToastErrorMessage(WJBaseTableActivity.this, response.getError_msg());
    else
      UIHelper.ToastErrorMessage(WJBaseTableActivity.this, R.string.msg_error);
  }

  @Override
  public void onSuccess(BaseResponse response) {
    logger.i("OnSuccess !!");
    // Only request type 0 is handled as table data; other types are ignored here.
    if(response.getRequestType() == 0) {
      logger.i("OnSuccess Type == 0 !!");
      // A status of 1 means the data is a TableList; any other status ends the refresh and reports
      // the error.
      if(1 == response.getStatus()) {
        logger.i("OnSuccess Status == 1 !!");
        TableList tableList = (TableList)response.getData();
        boolean hasMore = tableList.getHasMore();
        processBeforeTable(tableList);
        // a pull-down refresh replaces the current rows
        if(listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
          arrayList.clear();
          listView.onRefreshComplete();
        }
        listView.setHasMore(hasMore);
        logger.i(" tableList Size : " + tableList.getArrayList().size());
        // Rows are appended after any clearing, so a load-more adds them to the end of the list.
        arrayList.addAll(tableList.getArrayList());
        logger.i(" ArrayList Size : " + arrayList.size());
        tableAdapter.notifyDataSetChanged();
        processAfterTable(tableList);
      }
      else
      {
        listView.onRefreshComplete();

        processError(response);

        logger.i("OnSuccess Status == 0 !!");
      }
    }
  }
}
