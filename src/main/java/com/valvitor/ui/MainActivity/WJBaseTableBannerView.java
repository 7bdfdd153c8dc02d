/*
 * Table view that can keep one RefreshBannerInfo item as the first row of the shared list. New
 * table rows are added after it, and clearing keeps it in place.
 */
package com.valvitor.ui.MainActivity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.api.data.RefreshBannerInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.utils.Logger;

public class WJBaseTableBannerView extends  WJBaseTableView{
  private Logger logger = new Logger(this.getClass().getSimpleName());

  public WJBaseTableBannerView(Context context) {
    super(context);
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public void reload() {

  }

  @Override
  public void loadmore() {

  }

  @Override
  public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

  }

  @Override
  public void onSuccess(BaseResponse response) {
    super.onSuccess(response);
  }

  /**
   * Keeps at most one banner at index 0. [oldBanner, a, b] becomes [new, a, b], and [a, b] becomes
   * [new, a, b].
   */
  protected void addRefreshBannerItem(RefreshBannerInfo bannerInfo)
  {
    if(arrayList.size() > 0)
    {
      Object firstObj = arrayList.get(0);
      if(firstObj instanceof RefreshBannerInfo)
        arrayList.remove(0);
    }
    // refresh bannerinfo
    arrayList.add(0,bannerInfo);  //in top
    logger.i("WJBaseTableBanner OnSuccess ArrayList Size : "+arrayList.size());
    tableAdapter.notifyDataSetChanged();
  }

  // clears the rows but keeps a leading banner item
  protected  void clearArrayList()
  {
    if(arrayList.size() > 0)
    {
      Object firstObj = arrayList.get(0);
      // [banner, a, b] becomes [banner], while [a, b] becomes [].
      if(firstObj instanceof RefreshBannerInfo) {
        arrayList.clear();
        arrayList.add(0, firstObj);
        return;
      }
    }

    arrayList.clear();
  }

}
