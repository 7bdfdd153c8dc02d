/*
 * Edits one of two notification settings, chosen by the boolean extra harassmentDisturbModel. When
 * the extra is true, or when no extras are passed, the screen sets a do-not-disturb period on two
 * hour wheels; otherwise it sets a single harassment on/off switch. The saved value is loaded from
 * LocalStore and copied into the old* fields. Pressing back compares the current choice with those
 * fields and, only if something changed, posts a HarassmentDisturbRequest behind a progress
 * dialog. The new value is written to LocalStore and the screen closed only on status 1;
 * do-not-disturb is kept as "start,end" hours or "off", harassment as 1 or 0.
 */
package com.valvitor.ui.Settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.HarassmentDisturbRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Logger;
import com.valvitor.utils.NumberUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.titlebar.NavigationBar;
import com.valvitor.widget.wheel.TosAdapterView;
import com.valvitor.widget.wheel.TosGallery;
import com.valvitor.widget.wheel.WheelView;

/** 
 * 名称: 骚扰与勿扰
 */
public class HarassmentDisturbView extends FragmentActivity implements
		OnResponseListener {
	public static final String TIMEPICKER_TAG = "timepicker";
	private Logger logger = new Logger(this.getClass().getSimpleName());
	private NavigationBar navigation_bar;
	/**
	 * True selects do-not-disturb mode and false selects harassment mode; it stays true when the
	 * intent carries no extras.
	 */
	private boolean haraDisModelType = true;
	/**
	 * Progress dialog shown while a save request runs; it is dismissed in both response callbacks
	 * and in onDestroy.
	 */
	protected WJProgressDialog dialog;
	
	private TextView tvName,tvDetails,tvSelect;
	private CheckBox cBoxModel;
	private LinearLayout llDisturb;
	private WheelView wheelStartDisturb;
	private WheelView wheelEndDisturb;
	/**
	 * One request object is reused for saves; its flag is set from haraDisModelType before every
	 * post.
	 */
	private HarassmentDisturbRequest request = new HarassmentDisturbRequest();
	
	/**
	 * Do-not-disturb value as read from LocalStore: empty, "off", or two hours such as "22,8".
	 * saveCheckTime overwrites it with the pending value, which onSuccess then persists.
	 */
	private String notifyNoTime;
	/**
	 * Harassment setting from LocalStore; 1 means checked and any other value means unchecked.
	 */
	private int notifyUserMsg;
	
	/**
	 * Start wheel entries: index i is hour i, so positions map directly to hours 0 to 23.
	 */
	private String[] dateStartArgs = new String[] { "00:00","01:00", "02:00",
			"03:00", "04:00","05:00", "06:00","07:00", "08:00",
			"09:00", "10:00","11:00", "12:00","13:00", "14:00",
			"15:00", "16:00","17:00", "18:00","19:00", "20:00",
			"21:00", "22:00","23:00" };
	/**
	 * End wheel entries are shifted by one: index i is hour i + 1, giving 1 to 24. This is why
	 * setSelection subtracts 1 and the end listener adds 1.
	 */
	private String[] dateEndArgs = new String[] { "01:00", "02:00",
			"03:00", "04:00","05:00", "06:00","07:00", "08:00",
			"09:00", "10:00","11:00", "12:00","13:00", "14:00",
			"15:00", "16:00","17:00", "18:00","19:00", "20:00",
			"21:00", "22:00","23:00","24:00" };

	// 默认勿扰时段 22:00 至 8:00
	private int startTimeHour = 22;
	private int endTimeHour = 8;
	/**
	 * Values as loaded at startup; isSaveTime and isSaveHarassment compare against them so that an
	 * unchanged screen sends no request.
	 */
	private int oldStartTimeHour = 22;
	private int oldEndTimeHour = 8;
	private boolean oldSelectState = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harassment_disturb_view);
		fillViewsByID();
		initFormatData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back starts the save, then falls through to the default key handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			saveCheckTime();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void fillViewsByID(){
		navigation_bar = (NavigationBar) findViewById(R.id.navigation_Bar);
		
		tvName = (TextView) findViewById(R.id.HaraDisturbModelText);
		tvDetails = (TextView) findViewById(R.id.HaraDisturbDetailsText);
		cBoxModel = (CheckBox) findViewById(R.id.HaraDisturbModelcBox);
		llDisturb = (LinearLayout) findViewById(R.id.HaraDisturbModelWheelLayout);
		tvSelect = (TextView) findViewById(R.id.HaraDisturbModelWheelLayoutSelectDateText);	
		wheelStartDisturb = (WheelView) findViewById(R.id.HaraDisturbModelWheelStartWheel);
		wheelEndDisturb = (WheelView) findViewById(R.id.HaraDisturbModelWheelEndWheel);
		findViewById(R.id.LayoutOne).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the row toggles the checkbox in code, which does not fire the checkbox's
				// own click listener, so the wheel area is refreshed here as well.
				cBoxModel.setChecked(!cBoxModel.isChecked());
				displayCheckTimeDialogView();		
			}
		});
	}
	private void initFormatData(){
		dialog= new WJProgressDialog(this);
		
		// Missing extras leave haraDisModelType at its default of true.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			haraDisModelType =  bundle.getBoolean("harassmentDisturbModel");//Get Back View Type True Disturb False Harassment
		}
		
		notifyNoTime = LocalStore.shareInstance().getNotDisturbDate();
		// 个人设置的通知消息（勿扰时间 或 是否骚扰）
		notifyUserMsg = LocalStore.shareInstance().getTheHarassment();
		
		logger.i("Model Type Details Time : "+notifyNoTime+" ** Msg :"+notifyUserMsg);
		
		if(haraDisModelType){
			// 勿扰模式 
			navigation_bar.setTitleBar(R.string.donotdisturb);
			tvName.setText(R.string.donotdisturb);
			tvDetails.setText(R.string.donotdisturb_details);
			
			// Empty or "off" means the period is disabled; anything else is parsed as two
			// comma-separated hours.
			if (StringUtils.isEmpty(notifyNoTime) || notifyNoTime.equalsIgnoreCase("off")) {
				cBoxModel.setChecked(false);
				oldSelectState = false;
			} else {
				logger.i("勿扰时段:" + notifyNoTime);
				// 设置界面数据
				cBoxModel.setChecked(true);
				oldSelectState = true;
				// For "22,8" this gives start 22 and end 8. Both the current and old fields get
				// these values, so the screen starts out unchanged.
				String times[] = notifyNoTime.split(",");
				setStartTimeHour(NumberUtils.toInt(times[0]));
				setEndTimeHour(NumberUtils.toInt(times[1]));
				setOldStartTimeHour(NumberUtils.toInt(times[0]));
				setOldEndTimeHour(NumberUtils.toInt(times[1]));
			}
			// 显示骚扰勿扰时间段
			displayCheckTimeDialogView();
		}else{ 
			// 骚扰通知
			navigation_bar.setTitleBar(R.string.harassment);
			tvName.setText(R.string.harassment);
			tvDetails.setText(R.string.harassment_details);
			
			// In harassment mode this call only hides the wheel views, so its order against
			// setChecked does not matter.
			displayCheckTimeDialogView();
			
			if(notifyUserMsg == 1){
				cBoxModel.setChecked(true);
				oldSelectState = true;
			}else{
				cBoxModel.setChecked(false);
				oldSelectState = false;
			}
		}
		
		// A checkbox click has already flipped the box's state when this runs, so the wheels
		// follow the new state.
		cBoxModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayCheckTimeDialogView();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still showing when the activity goes away.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/** 显示勿扰选择时间层 勿扰 */
	private void displayCheckTimeDialogView() {
		// Harassment mode never shows the wheels or the selected-period text.
		if (!haraDisModelType) {
			tvSelect.setVisibility(View.GONE);
			llDisturb.setVisibility(View.GONE);
		} else {
			if (cBoxModel.isChecked()) {
				llDisturb.setVisibility(View.VISIBLE);
				
				// Adapters and listeners are rebuilt on every call in which the checkbox is on.
				wheelStartDisturb.setAdapter(new DisturbSelectAdapter(dateStartArgs));
				wheelStartDisturb.setOnItemSelectedListener(new DisturbSelectStartListener());
				// Wheel positions come from the current hours. The end wheel uses endHour - 1
				// because its array is shifted; for example, end hour 8 selects index 7, "08:00".
				wheelStartDisturb.setSelection(getStartTimeHour());
				
				wheelEndDisturb.setAdapter(new DisturbSelectAdapter(dateEndArgs));
				wheelEndDisturb.setOnItemSelectedListener(new DisturbSelectEndListener());
				wheelEndDisturb.setSelection(getEndTimeHour()-1);
				
				tvSelect.setVisibility(View.VISIBLE);
			} else {
				llDisturb.setVisibility(View.GONE);
				tvSelect.setVisibility(View.GONE);
			}
		}
	}
	/*
	 * 保存勿扰时间
	 */
	private  void saveCheckTime() {

		request.setFlag(haraDisModelType);
		if (haraDisModelType) {
			// Returns with no request and no dialog when nothing differs from the loaded values,
			// so back navigation goes on unchanged.
			if(!isSaveTime()){
				return;
			}
		    if(cBoxModel.isChecked()){
		    	dialog.setMsgText(R.string.msg_saving_disturb);
		    	request.setStartTime(getStartTimeHour());
		    	request.setEndTime(getEndTimeHour());	 // 设置请求时间
		    	// Builds the same "start,end" form that initFormatData parses, such as "22,8"; the
		    	// value is persisted only in onSuccess.
		    	notifyNoTime = getStartTimeHour()+","+getEndTimeHour();
		    	request.setDisturb(notifyNoTime);
		    }else{
		    	// Turning the period off sends "off" with no start or end hours.
		    	notifyNoTime = "off";
		    	request.setDisturb("off");
		    }
		}else{
			if(!isSaveHarassment()){ 
				return;
			}
			dialog.setMsgText(R.string.msg_saving_harassment);
			// The harassment state is sent as 1 for checked and 0 for unchecked, matching what
			// onSuccess stores.
			request.setIsChecked(cBoxModel.isChecked()?1:0);
		}	
		dialog.show();
		request.setOnResponseListener(this);
		// The response is delivered to this activity's OnResponseListener methods below.
		request.executePost();
	}

	@Override
	public void onStart(BaseResponse response) {
	}
	@Override
	public void onFailure(BaseResponse response) {
		// A failed request keeps the screen open and stores nothing.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		UIHelper.ToastMessage(this, R.string.msg_save_failure);
	}
	@Override
	public void onSuccess(BaseResponse response) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		// Only status 1 persists the value and closes the screen; any other status shows the
		// failure toast and keeps the screen open.
		if(response.getStatus() == 1){
			UIHelper.ToastMessage(this, R.string.msg_save_success);
			if(haraDisModelType){
				LocalStore.shareInstance().setNotDisturbDate(notifyNoTime);
			}else{
				LocalStore.shareInstance().setTheHarassment(cBoxModel.isChecked()?1:0);
			}
			finish();
		}else{
			UIHelper.ToastMessage(this, R.string.msg_save_failure);
		}
	}
	

	/** 选择完后刷新显示早中晚时间点(勿扰)*/
	private void selectDate() {
		
	    // Builds a label such as "22:00  to  8:00", with R.string.to in the middle. Hours are not
	    // zero-padded, so 8 shows as 8:00.
	    StringBuffer sb = new StringBuffer();
	    sb.append(getStartTimeHour());
	    sb.append(":00  ").append(getResources().getString(R.string.to)).append("  ");
	    sb.append(getEndTimeHour());
	    sb.append(":00");
	    tvSelect.setText(sb.toString());
	}

	public int getStartTimeHour() {
		return startTimeHour;
	}

	public void setStartTimeHour(int startTimeHour) {
		this.startTimeHour = startTimeHour;
	}

	public int getEndTimeHour() {
		return endTimeHour;
	}

	public void setEndTimeHour(int endTimeHour) {
		this.endTimeHour = endTimeHour;
	}

	public void setOldStartTimeHour(int oldStartTimeHour) {
		this.oldStartTimeHour = oldStartTimeHour;
	}
	public void setOldEndTimeHour(int oldEndTimeHour) {
		this.oldEndTimeHour = oldEndTimeHour;
	}
	/** 判断勿扰时间是否有改变 */
	public boolean isSaveTime(){
		// True when either hour or the on/off state differs from the loaded values; for example,
		// moving the end from 8 to 7 with the box still checked returns true.
		if( startTimeHour != oldStartTimeHour || endTimeHour != oldEndTimeHour || oldSelectState != cBoxModel.isChecked()){
			return true;
		}
		return false;
	}
	public boolean isSaveHarassment(){
		// XOR is true exactly when the checkbox state differs from the loaded one.
		if(oldSelectState ^ cBoxModel.isChecked()){
			return true;
		}
		return false;
	}

	/*
	 * 勿扰选择条目配置器
	 */
	private class DisturbSelectAdapter extends BaseAdapter {
		private String[] dateArgs;
		public DisturbSelectAdapter(String[] dateArgs) {
			this.dateArgs = dateArgs;
		}
		@Override
		public int getCount() {
			return dateArgs.length;
		}
		/**
		 * Row size fields are set when each adapter is created: full width, and 50 dip converted
		 * to pixels through UIHelper.dipToPx.
		 */
		int mWidth = ViewGroup.LayoutParams.FILL_PARENT;
		int mHeight = UIHelper.dipToPx(HarassmentDisturbView.this, 50);

		@Override
		public Object getItem(int position) {
			return dateArgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			// New rows are styled once when created; a recycled convertView only gets its text
			// replaced below.
			if (convertView == null) {
				convertView = new TextView(HarassmentDisturbView.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,mHeight));
	            tv = (TextView) convertView;
	            tv.setGravity(Gravity.CENTER);
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
	            tv.setTextColor(Color.BLACK);
			}
			if (tv == null) {
	            tv = (TextView) convertView;
	        }
	        tv.setText(String.format("%s", getItem(position)));
			return convertView;
		}
	}
	// 勿扰选中开始时间
	private class DisturbSelectStartListener implements TosAdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// The start wheel position equals the hour; for example, position 22 gives 22.
			setStartTimeHour(position);
			selectDate();
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	}
	// 勿扰选中结束时间
	private class DisturbSelectEndListener implements TosAdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// The end wheel position is one below the hour; for example, position 23 gives 24.
			setEndTimeHour(position+1);
			selectDate();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	}

}
