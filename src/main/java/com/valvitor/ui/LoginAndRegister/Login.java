/*
 * Login screen that signs in with an account and password, or through Weibo, QQ or Weixin. Each
 * path stores its inputs in fields and sends a request tagged with a request type: 1 for password
 * and 2 for third-party. Because the activity is the listener, onSuccess switches on that type to
 * save credentials in LocalStore, open the registration check or start PhoneBindActivity. The QQ
 * and Weixin callbacks hop back with runOnUiThread before sending their request. Any success
 * starts the main activity, sets result 2 and finishes this screen.
 */
package com.valvitor.ui.LoginAndRegister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.LoginRequest;
import com.valvitor.api.http.request.RegisterCheckRequest;
import com.valvitor.api.http.request.ThirdparytyBindRequest;
import com.valvitor.api.http.request.ThirdparytyLoginRequest;
import com.valvitor.api.manager.QQService;
import com.valvitor.api.manager.WeiboService;
import com.valvitor.api.manager.WeixinService;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.AndroidUtils;
import com.valvitor.utils.BCConvertUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.ResizeLayout;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;

import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("HandlerLeak")
public class Login extends Activity implements View.OnClickListener, ResizeLayout.OnResizeListener, Handler.Callback, OnResponseListener {

	/**
	 * Third-party type code: 0 for password login, 1 Weibo, 2 QQ, 3 Weixin, as set by login() and
	 * the button callbacks; onSuccess reads it to decide what to store and whether to send the
	 * Weixin bind request.
	 */
	private int thirdpartyType;
	private String thirdpartyToken;
	private String thirdpartyID;
	private String thirdpartyNick;
	private String thirdpartyOpenid;
	/**
	 * account and pwd keep the last submitted values so onSuccess can save them and
	 * chooseToRegister(1) can forward them to RegisterStep1.
	 */
	private String account;
	private String pwd;
	/**
	 * phone and code stay null until PhoneBindActivity returns them; after that, every password
	 * login sends them along.
	 */
	private String phone;
	private String code;
	private Handler handler;
	/**
	 * Shared progress dialog for requests this activity listens to; onStart shows it and
	 * onSuccess/onFailure dismiss it, only for responses flagged isShowProgress.
	 */
	protected WJProgressDialog dialog;

	private ResizeLayout rlPage;

	// 第三方接入类
	private WeiboService weiboService = new WeiboService();
	private QQService qqService = new QQService();
	/**
	 * Created on the first Weixin button click, because getInstance needs this activity.
	 */
	private WeixinService wxService = null;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		handler = new Handler(this);
		dialog = new WJProgressDialog(this);
		rlPage = (ResizeLayout)findViewById(R.id.AppWidget);
		rlPage.setOnResizeListener(this);	
		
		findViewById(R.id.navigation_bar_register_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this); // 登陆
		findViewById(R.id.login_forget_btn).setOnClickListener(this); // 忘记密码
		findViewById(R.id.login_logo_img).setOnClickListener(this); // log图标
		((EditText) findViewById(R.id.login_account_edit)).setText(LocalStore.shareInstance().getAccount()); // 账号编辑框
		
		// When the password field gains focus it checks again 500 ms later, and if another view
		// has taken focus meanwhile the field takes it back.
		findViewById(R.id.login_pwd_edit).setOnFocusChangeListener( new View.OnFocusChangeListener() {
		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					v.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!v.hasFocus()){
								v.requestFocus();
							}
						}
					}, 500);
				}
			}
			
		});
		((EditText)findViewById(R.id.login_pwd_edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	        	boolean flag = false;
	            // The keyboard's Done action submits the same way as the login button; other
	            // actions return false so they are handled normally.
	            if (actionId == EditorInfo.IME_ACTION_DONE) { 
	            	login();
	            	flag = true;
	            }  
	            return flag;  
	        }  
	    }); 
		bindThirdpartyLogin(); // 绑定第三方登录
	
	}

	// 登录
	@SuppressWarnings("deprecation")
	private void login() {
		// The account is trimmed and passed through BCConvertUtils.qj2bj before the empty check;
		// the password is only trimmed.
		account = BCConvertUtils.qj2bj((((EditText) findViewById(R.id.login_account_edit)).getText().toString().trim()));
		pwd = ((EditText) findViewById(R.id.login_pwd_edit)).getText().toString().trim();
		thirdpartyType = 0;
		// An empty account is reported before an empty password, and in either case no request is
		// sent.
		if (account.length() < 1) {
			UIHelper.ToastErrorMessage(this, R.string.msg_not_user_null);
		} else if (pwd.length() < 1) {
			UIHelper.ToastErrorMessage(this, R.string.msg_not_pwd_null);
		} else {
			LoginRequest loginRequest = new LoginRequest();
			// Request type 1 routes the response to the first branch of onSuccess.
			loginRequest.setRequestType(1);
			loginRequest.setAccount(account);
			loginRequest.setPassword(pwd);
			loginRequest.setDevice_code(AndroidUtils.getDeviceId());
			loginRequest.setDevice_model(AndroidUtils.getModel());
			loginRequest.setSys_version(AndroidUtils.getVersion());
			loginRequest.setLanguage("1");
			loginRequest.setPhone(phone);
			loginRequest.setCode(code); 
			loginRequest.setOnResponseListener(this);
			loginRequest.executePost();
		}
	}

	private void loginThirdparty(int type,String id,String token,String open_id){
		ThirdparytyLoginRequest loginRequest = new ThirdparytyLoginRequest();
		// Request type 2 routes the response to the third-party branch of onSuccess.
		loginRequest.setRequestType(2);
		loginRequest.setThird_party_id(id);
		loginRequest.setThird_party_type(type);
		loginRequest.setThird_party_token(token);
		loginRequest.setThird_party_open_id(open_id);
		loginRequest.setDevice_code(AndroidUtils.getDeviceId());
		loginRequest.setDevice_model(AndroidUtils.getModel());
		loginRequest.setSys_version(AndroidUtils.getVersion());
		loginRequest.setLanguage("1");
		loginRequest.setOnResponseListener(this);
		loginRequest.executePost();
	}
	
	/**
	 * Weibo and QQ use this overload, which sends a null open id; Weixin calls the four-argument
	 * form with its openid.
	 */
	private void loginThirdparty(int type,String id,String token){
		loginThirdparty(type, id, token, null);
	}
	@Override
	public void onSuccess(BaseResponse responseName) {
		// Dismisses the dialog only for responses flagged to show progress, the same check onStart
		// uses to show it.
		if(responseName.isShowProgress()){
			dialog.dismiss();
		}
		boolean isSuccess = false;
		switch (responseName.getRequestType()) {
		case 1:
			// Status 1 saves the account and password and resets the stored third-party type to 0.
			// Status 2 runs the registration check with flag 1 so the typed credentials are
			// forwarded. Error code 1018 starts PhoneBindActivity with request code 1, and its
			// result re-enters login() through onActivityResult. Anything else is shown via
			// ErrorUtils.
			if (1 == responseName.getStatus()) { // 登录成功
				// Any exception from LocalStore is swallowed and leaves isSuccess false, so the
				// screen stays open without a message.
				try {					
					LocalStore.shareInstance().setAccount(account);
					LocalStore.shareInstance().setPassword(pwd);
					LocalStore.shareInstance().setThirdpartyType(0);
					isSuccess = true;
				} catch (Exception e) {
				}
			} else if (2 == responseName.getStatus()) {
				chooseToRegister(1);
			} else if(1018 == responseName.getError_code()){
				Intent intent = new Intent(this,PhoneBindActivity.class);
				startActivityForResult(intent, 1);
			}else { // 登录失败
				String msg = ErrorUtils.getErrorString(responseName.getError_code(), responseName.getError_msg());
				UIHelper.ToastErrorMessage(this, msg);
			}
			break;
		case 2:
			// This branch reads the status held by WJSession, not the status on the response
			// object.
			if (1 == WJSession.sharedWJSession().getStatus()) { // 登录成功
				try {					
					LocalStore.shareInstance().setThirdpartyType(thirdpartyType);
					LocalStore.shareInstance().setThirdpartyID(thirdpartyID);
					LocalStore.shareInstance().setThirdpartyToken(thirdpartyToken);
					isSuccess = true; 
					// After a Weixin login the stored type, id and token, plus the openid, are
					// also sent in a bind request; its callbacks are empty, so its outcome never
					// affects navigation.
					if(thirdpartyType == 3){

						runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										 bindWeixinAndLogin(thirdpartyType,thirdpartyID,thirdpartyToken,thirdpartyOpenid);		 
									}
								});
						
					}
					
				}catch(Exception e){
					
				}		
			}else if(1004 == responseName.getError_code()){		
				// Error 1004 runs the registration check with flag -1, which forwards the
				// third-party type, id, token and nickname to RegisterStep1.
				chooseToRegister(-1);
			} else { // 登录失败
				String msg = ErrorUtils.getErrorString(responseName.getError_code(), responseName.getError_msg());
				UIHelper.ToastErrorMessage(this, msg);
			}
			break;
		}
		// Starts the main activity, reports result code 2 to the caller, finishes, and then asks
		// LBSUtils to update.
		if(isSuccess){
			UIHelper.startMainActivity(this,0,true);
			setResult(2);  
			finish();
			LBSUtils.sharedLBSService().update();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_bar_register_btn: // 注册
			chooseToRegister(0);
			break;
		case R.id.login_forget_btn: // 忘记密码
			forgetPwd();
			break;
		case R.id.login_btn: // 登录
			login();
			break;
		}
	}

	
	/**
	 * The phone option is listed first, so choosing index 0 passes position 1 (phone mode) and any
	 * other index passes 0 (email mode) to ForgetPasswordtActivity.
	 */
	private void forgetPwd(){
		PopupListDialogWidget w = new PopupListDialogWidget(this);
		w.setTitle(R.string.title_forget_pwd);
		w.setAdapter(new String[]{getResources().getString(R.string.pwd_for_phone),getResources().getString(R.string.pwd_for_email)});
		w.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				Intent intent = new Intent(Login.this, ForgetPasswordtActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position",obj.getWhat() == 0 ? 1 : 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		w.showPopupWindow();
	}
	
	/**
	 * Sends a RegisterCheckRequest with its own dialog and listener, separate from the shared
	 * dialog. On status 1 it opens RegisterStep1 with "flag" set to the given value: 1 adds the
	 * typed account and password, -1 adds the third-party values, and 0 adds nothing. When the
	 * response data is true it also puts "need_phone" = 1.
	 */
	private void chooseToRegister(final int flag) {
		final WJProgressDialog _dialog = new WJProgressDialog(this);
		RegisterCheckRequest request = new RegisterCheckRequest();
		request.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onSuccess(BaseResponse responseName) {
				_dialog.dismiss();
				if (1 == responseName.getStatus()) {
					Boolean flag2 = (Boolean) responseName.getData();
					Intent intent = new Intent(Login.this, RegisterStep1.class);
					Bundle bundle = new Bundle();
					if(flag == 1){
						bundle.putString("account", Login.this.account);
						bundle.putString("pwd", Login.this.pwd);
					}else if(flag == -1){
						bundle.putInt("thirdpartyType", Login.this.thirdpartyType);
						bundle.putString("thirdpartyID", Login.this.thirdpartyID);
						bundle.putString("thirdpartyToken", Login.this.thirdpartyToken);
						bundle.putString("thirdpartyNick", Login.this.thirdpartyNick);
					}
					bundle.putInt("flag", flag);
					if(flag2){
						bundle.putInt("need_phone", 1);
					}
					intent.putExtras(bundle);
					Login.this.startActivity(intent);
				} else {
					UIHelper.ToastErrorMessage(Login.this, ErrorUtils.getErrorString(responseName.getError_code(), responseName.getError_msg()));
				}
			}

			@Override
			public void onStart(BaseResponse responseName) {
				_dialog.setMsgText(R.string.msg_register_check);
				_dialog.show();
			}

			@Override
			public void onFailure(BaseResponse responseName) {
				_dialog.dismiss();
				UIHelper.ToastErrorMessage(Login.this, R.string.msg_error_wait);
			}
		});
		request.executePost();
	}


	// 绑定第三方登录按钮
	private void bindThirdpartyLogin() {
		// 微博
		findViewById(R.id.login_weibo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo's callback supplies access_token, uid and userName, and the login request
				// is sent straight from within the callback.
				weiboService.login(Login.this, new WeiboService.CallBackListener() {
							@Override
							public void callback(Bundle values) {
								// 在这里得到用户的信息
								thirdpartyToken = values.getString("access_token");
								thirdpartyType = 1;
								thirdpartyID = values.getString("uid");
								thirdpartyNick = values.getString("userName");
								loginThirdparty(thirdpartyType, thirdpartyID, thirdpartyToken);
							}
				});
			}
		});
		// qq
		findViewById(R.id.login_qq_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqService.login(Login.this, new QQService.CallBackLoginListener() {
					@Override
					public void callback(JSONObject data) {
						// The QQ login result gives the openid, used as the id, and the token. The
						// nickname comes from a second getSimpleUserInfo call, and the server
						// request is sent only after that call answers.
						thirdpartyType = 2;
						thirdpartyID = data.optString("openid", "");
						thirdpartyToken = data.optString("access_token", "");
						qqService.getSimpleUserInfo(new QQService.CallBackGetSimpleUserinfoListener() {
							@Override
							public void callback(JSONObject data) {
								thirdpartyNick = data.optString("nickname", "");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loginThirdparty(thirdpartyType, thirdpartyID, thirdpartyToken);
									}
								});
							
							}
						});
					}
				});
			}
		});
		// 微信
		findViewById(R.id.login_weixin_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weixin takes two steps: login yields a "token", and getWXGetAccessToken
				// exchanges it for unionid, access_token, openid and nickname. The unionid becomes
				// the id sent to the server, and setOptState(1) is set before each attempt.
				wxService =	WeixinService.getInstance(Login.this);
				WeixinService.setOptState(1);
				wxService.login(new WeixinService.CallBackWXLoginListener() {
							@Override
							public void callback(final Bundle data) {
								wxService.getWXGetAccessToken(data.getString("token"),
										new WeixinService.CallBackWXLoginListener() {
											@Override
											public void callback(Bundle data) {
												thirdpartyType = 3;
												thirdpartyID = data.getString("unionid");
												thirdpartyToken = data.getString("access_token");
												thirdpartyOpenid = data.getString("openid");
												thirdpartyNick = data.getString("nickname");
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														loginThirdparty(thirdpartyType, thirdpartyID, thirdpartyToken,thirdpartyOpenid);
													}
												});
											}
										});
							}
						});
			}
		});
	}
	
	private void bindWeixinAndLogin(int type,String id,String token,String open_id){
		ThirdparytyBindRequest request = new ThirdparytyBindRequest();
		request.setThird_party_type(type);
		request.setThird_party_id(id);
		request.setThird_party_token(token);
		request.setThird_party_open_id(open_id);
		request.setOnResponseListener(new OnResponseListener(){
	
			@Override
			public void onStart(BaseResponse responseName) {
			}
			@Override
			public void onFailure(BaseResponse responseName) {
			}
			@Override
			public void onSuccess(BaseResponse responseName) {
			}

		});
		request.executePost(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result -2 retries the login; the returned phone and code are
		// kept so login() includes them. Every result is also passed on to the Weibo and QQ
		// services.
		if(resultCode == -2 && requestCode == 1){
			phone = data.getStringExtra("phone");
			code = data.getStringExtra("code");
			login();
		}
		weiboService.onActivityResult(requestCode, resultCode, data);
		qqService.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A height drop of more than 10 px, for example from 800 to 500, posts message 1; growth
		// and smaller changes post nothing.
		if (oldh-h>10){
			handler.sendEmptyMessage(1);
		}
		Log.d("[OnResize]", String.format("%d-%d-%d-%d", w,h,oldw,oldh));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message scrolls the form to a fixed 120 dp offset converted to pixels; returning
		// false leaves the message unconsumed.
		ScrollView scrollview = (ScrollView) rlPage.findViewById(R.id.scroll);		
		scrollview.scrollTo(0, UIHelper.dipToPx(this, 120));
		return false;
	}
	@Override
	public void onStart(BaseResponse responseName) {
		// The shared dialog is shown only when the response asks for progress and isDismiss() is
		// false.
		if(responseName.isShowProgress() && !dialog.isDismiss())
			dialog.show();
		
	}

	@Override
	public void onFailure(BaseResponse responseName) {
		if(responseName.isShowProgress())
			dialog.dismiss();
		// Failures always show the server's error message, whether or not a dialog was shown.
		UIHelper.ToastErrorMessage(this,responseName.getError_msg());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity.
		if(dialog!=null)
			dialog.dismiss();
	}
}
