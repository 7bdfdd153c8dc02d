/*
 * Edits or creates one free-time slot for the user. The slot arrives as a serialized record in the
 * launching intent, the screen fills its rows from it, and the popups and the theme picker write
 * their choices back into that same record. A free ID of zero means a new slot and any other value
 * an existing one, and this choice drives the delete button, the request mode, the button label
 * and the progress and success texts. Saving copies the record into a single create/update
 * request, and deleting sends a separate request. Both report back through onStart, onFailure and
 * onSuccess, told apart by request type 1 or 2, and a successful call sets result code 3 and
 * closes the screen.
 */
package com.valvitor.ui.Available;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.available.CreateUpdateAvailableRequest;
import com.valvitor.api.http.request.available.DeleteAvailableRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Available.Dialog.PopupVerifiPhoneWidget;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.NumberUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.popup.wheel.PopupPerioedWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateEditAvailableView  extends WJBaseActivity {

	private Logger logger = new Logger(getClass().getSimpleName());
	
	/**
	 * Built once in initRequest and reused by every save attempt, including the retry after the
	 * phone popup; only its mode and free ID are fixed at creation, and the other fields are
	 * copied from info in checkSave.
	 */
	private CreateUpdateAvailableRequest request;
	/**
	 * The slot being edited; every picker mutates it directly and checkSave reads it, so it holds
	 * what gets sent.
	 */
	private UserAvailableInfo info;
	private MixedTextDrawView mixedReset;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_create_edit_view);
		setTitleView(R.string.title_my_available);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			info = (UserAvailableInfo)bundle.getSerializable("createAvailable");
			if(info.getStatus() == 2){
				info.resetData();
			}
			logger.i(info.toString());
		}else{
			UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
			finish();
			return;
		}
		
		// Only an existing slot, with a positive free ID, gets the delete button, and
		// showDeleteAvailable asks for confirmation before anything is sent.
		if(info.getFreeID() > 0){
			setTitleRightBtn(R.drawable.icon_delete_white, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDeleteAvailable();
				}
			});
		}
		
		init();
		initRequest();
	}

	private void init(){
		
		mixedReset = (MixedTextDrawView)findViewById(R.id.mixed_reset);
		// getWeekDayName turns the record's weekday number into a name, which is inserted into the
		// repeat label's format string.
		mixedReset.setText(String.format(getResourcesData(R.string.weekday_reset), getWeekDayName(info.getWeekday())));
		
		if(info.getFreeID() == 0){//新增
			mixedReset.notifyMixed(true);//默认选中
		}else{
			logger.i("IsFree : " + info.getRepeat());
			// An existing slot shows its stored flag, where 1 means repeat weekly and any other
			// value leaves the toggle unchecked.
			mixedReset.notifyMixed(info.getRepeat() == 1);
		}
		
		TextView tvPerioed = (TextView)findViewById(R.id.edit_perioed);
		if(StringUtils.isEmpty(info.getPeriod())){
			// An empty period falls back to 19:00-22:00, and each timestamp is rebuilt on the day
			// it already holds, keeping its date and replacing only the clock time.
			info.setPeriod("19:00-22:00");
			info.setBegin_time(dateStrToLong(info.getBegin_time(), "19:00"));
			info.setEnd_time(dateStrToLong(info.getEnd_time(), "22:00"));
		}
		tvPerioed.setText(info.getPeriod());
		
		TextView tvTheme = (TextView)findViewById(R.id.edit_theme);
		if(StringUtils.isEmpty(info.getCategorys())){
			info.setCategorys(getResourcesData(R.string.theme_unlimited));
		}
		// Categories are stored comma-separated but shown joined by a middle dot, so "A,B"
		// displays as "A·B".
		tvTheme.setText(info.getCategorys().replaceAll(",", "·"));
		
		TextView tvTryst = (TextView)findViewById(R.id.edit_tryst);
		// getGenderMode reads the same codes that the gender picker stores: 1 is female, 2 is male
		// and anything else is shown as unlimited.
		tvTryst.setText(getGenderMode(info.getGender()));
	}
	
	private void initRequest() {
		TextView tv = (TextView)findViewById(R.id.available_save_btn);
		// Mode 0 creates a slot, while mode 1 updates the slot named by free_id.
		if(info.getFreeID() == 0){//新增
			request = new CreateUpdateAvailableRequest(0);
			tv.setText(R.string.save);
		}else{
			request = new CreateUpdateAvailableRequest(1);
			request.setFree_id(info.getFreeID());
			tv.setText(R.string.modify);
			if(!StringUtils.isEmpty(info.getPeriod())){
				// Realigns the stored times to the period text: for "19:00-22:00" the part before
				// the first dash becomes the begin clock time and the rest the end clock time,
				// each kept on its own original date.
				info.setBegin_time(dateStrToLong(info.getBegin_time(),info.getPeriod().substring(0, info.getPeriod().indexOf("-"))));
				info.setEnd_time(dateStrToLong(info.getEnd_time(), info.getPeriod().substring(info.getPeriod().indexOf("-") + 1, info.getPeriod().length())));
			}
		}
	}

	/**
	 * One click handler serves all the rows; the view id decides which picker opens, whether the
	 * repeat toggle flips, or whether a save starts.
	 */
	public void onClickAvailable(View view) {
		switch (view.getId()) {
		case R.id.available_perioed_layout://可约时间
			showAvailablePerioed();
			break;
		case R.id.mixed_reset://每周重复设置
			mixedReset.notifyMixed();
			break;
		case R.id.available_theme_layout://可约主题
			Intent intent = new Intent(this,SeleteThemeAvailableView.class);
			Bundle b = new Bundle();
			// The current categories go to the picker so it can pre-check them; its answer returns
			// in onActivityResult with result code 2.
			b.putString("categorys", info.getCategorys());
			intent.putExtras(b);
			startActivityForResult(intent, 2);
			break;
		case R.id.available_tryst_layout://约会性别
			showGenderChoose();
			break;
		case R.id.available_save_btn://保存按钮
			checkSave();
			break;
		default:
			break;
		}
	}

	private void showAvailablePerioed() {
		final PopupPerioedWidget popup = new PopupPerioedWidget(this);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			@Override
			public void onEventClick(PopupObject obj) {
				// The picker delivers four values in order: start hour, start minute, end hour,
				// end minute. Any value that doesn't parse as an int becomes 0.
				final int startHour = NumberUtils.toInt(String.valueOf(obj.getArrayList().get(0)), 0);
				final int startMinute = NumberUtils.toInt(String.valueOf(obj.getArrayList().get(1)), 0);
				final int endHour = NumberUtils.toInt(String.valueOf(obj.getArrayList().get(2)), 0);
				final int endMinute = NumberUtils.toInt(String.valueOf(obj.getArrayList().get(3)), 0);
				
				String startTime = formatHourMinute(startHour, startMinute);
				String endTime = formatHourMinute(endHour, endMinute);
				
				// Begin and end each keep the date of their own stored timestamp and take the
				// chosen clock time.
				long begin_time = dateStrToLong(info.getBegin_time(), startTime);
				logger.i("Begin_Time : " + begin_time);
				long end_time = dateStrToLong(info.getEnd_time(),endTime);
				logger.i("End_Time : " + end_time);
				
				info.setBegin_time(dateStrToLong(info.getBegin_time(), startTime));
				info.setEnd_time(dateStrToLong(info.getEnd_time(), endTime));
				
				TextView tvTryst = (TextView)findViewById(R.id.edit_perioed);
				tvTryst.setText(startTime + "-" + endTime);
			}
		});
		popup.showPopupWindow();
		// The popup is shown first and then preset from the stored period; a period without a dash
		// fails at the split, and the exception is caught and printed, so the popup still opens.
		if(!StringUtils.isEmpty(info.getPeriod())){
			try {
				String[] arrays = info.getPeriod().split("-");
				popup.setFormatTime(arrays[0], arrays[1]);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkSave() {
		// The repeat toggle is read only at save time, giving 1 for checked and 0 otherwise.
		info.setRepeat(mixedReset.isChecked() ? 1 : 0);//是否重复设置
		logger.i("Free is Checked : " + mixedReset.isChecked());
		// The checks run in order (time, themes, gender) and only the first failure is toasted; a
		// zero time also covers a period that dateStrToLong could not parse.
		if(info.getBegin_time() == 0 || info.getEnd_time() == 0){
			UIHelper.ToastErrorMessage(CreateEditAvailableView.this, R.string.msg_set_available_perioed);
		}else if(StringUtils.isEmpty(info.getCategorys())){
			UIHelper.ToastErrorMessage(CreateEditAvailableView.this, R.string.msg_selete_theme);
		}else if(info.getGender() == -1){
			// -1 counts as no gender chosen, while the gender picker itself only stores 0, 1 or 2.
			UIHelper.ToastErrorMessage(CreateEditAvailableView.this, R.string.msg_selete_tryst);
		}else{
			request.setCategorys(info.getCategorys());
			request.setBegin_time(info.getBegin_time());
			request.setEnd_time(info.getEnd_time());
			request.setGender(info.getGender());
			request.setRepeat(info.getRepeat());
			
			// Type 1 marks a save, so onStart and onSuccess pick save texts rather than delete
			// texts.
			request.setRequestType(1);
			request.setOnResponseListener(this);
			request.executePost(true);
		}
	}

	private String getGenderMode(int gender) {
		String data = "";
		switch (gender) {
		case 1:
			data = getResourcesData(R.string.female);
			break;
		case 2:
			data = getResourcesData(R.string.male);
			break;
		default:
			data = getResourcesData(R.string.unlimited);
			break;
		}
		return data;
	}
	
	@Override
	public void onStart(BaseResponse response) {
		switch (response.getRequestType()) {
		case 1:
			// The progress text follows the same new-versus-existing rule as the button label and
			// is set before the base handling runs.
			if(info.getFreeID() == 0){
				dialog.setMsgText(R.string.msg_available_save);
			}else{
				dialog.setMsgText(R.string.msg_available_update);
			}
			break;
		case 2:
			dialog.setMsgText(R.string.msg_available_delete);
			break;
		}
		super.onStart(response);
	}
	
	@Override
	public void onFailure(BaseResponse response) {
		//未绑定手机号码
		if(response.getError_code() == 1018){
			// Instead of the generic error, this offers the phone popup, whose confirmation
			// resubmits through checkSave.
			showPopupVerifiPhone();
		}else{
			super.onFailure(response);
		}
	}
	
	@Override
	public void onSuccess(BaseResponse response) {
		// The base handling runs first; status 1 counts as success here, and any other status is
		// handled as an error.
		super.onSuccess(response);
		if(response.getStatus() == 1){
			switch (response.getRequestType()) {
			case 1://保存成功
				if(info.getFreeID() == 0){
					UIHelper.ToastGoodMessage(CreateEditAvailableView.this, R.string.msg_save_success);
				}else{
					UIHelper.ToastGoodMessage(CreateEditAvailableView.this, R.string.msg_modify_success);
				}
				break;
			case 2://删除成功
				UIHelper.ToastGoodMessage(CreateEditAvailableView.this, R.string.msg_delete_success);
				break;
			}
			
			// Both a save and a delete end with result code 3 before the screen closes.
			setResult(3);
			finish();
		}else{
			//手机未验证
			if(response.getError_code() == 1018){
				showPopupVerifiPhone();
			}else{
				// Other codes go to ErrorUtils together with the server's code and message to
				// build the toast text.
				UIHelper.ToastErrorMessage(this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; the theme picker answers with 2.
		switch (resultCode) {
		case 2://修改/选择主题
			String categorys = data.getExtras().getString("category");
			// An empty answer, which the picker returns when nothing is checked, leaves the
			// previous categories untouched.
			if(!StringUtils.isEmpty(categorys)){
				info.setCategorys(categorys);
				
				TextView tvCategory = (TextView)findViewById(R.id.edit_theme);
				tvCategory.setText(categorys.replaceAll(",", "·"));
			}
			break;
		}
	}

	/**
	 * 删除空闲时间
	 */
	private void showDeleteAvailable() {
		PopupDialogWidget popup = new PopupDialogWidget(this);
		popup.setMessage(R.string.msg_delete_available);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				// Confirming sends the delete for this slot's free ID, and the response comes back
				// through the same listener methods with request type 2.
				deleteAvailableRequest(info.getFreeID());
			}
		});
		popup.showPopupWindow();
	}
	
	private void deleteAvailableRequest(int freeID){
		// A local request, separate from the save request held in the field.
		DeleteAvailableRequest request = new DeleteAvailableRequest();
		request.setFree_id(freeID);
		
		request.setRequestType(2);
		request.setOnResponseListener(this);
		request.executePost(true);
	}
	
	private void showGenderChoose() {
		PopupListDialogWidget popup = new PopupListDialogWidget(this);
		popup.setTitle(R.string.remind);
		// The list order fixes the stored codes: position 0 is unlimited, 1 is female and 2 is
		// male, matching getGenderMode.
		popup.setAdapter(new String[]{getResourcesData(R.string.unlimited),getResourcesData(R.string.female),getResourcesData(R.string.male)});
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			public void onEventClick(PopupObject obj) {
				TextView tvGender = (TextView)findViewById(R.id.edit_tryst);
				switch (obj.getWhat()) {
				case 0:
					tvGender.setText(R.string.unlimited);
					break;
				case 1:
					tvGender.setText(R.string.female);
					break;
				case 2:
					tvGender.setText(R.string.male);
					break;
				}
				// The chosen position itself is stored as the gender code.
				info.setGender(obj.getWhat());
			}
		});
		popup.showPopupWindow();
	}
	
	
	private String formatHourMinute(int hour,int minute){
		String strHour = String.valueOf(hour);
		String strMinute = String.valueOf(minute);
		StringBuffer time = new StringBuffer();
		// Single-digit values get a leading zero, so 9 and 5 give "09:05"; longer values are
		// appended as they are.
		if(strHour.length() == 1){
			strHour = "0" + strHour;				
		}
		time.append(strHour);
		time.append(":");
				
		if(strMinute.length() == 1){
			strMinute = "0" + strMinute;	
		}								
		time.append(strMinute);
		return time.toString();
	}
	
	//Combines the date of defaultTime with an "HH:mm" time into milliseconds
	private long dateStrToLong(long defaultTime,String time) {
		logger.i("DefaultTime : " + defaultTime);
		// Both formats use the default time zone, so the day taken from defaultTime and the parsed
		// result refer to the same local calendar.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(defaultTime));
		logger.i("date : " + date + " time : " + time);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Stays 0 when the combined text doesn't parse, which checkSave treats as an unset time.
		long time1 = 0;
		try {
			Date dt2 = sdf1.parse(date + " " + time);
			time1 = dt2.getTime();
		} catch (ParseException e) {
			logger.w(e);
		}
		return time1;
	}
	
	//显示绑定手机提示框
	private void showPopupVerifiPhone(){
		// Confirming the popup retries checkSave with the record as it stands.
		PopupVerifiPhoneWidget popup = new PopupVerifiPhoneWidget(this);
		popup.setTitle(R.string.your_not_bind_phone);
		popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
			
			@Override
			public void onEventClick(PopupObject obj) {
				checkSave();//通过后重新提交保存
			}
		});
		popup.showPopupWindow();
	}
	
	private String getWeekDayName(int value){
		String s = "";
		
		// Weekday values 1 to 7 map to array positions 0 to 6, so 3 reads the third name; anything
		// outside that range gives an empty string.
		int cutValue = value - 1;
		if(cutValue >= 0 && cutValue <= 6){
			String[] weekDays = this.getResources().getStringArray(R.array.weekday_name);
			
			s = weekDays[cutValue];
		}

		return s;
	}
}
