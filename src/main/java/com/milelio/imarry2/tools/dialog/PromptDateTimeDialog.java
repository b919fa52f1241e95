/*
 * Shows a date picker and, unless date-only mode is chosen, a 24-hour time picker, and returns the
 * choice as text. set must run before the dialog is first shown, because onCreate parses its date
 * string. The picker callbacks keep resultDate and resultTime in step with user edits. On OK the
 * listener gets either the date plus the time or the date alone, depending on showType, and Cancel
 * calls onCancel.
 */
package com.milelio.imarry2.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.milelio.imarry2.R;
import com.milelio.imarry2.tools.LogUtil;

public class PromptDateTimeDialog extends Dialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, android.view.View.OnClickListener {

	public static final int SHOW_TYPE_DATE_TIME = 1;
	
	public static final int SHOW_TYPE_DATE = 2;
	
	private int showType = SHOW_TYPE_DATE_TIME; 
	
	private Context context;
	
	private DatePicker datePicker;
	
	private TimePicker timePicker;
	
	private String currentDate;
	
	private int hour,minute;
	
	private String resultTime,resultDate;
	
	private OnButtonListener listener;
	
	private Button btnOk,btnCancel;

	/**
	 * Must be called before onCreate, because that is the only place where the time picker is
	 * hidden for SHOW_TYPE_DATE.
	 */
	public void setShowType(int showType){
		this.showType = showType;
	}
	
	public PromptDateTimeDialog(Context context,int theme) {
		super(context,theme);
		init(context);
	}
	
	public PromptDateTimeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	public PromptDateTimeDialog(Context context) {
		super(context,R.style.custom_dialog_time);
		init(context);
	}
	private void init(Context context){
		this.context = context;
	}
	
	/**
	 * Seeds both the pickers and the results, so pressing OK with no changes returns these values.
	 * For example, hour 9 and minute 5 give resultTime " 09:05", whose leading space separates it
	 * from the date.
	 */
	public void set(String currentDate,int hour,int minute){
		this.currentDate = currentDate;
		this.hour = hour;
		this.minute = minute;
		String hStr = String.valueOf(hour);
		String mStr = String.valueOf(minute);
		if(hour<10){
			hStr = "0"+hour;
		}
		if(minute<10){
			mStr = "0"+minute;
		}
		resultTime = " "+hStr+":"+mStr;
		// The date text is stored exactly as given until onDateChanged rebuilds it with
		// zero-padding.
		resultDate = currentDate;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_time);
		datePicker = (DatePicker)findViewById(R.id.DatePicker);
		timePicker = (TimePicker)findViewById(R.id.TimePicker);
		if(showType==SHOW_TYPE_DATE)
			timePicker.setVisibility(View.GONE);
		btnOk = (Button)findViewById(R.id.ok);
		btnCancel = (Button)findViewById(R.id.cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Expects currentDate in the form year年month月day日. A missing marker or a non-numeric part
		// throws here during onCreate.
		int currentYear = Integer.parseInt((currentDate.substring(0, currentDate.indexOf("年"))));
		// DatePicker months are zero-based, so the parsed month is lowered by one here and raised
		// by one again in onDateChanged.
		int currentMon = Integer.parseInt((currentDate.substring(currentDate.indexOf("年")+1, currentDate.indexOf("月")))) - 1;
		int currentDay = Integer.parseInt((currentDate.substring(currentDate.indexOf("月")+1, currentDate.indexOf("日"))));
		
		LogUtil.LOGI("=================解析获取的提醒时间year", currentYear);
		LogUtil.LOGI("=================解析获取的提醒时间month", currentMon+1);
		LogUtil.LOGI("=================解析获取的提醒时间day", currentDay);
		datePicker.init(currentYear, currentMon, currentDay, this);
		// The time picker is set up even in date-only mode, because it is only hidden.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(this);
	
		
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		String hStr = String.valueOf(hourOfDay);
		String mStr = String.valueOf(minute);
		if(hourOfDay<10){
			hStr = "0"+hourOfDay;
		}
		if(minute<10){
			mStr = "0"+minute;
		}
		resultTime = " "+hStr+":"+mStr;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Example: monthOfYear 0 and dayOfMonth 5 produce "01月05日" after the year.
		int m = monthOfYear+1;
		String d = String.valueOf(dayOfMonth);
		String mon = String.valueOf(m);
		if(dayOfMonth<10){
			d = "0"+dayOfMonth;
		}
		if(m<10){
			mon = "0"+m;
		}
		resultDate = year+"年"+mon+"月"+d+"日";
	}
	
	public interface OnButtonListener{
		void onSetDateTime(String result);
		void onSetDate(String result);
		void onCancel();
	}

	public void setOnButtonListener(OnButtonListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if(listener!=null){
				// Clearing focus commits a value still being typed into a picker field, so its
				// change callback runs before the result is read.
				datePicker.clearFocus();
				timePicker.clearFocus();
				if(showType==SHOW_TYPE_DATE_TIME)
					listener.onSetDateTime(resultDate+resultTime);
				else
					listener.onSetDate(resultDate);
				// Dismissal happens only when a listener is set; without one, both buttons leave
				// the dialog open.
				dismiss();
			}
			break;
		case R.id.cancel:
			if(listener!=null){
				datePicker.clearFocus();
				timePicker.clearFocus();
				listener.onCancel();
				dismiss();
			}
			break;
		default:
			break;
		}
	}

}
