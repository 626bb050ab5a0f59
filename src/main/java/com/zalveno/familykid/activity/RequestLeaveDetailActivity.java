/*
 * Collects a leave request for the current kid. A spinner picks the leave type, two buttons open
 * date pickers for the start and end dates, and text fields take an emergency contact and a
 * reason. A date button click posts a message to datePickHandler, which calls showDialog. The
 * picked date is stored in the mYear/mMonth/mDay fields, or their _end copies, and written back
 * into the matching text field. On submit, the spinner text is mapped to a type number and the
 * fields are checked in turn. Then SendLeaveRequest is sent with the ids read in initData, and a
 * status of "0" closes the screen.
 */
package com.zalveno.familykid.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.SendLeaveRequest;
import com.zalveno.familykid.util.StringUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.Validation;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

// 显示请假的日期选择器
public class RequestLeaveDetailActivity extends CommonActivity {

	private ImageView iv_back;
	private EditText showDate_began = null;// 获取点击按钮的输入框对象
	private Button pickDate_began = null;// 获取模拟按钮的对象
	private EditText showDate_end = null;// 获取点击按钮的输入框对象
	private Button pickDate_end = null;// 获取模拟按钮的对象



	private Button submit_request;//提交请假申请
	
	/**
	 * Start date as Calendar fields; mMonth is zero-based, so updateDisplay adds one when
	 * formatting it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * End date fields. They are set only by initActivity and the end picker's listener, and shown
	 * only by updateDisplayEnd.
	 */
	private int mYear_end;
	private int mMonth_end;
	private int mDay_end;
	private String userId;// 用户id
	private String userName;// 用户姓名
	private String schoolId;// 学校id

	/**
	 * Text of the spinner item last selected; onClick maps it to type_no, so it has to be set
	 * before a submit.
	 */
	private String type;
	private int type_no;
	
	private Spinner leave_type;
	private ArrayAdapter<String> adapter;
	private EditText emergency_name;
	private EditText emergency_tel;
	private EditText leave_reason;
	
	
	//请假类型
	private static final String[] leaveTypes = {"事假","病假","其他"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_leave_detail);
		initData();
		initActivity();
	}

	@Override
	public void initData() {
		super.initData();
		// The stored index of the current kid is appended to each key, so every kid keeps its own
		// id, name and school id under separate entries. A missing value reads as an empty string.
		int tag = sp.readInt(Constants.VAULE_KID, 0);
		userId = sp.readString(Constants.VAULE_KIDID + tag, "");
		userName = sp.readString(Constants.VAULE_NAME + tag, "");
		schoolId = sp.readString(Constants.VAULE_SCHOOLID + tag, "");
	}

	@Override
	public void initActivity() {
		super.initActivity();
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		
		
		
		
		
		 //将可选内容与ArrayAdapter连接起来   
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leaveTypes);   
        
        //设置下拉列表的风格   
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
           
        //将adapter 添加到spinner中   
        leave_type = (Spinner)findViewById(R.id.leave_type);   
        leave_type.setAdapter(adapter);  
        
        //添加事件Spinner事件监听    
        leave_type.setOnItemSelectedListener(new SpinnerSelectedListener());   
        leave_type.setVisibility(View.VISIBLE);   
		
		
		
		showDate_began = (EditText) findViewById(R.id.time_began);
		pickDate_began = (Button) findViewById(R.id.but_showDate_began);// 获取模拟按钮的对象
		// 触发该事件，显示日期选择器
		pickDate_began.setOnClickListener(new DateButtonOnClickListener());
		showDate_end = (EditText) findViewById(R.id.time_end);
		pickDate_end = (Button) findViewById(R.id.but_showDate_end);// 获取模拟按钮的对象
		// 触发该事件，显示日期选择器
		pickDate_end.setOnClickListener(new DateButtonOnClickListener());
		
		emergency_name = (EditText)findViewById(R.id.emergency_name);
		emergency_tel = (EditText)findViewById(R.id.emergency_tel);
		leave_reason = (EditText)findViewById(R.id.leave_reason);
		submit_request = (Button)findViewById(R.id.submit_request);
		submit_request.setOnClickListener(this);
		// Both dates start at today. setDateTime then writes only the start field, so nothing here
		// fills the end field until the end picker is used.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mYear_end = mYear;
		mMonth = c.get(Calendar.MONTH);
		mMonth_end = mMonth;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay_end = mDay;
		setDateTime();
		
	}
	
	// 用于选择请假日期，监听button的事件
	class DateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// Both buttons share this listener, so the clicked view decides the message code. A
			// view matching neither posts a message with the default code 0, which the handler
			// treats as the start picker.
			if (pickDate_began.equals(v)) {
				msg.what = SHOW_DATAPICK;
			} else if (pickDate_end.equals(v)) {
				msg.what = SHOW_DATAPICK_END;
			}
			datePickHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Message codes and dialog ids stay distinct, 0 and 2 for messages and 1 and 3 for dialogs, so
	 * each handler case maps to exactly one dialog id.
	 */
	private static final int SHOW_DATAPICK_END = 2;
	private static final int DATE_DIALOG_ID_END = 3;
	/**
	 * Called by the end-date dialog; stores the picked year, zero-based month and day, then
	 * refreshes the end field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener_end = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_end = year;
			mMonth_end = monthOfYear;
			mDay_end = dayOfMonth;
			updateDisplayEnd();
		}
	};
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			
		}
	};
	/**
	 * Created as a field while the activity is built on the UI thread, so handleMessage runs there
	 * on a later loop pass and can call showDialog directly.
	 */
	Handler datePickHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
                case SHOW_DATAPICK_END:
                	showDialog(DATE_DIALOG_ID_END);
                    break;
                default:
                    break;
            }
        }
	};
	
	/**
	 * Re-reads the current date into the start fields only, then formats them into the start
	 * field.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}
	
	private void updateDisplay() {
		// Builds year-month-day with a two-digit month and day; for example mMonth 8 and mDay 7
		// give "-09-07" after the year.
		showDate_began
				.setText(new StringBuilder().append(mYear + "-") // 月份是从0开始的，因此需要+1
						.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) + "-" : (mMonth + 1) + "-")
						.append((mDay < 10) ? "0" + mDay : mDay));
	}
	private void updateDisplayEnd() {
		showDate_end
				.setText(new StringBuilder().append(mYear_end + "-") // 月份是从0开始的，因此需要+1
						.append((mMonth_end + 1) < 10 ? "0" + (mMonth_end + 1) + "-" : (mMonth_end + 1) + "-")
						.append((mDay_end < 10) ? "0" + mDay_end : mDay_end));
	}
	
	
	
	/**
	 * Starts this screen with the given id as the "kidid" extra; the ids sent on submit come from
	 * initData.
	 */
	public static void lancuh(Context context,String kidid){
		Intent intent = new Intent(context,RequestLeaveDetailActivity.class);
		intent.putExtra("kidid",kidid);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_request:
			String timeBegan = showDate_began.getEditableText().toString();
			String timeEnd = showDate_end.getEditableText().toString();
			String emergencyName = emergency_name.getEditableText().toString();
			String emergencyTel = emergency_tel.getEditableText().toString();
			String leaveReason = leave_reason.getEditableText().toString();
			// Maps the selected label to the number the request carries: the first label gives 1,
			// the second gives 2, and anything else, including the third label, gives 3.
			if(type.equals("事假")){
				type_no = 1;
			}else if(type.equals("病假")){
				type_no = 2;
			}else{
				type_no = 3;
			}
			
			doSubmit(type_no,timeBegan,timeEnd,emergencyName,emergencyTel,leaveReason);
			
			break;

		default:
			break;
		}

	}
	
	private void doSubmit(int type_no, String timeBegan, String timeEnd, String emergencyName, String emergencyTel,
			String leaveReason) {
		// Checks stop at the first failure and show one short tip. In order they require an end
		// date, a contact name, a mobile number accepted by Validation.isMobile, and a reason;
		// only when all pass is the request started.
		if(StringUtil.isEmpty(timeEnd)){
			Tip.tipshort(mContext, "请选择请假结束日期");
		}else if(StringUtil.isEmpty(emergencyName)){
			Tip.tipshort(mContext, "请输入紧急联系人姓名");
		}else if(!Validation.isMobile(emergencyTel)){
			Tip.tipshort(mContext, "请输入正确的手机号");
		}else if(StringUtil.isEmpty(leaveReason)){
			Tip.tipshort(mContext, "请输入请假事由");
		}else{
			// The request runs through HttpRequestMethod.start and hands the raw response body to
			// isdone.
			new HttpRequestMethod(getApplicationContext(),new SendLeaveRequest(userId, userName, schoolId,type_no, timeBegan, timeEnd, emergencyName, emergencyTel, leaveReason), new HttpRequest.onSuccesseListener<String>() {
				
				@Override
				public void isdone(String obj) {
					try {
						JSONObject jsonObject = new JSONObject(obj);
						String status = jsonObject.getString("status");
						// Only a "status" of "0" counts as success and closes the screen. Any
						// other status, or a body that is not JSON with a status string, shows the
						// failure tip and keeps the form open.
						if(status.equals("0")){
							Tip.tipshort(mContext, "申请成功！");
							finish();
						}
						else{
							Tip.tipshort(mContext, "申请失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tip.tipshort(mContext, "申请失败");
					}
				}
			}).start();
		}
		
	}

	
	@Override
	public void initView() {
		super.initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called by showDialog the first time each id is used. The framework keeps the dialog for
	 * later calls, so reopening goes through onPrepareDialog instead.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case DATE_DIALOG_ID_END:
			dialog = new DatePickerDialog(this, mDateSetListener_end, mYear, mMonth,
					mDay);
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 显示开始日期选择器前，将其日期设为当前选中的开始日期
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Only the start dialog is reset to the stored start date before it shows; the end dialog
		// keeps the date it last showed.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}
	
	//使用数组形式操作   
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{   

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position can index leaveTypes directly because the adapter was built from that same
			// array.
			type = leaveTypes[position];   
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}        
    }  
}
