/*
 * Lists the user's orders in a pull-to-refresh list, whose rows come from the base class's
 * arrayList through OrderItemAdapter. A manual refresh starts as soon as the screen opens.
 */
package com.valvitor.ui.Mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.http.request.OrderListRequest;
import com.valvitor.ui.ItemApadter.OrderItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class OrderList extends WJBaseTableActivity {
	private PullToRefreshListView plvOrders;
	private OrderListRequest adapter = new OrderListRequest();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_order_list);
	    plvOrders = (PullToRefreshListView) findViewById(R.id.lvOrders);
	    adapter.setOnResponseListener(this);
	    super.bindPullListViewControl(R.id.lvOrders, new OrderItemAdapter(this,this.arrayList));
	    this.setTitleView(R.string.my_prize);
	    plvOrders.manualRefresh();
	}
	
	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void reload() {
		// Resets the start to an empty string and the page size to 20 before fetching; loadmore
		// executes again without touching either.
		adapter.setStart("");
		adapter.setCount(20);
		adapter.execute();
	}
	@Override
	public void loadmore() {
		adapter.execute();
	}
	
}
