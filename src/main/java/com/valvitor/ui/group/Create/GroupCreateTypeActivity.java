/*
 * Shows the group types returned by GroupCreateTypeRequest in a pull-to-refresh list and returns
 * the tapped type to the caller. manualRefresh in onCreate triggers reload(), which sends the
 * request with this activity as the response listener. onSuccess runs the base handling first,
 * then flags the entry whose id equals the "type" extra and clears any other flag. Tapping a row
 * finishes with result code 1, carrying "name" and "id".
 */
package com.valvitor.ui.group.Create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.group.GroupCreateTypeRequest;
import com.valvitor.api.http.request.group.GroupTypeInfo;
import com.valvitor.ui.ItemApadter.Group.GroupCreateTypeListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.widget.pulltorefresh.PullToRefreshListView;

public class GroupCreateTypeActivity extends WJBaseTableActivity
{
	/**
	 * Taken from the "type" extra. It stays 0 if there are no extras, and -1 skips the marking in
	 * onSuccess.
	 */
	private int typeID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_navigation_pulllist);
		setTitleView(R.string.title_group_type);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			typeID = bundle.getInt("type");
		}

		super.bindPullListViewControl(R.id.lvRefresh, new GroupCreateTypeListAdapter(this, arrayList));

		// Only pull-down refresh is enabled, so loadmore has nothing to do.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);

		listView.setDivider(this.getResources().getDrawable(R.color.group_type_list_line));
		listView.setDividerHeight((int) 1);

		listView.manualRefresh();
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// The position is used directly as an index into arrayList, so rows map one-to-one onto
		// list entries.
		GroupTypeInfo info = (GroupTypeInfo) arrayList.get(position);
		if (info != null)
		{
			Bundle b = new Bundle();
			b.putString("name", info.getName());
			b.putInt("id", info.getId());

			setResult(1, new Intent().putExtras(b));
			finish();
		}
	}

	@Override
	public void onSuccess(BaseResponse response)
	{
		// The base handler runs first; the marking loop below then works on whatever arrayList
		// holds afterwards.
		super.onSuccess(response);

		if (response.getStatus() == 1)
		{
			if (typeID > -1)
			{
				// 标记当前已选中的类型
				for (int i = 0; i < arrayList.size(); i++)
				{
					GroupTypeInfo info = (GroupTypeInfo) arrayList.get(i);

					// Example with typeID 3: an unflagged entry with id 3 becomes flagged, a
					// flagged entry with id 5 is cleared, and entries already correct are left
					// alone.
					if (!info.isFlag() && info.getId() == typeID)
					{
						info.setFlag(true);
						arrayList.set(i, info);
					}
					else if (info.isFlag() && typeID != info.getId())
					{
						info.setFlag(false);
						arrayList.set(i, info);
					}
				}

				// A single redraw after the loop covers all flag changes.
				tableAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void reload()
	{
		GroupCreateTypeRequest request = new GroupCreateTypeRequest();
		request.setOnResponseListener(this);
		request.execute();
	}

	@Override
	public void loadmore()
	{
	}

}
