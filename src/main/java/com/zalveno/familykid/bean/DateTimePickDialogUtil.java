/*
 * Builds and shows a date and time dialog. The constructor keeps the initial text, and
 * dateTimePicKDialog parses it to preset the two pickers and uses it as the dialog title. The
 * positive button writes the picked moment into the given EditText. The dialog is already shown
 * when it is returned.
 */
package com.zalveno.familykid.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.zalveno.familykid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：以 initDateTime（yyyy-MM-dd HH:mm）为初值，选定后把日期时间写回输入框
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出选择框，确定后把选中的时间以 yyyy-MM-dd HH:mm:ss（秒为 00）写入 inputDate
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// If initDateTime does not parse, the pickers start at the current time instead.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		// setHour and setMinute need API level 23 or later.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Calendar chosen = Calendar.getInstance();
						// Both the picker and Calendar count months from 0, so the value passes
						// through unchanged; picker month 2 is March and is written as 03.
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute(), 0);
						inputDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(chosen.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
