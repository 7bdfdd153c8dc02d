/*
 * Lists the group-purchase offers for one interest, under a coloured header row, and opens a
 * tapped offer's business page in a web view. The interest ID, the order UID and the title come
 * from intent extras. The header is added to the list before the adapter is bound. Both reload and
 * loadmore send the same request with only the interest ID set, so each pull fetches the same list
 * again.
 */
package com.valvitor.ui.Activity.Comment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.comment.GroupPurchaseInfo;
import com.valvitor.api.http.request.comment.BuyDiscountRequest;
import com.valvitor.ui.ItemApadter.Comment.ActivityBuyDiscountActAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class BuyDiscountActView extends WJBaseTableActivity {
    /**
     * A private field of the same name hides the listView inherited from the base class. Here it
     * is looked up by the same view ID that bindPullListViewControl receives.
     */
    private PullToRefreshListView listView;
    private BuyDiscountRequest request = new BuyDiscountRequest();

    private int interest_id;
    private String orderUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_discount_act);

        Bundle bundle = getIntent().getExtras();
        // Without extras an error toast is shown and the activity is finished, leaving interest_id
        // at 0 and orderUID null.
        if (bundle != null) {
            this.interest_id = bundle.getInt("interest_id");
            this.orderUID = bundle.getString("orderUID");
            setTitleView(bundle.getString("name"));
        } else {
            UIHelper.ToastErrorMessage(BuyDiscountActView.this, getResources().getString(R.string.error_busin_info));
            this.finish();
        }
        listView = (PullToRefreshListView) this.findViewById(R.id.buy_discount_act_refresh_list);
        // The header row goes in before the adapter is bound on the next line.
        initHeaderView();
        super.bindPullListViewControl((R.id.buy_discount_act_refresh_list), new ActivityBuyDiscountActAdapter(this, arrayList));
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.manualRefresh();
    }

    /**
     * 添加列表标题
     */
    private void initHeaderView() {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // A padding of 10 dp is converted to pixels so the header looks the same at any screen
        // density.
        int padding = UIHelper.dipToPx(this, 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setBackgroundColor(Color.parseColor("#F9BA45"));
        tv.setText(this.getResources().getString(R.string.buy_act_details));
        tv.setTextSize(16);
        tv.setTextColor(this.getResources().getColor(
                R.color.white));
        listView.addHeaderView(tv);
    }

    /**
     * Sets only the interest ID. No paging values are sent, so reload and loadmore both issue the
     * same query.
     */
    private void initRequest() {
        request.setInterest_id(interest_id);
        request.setOnResponseListener(BuyDiscountActView.this);
        request.execute();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupPurchaseInfo info = (GroupPurchaseInfo) tableAdapter.getItem(position);
        if (info != null) {
            // The order UID is appended as a uid query parameter. A business URL B with orderUID
            // "42" becomes "B?uid=42".
            UIHelper.startWebWidgetBrowser(this, String.format("%s?uid=%s", info.getBusiness_url(), this.orderUID));
        }
    }

    @Override
    public void reload() {
        initRequest();
    }

    @Override
    public void loadmore() {
        initRequest();
    }
}
