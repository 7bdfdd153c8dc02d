/*
 * Lets the user pick a date and time in a dialog and writes the result as text into a TextView.
 * dateTimePicKDialog clones the given Calendar into the calendar field, sets both pickers from it
 * and registers this object as their listener. onDateChanged and onTimeChanged then write each
 * change into that copy and retitle the dialog with the formatted moment. Done formats the copy
 * into the TextView. Both listeners use the dialog and calendar fields, so dateTimePicKDialog must
 * run before they can fire.
 */
package com.valvitor.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvitor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time picker dialog. Done writes the picked moment into the given TextView with the
 * given format, so the caller can parse the text back with the same format.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	private Activity activity;
	private SimpleDateFormat format;
	private TextView textView;
	private Calendar calendar;
	private AlertDialog dialog;

	public DateTimePickDialogUtil(Activity activity, SimpleDateFormat format, TextView textView) {
		this.activity = activity;
		this.format = format;
		this.textView = textView;
	}

	/** Opens the picker on the given moment. */
	public AlertDialog dateTimePicKDialog(Calendar cal) {
		// Cloning keeps picker edits off the caller's Calendar, so Cancel leaves both it and the
		// TextView unchanged.
		calendar = (Calendar) cal.clone();
		View layout = activity.getLayoutInflater().inflate(R.layout.widget_datetime, null);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// The 24-hour view lets setCurrentHour take HOUR_OF_DAY (0 to 23) directly, with no AM/PM
		// conversion.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		// The title starts as the formatted starting moment, and the two listeners keep it
		// current.
		dialog = new AlertDialog.Builder(activity)
				.setTitle(format.format(calendar.getTime()))
				.setView(layout)
				.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						textView.setText(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		return dialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// set(year, month, day) keeps the hour and minute chosen in the time picker; monthOfYear
		// is 0-based, like Calendar.MONTH.
		calendar.set(year, monthOfYear, dayOfMonth);
		dialog.setTitle(format.format(calendar.getTime()));
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		dialog.setTitle(format.format(calendar.getTime()));
	}
}
