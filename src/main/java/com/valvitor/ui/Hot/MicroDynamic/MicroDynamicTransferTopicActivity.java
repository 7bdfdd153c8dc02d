/*
 * Lets the user repost an existing dynamic with an added comment of up to 200 characters. onCreate
 * reads the dynamic's id, author nick, text, photo, content type, voice clip and earlier repost
 * chain from the intent extras, then runs initUi, initData and initEvent in that order. initData
 * prefills the editor with the earlier reposts joined by "//" and shows the original text with the
 * author and "#...#" topics colored, using the positions kept in indexOfNumberSign. On publish,
 * getTransfersJsonStr splits the edited text back into nick/userID/text entries and
 * dynamicTransferRequest posts them, closing the screen with result -2 on success.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TransfersInfo;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicTransferRequest;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.VoicePlayerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题页面，转发时界面
 * 
 */
public class MicroDynamicTransferTopicActivity extends WJBaseActivity {
	private Context context;
	private EditText et_text;
	private TextView tv_left_word_count;

	private NetImageView iv_transfer_photo;
	private TextView tv_transfer_words;
	private TextView tv_transfer_topic;
	private VoicePlayerView rl_voice_player;
	/**
	 * Earlier reposts in chain order, replaced in onCreate by the intent's list; used to prefill
	 * the editor and to map nicks back to user IDs.
	 */
	private ArrayList<TransfersInfo> transfersInfoList = new ArrayList<TransfersInfo>();
	/**
	 * Absolute positions of '#' in the preview text; getIndexOfNumberSign fills it, initData
	 * prepends the nick bounds, and getHtmlStr consumes it in pairs.
	 */
	private ArrayList<Integer> indexOfNumberSign=new ArrayList<Integer>();

	/**
	 * oldCount is the last seen editor length and leftCount is 200 minus it; only the text watcher
	 * updates them, so both stay 0 until the first edit.
	 */
	private int oldCount;
	private int leftCount;

	private long dynamicID;
	private String photoUrl;
	private String text;
	private String nick;

	private int dynamicContentType;
	private int voiceTime;
	private String voicePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_transfer_topic);
		setTitleView(R.string.transfer_topic);

		Intent in = getIntent();
		Bundle b = null;
		if (in != null) {
			b = in.getExtras();
			if (b != null) {
				dynamicContentType = b.getInt("dynamicContentType", 0);
				dynamicID = b.getLong("dynamicID", 0);
				photoUrl = b.getString("photoUrl");
				text = b.getString("text");

				nick = b.getString("nick");
				transfersInfoList = (ArrayList<TransfersInfo>) in.getSerializableExtra("transfersInfoList");

				// content types 3 and 5 carry a voice clip
				if (dynamicContentType == 3 || dynamicContentType == 5) {
					voiceTime = b.getInt("voiceTime", 0);
					voicePath = b.getString("voicePath");
				}
			}
		}
		// Missing extras or a missing nick close the screen before any view is bound, since the
		// preview is built from nick.
		if (in == null || b == null || nick == null) {
			finish();
			return;
		}

		initUi();
		initData();
		initEvent();

	}

	private void initUi() {
		et_text = (EditText) findViewById(R.id.et_text);
		tv_left_word_count = (TextView) findViewById(R.id.tv_left_word_count);
		iv_transfer_photo = (NetImageView) findViewById(R.id.iv_transfer_photo);
		tv_transfer_words = (TextView) findViewById(R.id.tv_transfer_words);
		tv_transfer_topic = (TextView) findViewById(R.id.tv_transfer_topic);
		rl_voice_player = (VoicePlayerView) findViewById(R.id.rl_voice_player);
		tv_left_word_count = (TextView) findViewById(R.id.tv_left_word_count);
	}

	/**
	 * Builds the editor's initial text; for entries A "hi" and B "yo" the loop gives "A：hi//B：yo"
	 * and the prefix step returns "//A：hi//B：yo", leaving the caret position 0 free for the user's
	 * own comment.
	 */
	private String getTransfersInfoStr() {
		String str = "";

		int size = transfersInfoList.size();
		if (size > 0) {
			if (!StringUtils.isEmpty(transfersInfoList.get(0).getText())) {
				str += transfersInfoList.get(0).getNick() + "：" + transfersInfoList.get(0).getText();
			}
		}
		// Entries after the first are appended even when their text is empty; only the first is
		// skipped on empty text.
		for (int i = 1; i < size; i++) {
			str += "//" + transfersInfoList.get(i).getNick() + "：" + transfersInfoList.get(i).getText();
		}
		// Ensures the chain starts with "//", so text typed before it is read as the user's own
		// comment when getTransfersJsonStr splits it.
		if (!StringUtils.isEmpty(str) && !str.startsWith("//")) {
			str = "//" + str;
		}
		return str;
	}
	/**
	 * Records up to six absolute '#' positions; for "Al:hi #go# x" it finds 6, then searches "go#
	 * x" and finds relative 2, which becomes 6 + 1 + 2 = 9.
	 */
	private void getIndexOfNumberSign(String str){
		String strTemp=str;
		int indexTemp=strTemp.indexOf("#");
		int indexTotal=0;
		indexOfNumberSign.clear();
		while(indexTemp!=-1){
			indexTotal+=indexTemp;
			indexOfNumberSign.add(indexTotal);
			if(indexOfNumberSign.size()>=6){
				break;
			}
			strTemp=strTemp.substring(indexTemp+1);
			indexTemp=strTemp.indexOf("#");
			
			// strTemp now starts one past the found '#', so one is added to turn the next relative
			// index into an absolute one.
			indexTotal++;
		}
		
	}
	/**
	 * Colors spans given as pairs of start and inclusive end positions from indexOfNumberSign;
	 * with type 1 and at least one '#', the first pair is the nick span and gets its own color
	 * before being removed.
	 */
	private SpannableString getHtmlStr(String str,int type){
		SpannableString ss=new SpannableString(str);
		if(type==1&&indexOfNumberSign.size()>2){
			int indexStar=indexOfNumberSign.get(0);
			int indeEnd=indexOfNumberSign.get(1)+1;
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff2c5b77)), indexStar, indeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			indexOfNumberSign.remove(0);
			indexOfNumberSign.remove(0);
		}
		// Remaining positions pair up as opening and closing '#'; an odd last '#' has no partner
		// and is left uncolored.
		int size=indexOfNumberSign.size()/2;
		for(int i=0;i<size;i++){
			int indexStar=indexOfNumberSign.get(i*2);
			int indeEnd=indexOfNumberSign.get(i*2+1)+1;
			// A pair with text between the marks (span longer than 2) gets one color; an empty
			// "##" gets the grey one.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(indeEnd-indexStar>2?R.color.color_fff8a38b:R.color.color_999999)), indexStar, indeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return ss;
	}
	private void initData() {
		tv_left_word_count.setText("200");
		et_text.setText(getTransfersInfoStr());
		et_text.setSelection(0);
		iv_transfer_photo.load160X160Image(photoUrl);
		SpannableString ss = new SpannableString("");
		// Uses an ASCII colon, unlike the full-width one in the editor chain, so the nick span [0,
		// nick.length()+1) covers the nick and its colon.
		String textTemp = nick + ":" + text;
		getIndexOfNumberSign(textTemp);
		// With "Al:hi #go# x" the list becomes [0, 2, 6, 9]; getHtmlStr colors "Al:" and then
		// "#go#".
		indexOfNumberSign.add(0, 0);
		indexOfNumberSign.add(1, nick.length());
		ss = getHtmlStr(textTemp, 1);
		// Voice dynamics show the text in the topic view beside the player; everything else uses
		// the words view and hides the player.
		if (voiceTime > 0 && (dynamicContentType == 3 || dynamicContentType == 5)) {
			tv_transfer_topic.setText(ss);
			rl_voice_player.setAudioUrl(voicePath, voiceTime);
			rl_voice_player.setState(false);
			tv_transfer_topic.setVisibility(View.VISIBLE);
			rl_voice_player.setVisibility(View.VISIBLE);
		} else {
			tv_transfer_words.setText(ss);
			tv_transfer_words.setVisibility(View.VISIBLE);
			rl_voice_player.setVisibility(View.GONE);
		}

		UIHelper.showInputMethod(et_text, 300);
	}

	/**
	 * Returns the first case-insensitive nick match in transfersInfoList, or 0 when none matches,
	 * which callers treat as an unknown nick.
	 */
	private long getUserID(String nick) {
		long userID = 0;
		for (TransfersInfo transfersInfo : transfersInfoList) {
			if (transfersInfo.getNick().equalsIgnoreCase(nick)) {
				userID = transfersInfo.getUserID();
				break;
			}
		}
		return userID;
	}

	// Splits the input at "//" into nick/text/userID entries; parts whose nick is unknown
	// are appended to the previous entry, or credited to the current user if there is none.
	private JSONArray getTransfersJsonStr() {
		String text = et_text.getText().toString();
		String nick;
		JSONArray jsonArray = new JSONArray();
		try {
			while (true) {
				JSONObject job = new JSONObject();
				String strBefore = "";
				String strAfter = "";

				// Trace for "nice//A：hi//B：yo" with A and B known: "nice" has no colon and becomes
				// the current user's entry, then A and B each get their own entry.
				int index = text.indexOf("//");

				if (index != -1) {
					strBefore = text.substring(0, index);
					strAfter = text.substring(index + 2);

					text = strAfter;

					// Looks for the full-width colon written by getTransfersInfoStr; a nick not
					// found by getUserID is merged into the previous entry rather than starting
					// one.
					index = strBefore.indexOf("：");
					if (index != -1) {
						nick = strBefore.substring(0, index);
						long userID = getUserID(nick);
						if (userID > 0) {
							job.put("nick", nick);
							job.put("userID", userID);
							job.put("text", strBefore.substring(index + 1));
							jsonArray.put(job);
						} else {
							int length = jsonArray.length();
							if (length > 0) {
								JSONObject jobExistTemp = jsonArray.getJSONObject(length - 1);
								String s = jobExistTemp.getString("text");
								s = s + "//" + strBefore;
								jobExistTemp.put("text", s);
							} else {
								nick = WJSession.sharedWJSession().getNick();
								userID = WJSession.sharedWJSession().getUserid();
								job.put("nick", nick);
								job.put("userID", userID);
								job.put("text", strBefore);
								jsonArray.put(job);
							}
						}
					} else {
						int length = jsonArray.length();
						if (length > 0) {
							JSONObject jobExistTemp = jsonArray.getJSONObject(length - 1);
							String s = jobExistTemp.getString("text");
							s = s + "//" + strBefore;
							jobExistTemp.put("text", s);
						} else {
							nick = WJSession.sharedWJSession().getNick();
							long userID = WJSession.sharedWJSession().getUserid();
							job.put("nick", nick);
							job.put("userID", userID);
							job.put("text", strBefore);
							jsonArray.put(job);
						}
					}
				} else {
					// Last segment after the final "//", handled like the others before the loop
					// ends.
					index = text.indexOf("：");
					if (index != -1) {
						nick = text.substring(0, index);
						long userID = getUserID(nick);
						if (userID > 0) {
							job.put("nick", nick);
							job.put("userID", userID);
							job.put("text", text.substring(index + 1));
							jsonArray.put(job);
						} else {
							int length = jsonArray.length();
							if (length > 0) {
								JSONObject jobExistTemp = jsonArray.getJSONObject(length - 1);
								String s = jobExistTemp.getString("text");
								s = s + "//" + text;
								jobExistTemp.put("text", s);
							} else {
								nick = WJSession.sharedWJSession().getNick();
								job.put("nick", nick);
								job.put("userID", WJSession.sharedWJSession().getUserid());
								job.put("text", text);
								jsonArray.put(job);
							}
						}
					} else {
						nick = WJSession.sharedWJSession().getNick();
						long userID = WJSession.sharedWJSession().getUserid();
						job.put("nick", nick);
						job.put("userID", userID);
						job.put("text", text);
						jsonArray.put(job);
					}
					break;
				}
			}
		} catch (Exception e) {
			// A JSON error stops parsing and the entries built so far are returned.
			e.printStackTrace();
		}
		return jsonArray;
	}

	private void initEvent() {

		setTitleRightBtn(getResourcesData(R.string.publish), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// leftCount below 0 means more than 200 characters; trimmed empty text is also
				// refused.
				if (leftCount < 0) {
					UIHelper.ToastErrorMessage(context, R.string.msg_max_transfer_words);
					return;
				}
				if (!StringUtils.isEmpty(et_text.getText().toString().trim())) {
					dynamicTransferRequest();
				} else {
					UIHelper.ToastErrorMessage(context, R.string.msg_transfer_content);
				}
			}
		});

		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Updates only when the length changes; the counter stays hidden until 10 or fewer
				// characters remain, and shows negatives past 200.
				if (oldCount != et_text.length()) {
					oldCount = et_text.length();
					leftCount = 200 - oldCount;
					tv_left_word_count.setText(leftCount + "");
					tv_left_word_count.setVisibility(leftCount <= 10 ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 转发动态
	 */
	private void dynamicTransferRequest() {
		DynamicTransferRequest req = new DynamicTransferRequest();
		req.setDynamicID(dynamicID);
		JSONArray array = getTransfersJsonStr();
		JSONArray array2 = new JSONArray();
		String inputText = "";
		// Entry 0 from getTransfersJsonStr is the user's comment and is sent as text; the remaining
		// entries form the transfers chain. When the typed text starts with "//", both are sent empty.
		if (!et_text.getText().toString().startsWith("//")) {
			if (array.length() > 0) {
				try {
					// The optString call yields an empty string when the first entry has no text.
					inputText = ((JSONObject) array.get(0)).optString("text");
					
					int len = array.length();
					for (int i = 1; i < len; i++) {
						array2.put(array.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}

		req.setTransfers(array2.toString());
		req.setText(inputText);
		

		req.setOnResponseListener(new OnResponseListener.Default(context) {

			@Override
			public void onStart(BaseResponse response) {
				super.onStart(response);
			}

			@Override
			public void onFailure(BaseResponse response) {
				super.onFailure(response);
				UIHelper.ToastErrorMessage(context, response.getError_msg());
			}

			@Override
			public void onSuccess(BaseResponse response) {
				super.onSuccess(response);
				if (response.getStatus() == 1) {
					UIHelper.ToastGoodMessage(context, R.string.transfer_success);
					// Result code -2 tells the launching screen the repost succeeded.
					setResult(-2);
					finish();
				} else {
					UIHelper.ToastErrorMessage(context, response.getError_msg());
				}
			}
		});

		req.executePost(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
