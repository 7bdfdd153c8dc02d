/*
 * Collects a group type and, for most group types, a position before opening the group details
 * step. One click handler serves all three buttons and tells them apart by view id. The type and
 * position pickers report back through onActivityResult, told apart by result codes 1 and 2.
 * Result code 3 from a later step closes this screen and passes the 3 on to its caller. Next is
 * allowed only once a type is chosen and, when groupType is 0, an address as well.
 */
package com.valvitor.ui.group.Create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvitor.R;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;

/**
 * 群创建类型及位置信息界面
 * 
 */
public class GroupCreateTypePositionActivity extends WJBaseActivity
{
	private Logger logger = new Logger(getClass().getSimpleName());

	private String address;
	private int lat;// 纬度
	private int lng;// 经度

	/**
	 * -1 means no type chosen yet. It blocks the Next button and is passed to the type list, so
	 * nothing is pre-marked there.
	 */
	private int typeID = -1;
	/**
	 * Read from the "group_type" extra, defaulting to 0. The value 1 hides position picking.
	 */
	private int groupType;
	private int interestId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_type_position);
		setTitleView(R.string.title_group_type_position);

		Intent intent = this.getIntent();
		if (intent != null)
		{
			groupType = intent.getIntExtra("group_type", 0);
			interestId = intent.getIntExtra("interestId", 0);
		}
		else
		{
			// finish() does not stop this method, so the code below still runs with groupType 0.
			finish();
		}
		// groupType 为 1 时不需要选择位置
		if (groupType == 1)
		{
			findViewById(R.id.group_create_position_btn).setVisibility(View.GONE);
			findViewById(R.id.position_tip).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.group_create_position_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.position_tip).setVisibility(View.VISIBLE);
		}

	}

	public void getTypePositionEnter(View view)
	{
		switch (view.getId())
		{
		case R.id.group_create_type_btn:
			UIHelper.startGroupCreateType(this, typeID);
			break;
		case R.id.group_create_position_btn:
			// Passes the current coordinates so the map opens at the last chosen point. At 0, 0 it
			// falls back to the device location.
			UIHelper.startGroupCreatePosition(this, lat, lng);
			break;
		case R.id.group_create_next_btn:
			if (typeID == -1)
			{
				UIHelper.ToastErrorMessage(GroupCreateTypePositionActivity.this, R.string.msg_choose_group_type);
			}
			else
			{
				// Only groupType 0 requires an address; any other value, including 1, goes on with
				// a possibly empty address and 0 coordinates.
				if (groupType == 0 && (address == null || address.length() == 0))
				{
					UIHelper.ToastErrorMessage(GroupCreateTypePositionActivity.this, R.string.msg_choose_group_position);
				}
				else
				{
					UIHelper.startGroupCreateDetails(GroupCreateTypePositionActivity.this, typeID, address, lat, lng, interestId);

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes, not request codes, identify which screen answered: 1 comes from the type
		// list and 2 from the map.
		if (resultCode == 1)
		{// GroupCreateTypeActivity返回参数
			Bundle b = data.getExtras();
			if (b != null)
			{
				Button btn = (Button) findViewById(R.id.group_create_type_btn);
				btn.setText(b.getString("name"));
				typeID = b.getInt("id");
			}
		}
		else if (resultCode == 2)
		{// GroupCreatePositionActivity

			Bundle b = data.getExtras();
			if (b != null)
			{
				Button btn = (Button) findViewById(R.id.group_create_position_btn);

				address = b.getString("position");
				// An empty address still overwrites the stored one, so Next refuses again for
				// groupType 0. The earlier lat and lng are kept.
				if (address.length() > 0)
				{
					btn.setText(address);

					lat = b.getInt("lat");
					lng = b.getInt("lng");
				}

				logger.i(" --> Lat : " + lat + " Lng : " + lng + " Address : " + address);
			}
		}
		else if (resultCode == 3)
		{
			logger.i("GroupCreateTypePosition result Code == 3 is Finish!!");
			// Passes code 3 up to this screen's caller so that screen can close in turn.
			setResult(3);
			finish();
		}

	}
}
