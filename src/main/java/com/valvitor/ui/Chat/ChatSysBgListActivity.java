/*
 * Shows the server's chat background choices in a grid and applies the one the user taps. onCreate
 * sends the list request, and onSuccess builds the grid adapter and marks the stored choice. A tap
 * starts DownloadImageTask, which writes or deletes the background file off the main thread. Back
 * on the main thread it either returns RESULT_OK and closes, or updates the highlight, and it
 * saves the chosen id in both cases. The file location depends on userID and otherUserID, which
 * are read from the launching intent.
 */
package com.valvitor.ui.Chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJChatBg;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.HttpFile;
import com.valvitor.api.http.request.SysChatBgListRequest;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.ItemApadter.ChatSysBgItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.util.ArrayList;

/**
 * 聊天背景列表界面
 */
public class ChatSysBgListActivity extends WJBaseActivity implements ChatSysBgItemAdapter.ChatBgImageItemListener
{
	private SysChatBgListRequest request = new SysChatBgListRequest();
	private long userID;
	private long otherUserID;
	private WJProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_sys_bg_list);
		setTitleView(R.string.title_chat_bgs);

		request.setOnResponseListener(this);
		request.execute();

		Intent intent = this.getIntent();
		// Both ids default to 0 when the extra is absent. A userID of 0 keeps the screen open
		// after a change, and an otherUserID of 0 or less selects the per-user file name rather
		// than the per-pair one.
		userID = intent.getLongExtra("userID", 0);
		otherUserID = intent.getLongExtra("otherUserID", 0);
		progressDialog = new WJProgressDialog(this);
	}

	@Override
	public void onSuccess(BaseResponse response)
	{
		super.onSuccess(response);
		TableList tablelist = (TableList) response.getData();
		ArrayList<Object> list = tablelist.getArrayList();

		GridView gv = (GridView) findViewById(R.id.gv_list);
		ChatSysBgItemAdapter adapter = new ChatSysBgItemAdapter(this, R.layout.girditem_chat_sys_bg, R.id.tv_none, list);
		adapter.setChatBgImageItemListener(this);
		// The adapter is given the id LocalStore holds for this user, so that item starts out
		// highlighted.
		adapter.setSelectedID(LocalStore.shareInstance().getChatSysBgInfo(userID));
		gv.setAdapter(adapter);

	}

	@Override
	public void onImageItemClick(WJChatBg info, View view)
	{
		new DownloadImageTask().execute(info, view);
	}

	private class DownloadImageTask extends AsyncTask<Object, Integer, View>
	{
		@Override
		protected void onPreExecute()
		{
			// The dialog is shown before the background work and cancelled in onPostExecute on
			// both the success and error paths.
			progressDialog.setMsgText(getResources().getString(R.string.msg_handling));
			progressDialog.show();
		}

		@Override
		protected View doInBackground(Object... params)
		{
			View view = null;
			WJChatBg info = (WJChatBg) params[0];
			view = (View) params[1];
			// 接下来是独立线程执行的任务
			if (info.getId() == 1001)
			{
				// Id 1001 is handled by removing the saved background file instead of downloading
				// an image.
				FileUtils.deleteFile(getBgFilePath(userID));
			}
			else
			{
				try
				{
					byte[] imageData = HttpFile.getNetFile(info.getImage(), null);
					FileUtils.saveBytesToSD(getBgFilePath(userID), imageData);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					// Any failure while downloading or saving clears the view, which onPostExecute
					// treats as an error and reports with the error toast.
					view = null;
				}
			}
			return view;
		}

		@Override
		protected void onPostExecute(View view)
		{
			progressDialog.cancel();
			if (view != null)
			{
				if (userID > 0)
				{
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					UIHelper.ToastGoodMessage(ChatSysBgListActivity.this, getResources().getString(R.string.msg_change_success));
					unsetAllItems();
					setItemSelect(view, true);
				}
				// This step runs in both branches, even after finish(), because finish() does not
				// return early. The tag on the tapped view is read as the background id and stored
				// for userID.
				int id = (Integer) view.getTag();
				LocalStore.shareInstance().setChatSysBgInfo(userID, id);
			}
			else
			{
				UIHelper.ToastGoodMessage(ChatSysBgListActivity.this, getResources().getString(R.string.msg_change_error));
			}
		}
	}

	private String getBgFilePath(long userid)
	{
		String bgFilePath = "";
		// Example: with userid 5 the name is chat_bg_5.jpg when otherUserID is 0 or less, and
		// chat_bg_5_9.jpg when otherUserID is 9, both appended to the temp path.
		if (otherUserID <= 0)
		{
			bgFilePath = FileUtils.getTempPath() + String.format("chat_bg_%d.jpg", userid);
		}
		else
		{
			bgFilePath = FileUtils.getTempPath() + String.format("chat_bg_%d_%d.jpg", userid, otherUserID);
		}
		return bgFilePath;
	}

	private void unsetAllItems()
	{
		GridView gv = (GridView) findViewById(R.id.gv_list);
		// Only the grid's currently attached child views are visited, so items scrolled off screen
		// are not reset here.
		int childcount = ((GridView) findViewById(R.id.gv_list)).getChildCount();
		for (int i = 0; i < childcount; i++)
		{
			View v = gv.getChildAt(i);
			setItemSelect(v, false);
		}
	}

	private void setItemSelectedByID(int id)
	{
		boolean success = false;
		GridView gv = (GridView) findViewById(R.id.gv_list);
		int childcount = gv.getChildCount();
		for (int i = 0; i < childcount; i++)
		{
			View v = gv.getChildAt(i);
			int tagID = (Integer) v.getTag();
			if (tagID == id)
			{
				setItemSelect(v, true);
				success = true;
				break;
			}
		}

		// If no attached child carries the id, the first attached child is highlighted instead; an
		// empty grid is left unchanged.
		if (success == false && childcount > 0)
		{
			setItemSelect(gv.getChildAt(0), true);
		}
	}

	private void setItemSelect(View v, boolean selected)
	{
		ImageView imgView = (ImageView) v.findViewById(R.id.niv_image);
		if (selected)
		{
			imgView.setBackgroundColor(getResources().getColor(R.color.btn_bg));
		}
		else
		{
			imgView.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

}
