/*
 * Builds a personalised share picture and share text for a reward task and sends them to the
 * channel picked by the "type" extra: 1 Weibo, 2 WeChat, 3 QQ, 4 SMS. onCreate picks the layout
 * and wires the Weibo and QQ services. Each onResume runs setView, which reads the current task
 * info, fills the tip and reward texts, binds the share buttons and starts MakePicTask.
 * MakePicTask shows the picture in imgView and saves it to sharePicFile. Weibo and WeChat share
 * what imgView draws, QQ uploads the saved file and shares the returned URL in onSuccess, and SMS
 * opens the messaging app.
 */
package com.valvitor.ui.Hot.Awardtask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.weibo.sdk.android.util.MD5;
import com.valvitor.R;
import com.valvitor.api.data.UserTaskInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.HttpFile;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.manager.QQService;
import com.valvitor.api.manager.TaskInfoManager;
import com.valvitor.api.manager.WeiboService;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.api.utils.SharePicMaker;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.ScaleImageView;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.io.File;

/**
 * 奖励任务--分享页面
 */
public class TaskShareActivity extends WJBaseActivity implements IWeiboHandler.Response {

	private Logger logger = new Logger(getClass().getSimpleName());
	private ScaleImageView imgView;
	private UserTaskInfo taskInfo;
	private WeiboService weiboService = new WeiboService();
	private QQService qqService = new QQService();
	/**
	 * Used only on the QQ path: it uploads sharePicFile, and because onCreate registers this
	 * activity as listener, the result arrives in onSuccess or onFailure.
	 */
	private UploadImageRequest imageRequest = new UploadImageRequest(1);
	/**
	 * Created anew in each setView call; shown while the picture is built and while the QQ upload
	 * runs, cancelled when either ends.
	 */
	private WJProgressDialog progressDialog;

	/**
	 * 分享类型：1 微博，2 微信，3 QQ空间，4 短信
	 */
	private int shareType;
	/**
	 * Assigned by makePic on the background thread; the path comes from the MD5 of the avatar URL,
	 * so each avatar has its own cache file.
	 */
	private File sharePicFile;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		imageRequest.setOnResponseListener(this);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; any value other than 2 uses the general layout.
		shareType = intent.getIntExtra("type", 0);

		if (shareType == 2) {
			setContentView(R.layout.activity_award_share_wx);
		} else {
			setContentView(R.layout.activity_award_share);
		}
        imgView = (ScaleImageView) findViewById(R.id.iv_share_pic);
        setTitleView(getResources().getString(R.string.share_to) + getShareType());
 		taskInfo = TaskInfoManager.getInstance().getTaskInfo();
		weiboService.initShare(this);
		// Makes this activity the Weibo callback for the launching intent; onNewIntent does the
		// same for intents delivered later.
		weiboService.setResponseListener(intent, this);
		qqService.init(this);
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so handlers are rebound, texts refreshed and the picture rebuilt
		// each time; any exception is logged and the screen closed.
		try {
			setView();
		} catch (Exception e) {
			logger.w(e);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboService.setResponseListener(intent, this);
	}

	private void setView(){
		// Re-reads the shared task info on each call instead of keeping the copy from onCreate.
		taskInfo = TaskInfoManager.getInstance().getTaskInfo();
		if (taskInfo == null) {
			finish();
		}
		if (shareType == 1 || shareType == 3 || shareType == 4) {
			Button btn = (Button)findViewById(R.id.btn_task);
			btn.setText(getResources().getString(R.string.share_to)+getShareType());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (shareType) {
						case 1 : {
							// Captures what imgView currently renders, which is the composed
							// picture once MakePicTask has finished.
							imgView.buildDrawingCache();
							Bitmap bmap = imgView.getDrawingCache();
							weiboService.share(taskInfo.getShareText()+ "\n" + getShareLink(), bmap);
							break;
						}
						case 3 : {
							// QQ needs the saved file because it shares an uploaded image URL, not
							// a bitmap.
							if (!sharePicFile.exists()) {
								UIHelper.ToastErrorMessage(TaskShareActivity.this, R.string.msg_product_image_error);
								break;
							}
							imageRequest.setFilename(sharePicFile.getAbsolutePath());
							imageRequest.executePost();
							progressDialog.show();
							break;
						}
						case 4: {
							Uri smsToUri = Uri.parse("smsto:");
							Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
							// The link is appended directly after the text, without the newline
							// the Weibo path inserts.
							sendIntent.putExtra("sms_body", taskInfo.getShareText() + getShareLink());
							startActivity(sendIntent);
							break;
						}
					}
				}
			});
		}  else {
			TextView textV2 = (TextView)findViewById(R.id.btn_task_wx1);
			textV2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgView.buildDrawingCache();
					Bitmap bmap = imgView.getDrawingCache();
					// The two WeChat buttons differ only in the last argument passed to
					// sendUrlBmp.
					WeixinService.getInstance(TaskShareActivity.this).sendUrlBmp(taskInfo.getShareText(), taskInfo.getShareText(), getShareLink(), bmap, false);
				}
			});

			textV2 = (TextView)findViewById(R.id.btn_task_wx2);
			textV2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgView.buildDrawingCache();
					Bitmap bmap = imgView.getDrawingCache();
					WeixinService.getInstance(TaskShareActivity.this).sendUrlBmp(taskInfo.getShareText(), taskInfo.getShareText(), getShareLink(), bmap, true);
				}
			});
		}
		TextView textV1 = (TextView)findViewById(R.id.tv_task_tip);


		String tip = null;
		if (taskInfo != null)
			tip = taskInfo.getShareText();
        // A missing or empty share text closes the screen.
        if (tip == null || tip.length() == 0) {
        	finish();
        }
        textV1.setText(tip);

		TextView textV2 = (TextView)findViewById(R.id.tv_share_info);
        // Result is share_details + channel name + share_details2 + gold + tv_gold + "。", e.g.
        // with 20 gold for QQ the number 20 sits between share_details2 and tv_gold.
        StringBuffer sb=new StringBuffer();
        sb.append(getResources().getString(R.string.share_details));
        sb.append(getShareType());
        sb.append(getResources().getString(R.string.share_details2));
        sb.append(getShareGold());
        sb.append(getResources().getString(R.string.tv_gold)) ;
        sb.append("。");
		textV2.setText(sb.toString());

		progressDialog = new WJProgressDialog(this);
		// The argument 0 is ignored by doInBackground.
		new MakePicTask().execute(0);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only codes 0 and 2 show a toast; other codes are ignored.
		switch (baseResp.errCode) {
			case 0:
				UIHelper.ToastGoodMessage(this, R.string.share_weibo_success);
				break;
			case 2:
				UIHelper.ToastErrorMessage(this, R.string.share_weibo_failure);
				break;
		}
	}

	/**
	 * 获得分享类型
	 */
	private String getShareType() {
		String rtn = "";
        switch (shareType) {
			case 1 : {
				rtn = getResources().getString(R.string.tv_sina_weibo);
				break;
			}
		    case 3 : {
		    	rtn = getResources().getString(R.string.qq_space);
				break;
			}
		    case 2 : {
		    	rtn = getResources().getString(R.string.weixin);
				break;
			}	
		    case 4 : {
		    	rtn = getResources().getString(R.string.short_msg);
				break;
			}
		}
		return rtn;
	}

	/**
	 * 获得奖励数量
	 */
	private int getShareGold() {
		// Stays 0 for a type outside 1 to 4.
		int rtn = 0;
        switch (shareType) {
			case 1 : {
				rtn = taskInfo.getShareWeiboGold();
				break;
			}
			case 3 :{
				rtn = taskInfo.getShareQQGold();
				break;
			}
		    case 2 : {
		    	rtn = taskInfo.getShareWechatGold();
				break;
			}
		    case 4 :{
		    	rtn = taskInfo.getShareSmsGold();
				break;
			}
		}   	
		
		return rtn;
	}
	/**
	 * Shows the dialog on the UI thread, composes the picture off it, then displays and saves it
	 * back on the UI thread; an exception in makePic yields a null result.
	 */
	private class MakePicTask extends AsyncTask<Object, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
	    	progressDialog.show();
		} 

        @Override
        protected Bitmap doInBackground(Object... params) {
        	Bitmap bitmap = null;

        	try {
        		bitmap = makePic();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	return bitmap;
        }
        
		@Override
		protected void onPostExecute(Bitmap result) {
			imgView.setImageBitmap(result);
			// Writes to the path makePic chose, so the QQ upload and the next makePic call can
			// reuse the file.
			FileUtils.saveBitmapToSD(sharePicFile.getAbsolutePath(), result);
			progressDialog.cancel();
		}
	}

	
	/**
	 * Reuses the cached file when it decodes; otherwise downloads the avatar and composes it with
	 * nickname and number. Without a session, nickname and avatar stay empty and the number stays
	 * 0.
	 */
	private Bitmap makePic() {
		String nickname = "";
		String avatar = "";
		int num = 0;
		WJSession.SessionInfo sessionInfo = LocalStore.shareInstance().getSessionInfo();

		if (sessionInfo != null) {
			nickname = sessionInfo.getNick();
			num = sessionInfo.getNum();
			avatar = sessionInfo.getAvatar();
		}
		Bitmap bitmap = null;
		sharePicFile = new File(FileUtils.getImageCachePath() + MD5.hexdigest(avatar) + ".jpg");
		if (sharePicFile.exists()) {
			bitmap = BitmapFactory.decodeFile(sharePicFile.getAbsolutePath());
		}
		if (bitmap == null) {
			// Requests the avatar with a size suffix appended to its URL.
			byte[] imgData = HttpFile.getNetFile(String.format("%s_145x145.jpeg", avatar), null);
			Bitmap avatarBitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			bitmap = SharePicMaker.make(avatarBitmap, nickname, num);
		}
		return bitmap;
	}

	private String getShareLink() {
		int num = LocalStore.shareInstance().getSessionInfo().getNum();
		int src = 0;
		// Maps the channel to a source code, e.g. type 3 gives src=13.
		switch (shareType) {
			case 1:
				src = 11;
				break;
			case 2:
				src = 12;
				break;
			case 3:
				src = 13;
				break;
			case 4:
				src = 14;
				break;
		}
		// For base link "X", user number 42 and type 1 the result is "X?WeJuID=42&src=11".
		return String.format("%s?WeJuID=%d&src=%d", taskInfo.getShareLink(), num, src);
	}
	@Override
	public void onSuccess(com.valvitor.api.http.BaseResponse response) {
		super.onSuccess(response);
		// Status 1 means the upload worked; the returned image URL is then handed to the QQ share
		// together with the link.
		if (response.getStatus() == 1) {
			WJUploadInfo uploadInfo = (WJUploadInfo)response.getData();
			qqService.share(getResources().getString(R.string.wj_are_you), taskInfo.getShareText(), uploadInfo.getUrl(), getShareLink());
		}
		progressDialog.cancel();
	}

	@Override
	public void onFailure(com.valvitor.api.http.BaseResponse response) {
		super.onFailure(response);
		progressDialog.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the QQ service can finish its share flow.
		qqService.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
