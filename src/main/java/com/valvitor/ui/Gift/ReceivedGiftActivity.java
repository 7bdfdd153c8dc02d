/*
 * Shows a pull-to-refresh list of gifts a user has received, filtered by a type from the launching
 * intent that also picks the title. One GiftReceivedRequest reports to this activity, which fills
 * the base table's list. reload restarts paging at 0, while loadmore re-executes with whatever
 * paging the request already holds.
 */
package com.valvitor.ui.Gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.http.request.GiftReceivedRequest;
import com.valvitor.ui.ItemApadter.ReceivedGiftItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class ReceivedGiftActivity extends WJBaseTableActivity {

	private long userid;
	
	private int type;
	private GiftReceivedRequest adapter;
	
	public ReceivedGiftActivity() {
		adapter = new GiftReceivedRequest();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_received_gift);
		
		// Both defaults are the fields' own zero values, so a missing extra gives user 0 and the
		// generic received-gift title.
		this.userid = getIntent().getLongExtra("userID",userid);
        this.type = getIntent().getIntExtra("type", type);
        adapter.setType(type);
		
        switch(type){
        case 1:
        	this.setTitleView(getString(R.string.title_charm_gift));
            break;
        case 2:
        	this.setTitleView(getResources().getString(R.string.title_experience_gift));
            break;
        default:
        	this.setTitleView(getResources().getString(R.string.title_received_gift));
            break;
        }
                
        super.bindPullListViewControl(R.id.llReceivedGift, new ReceivedGiftItemAdapter(this, arrayList));
        adapter.setOnResponseListener(this);
        listView.manualRefresh();
	}

	@Override
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row view's tag must hold a Long user id, or this cast fails.
		UIHelper.startUserDetail(this, (Long)view.getTag());
	}

	@Override
	public void reload() {
		adapter.setCount(20);
		adapter.setStart(0);
		adapter.setUserID(userid);
		adapter.execute();
	}

	@Override
	public void loadmore() {
		adapter.execute();
	}

}
