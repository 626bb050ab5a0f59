/*
 * Form screen for creating a medicine-taking reminder for the child whose id is held in
 * HomeFragment.kidid. onCreate calls initData before initActivity because initData fills
 * initDateTime, which seeds both the reminder-time field and the date-time picker. The send button
 * checks that five of the six fields are non-empty, sending the content field even when blank, and
 * posts them with TakeMedicineRequest. The screen closes only when Apn.isSuccess reports success;
 * otherwise it shows a short tip and stays open so the user can retry.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.bean.DateTimePickDialogUtil;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.TakeMedicineRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.Tip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TakeMedicineActivity extends CommonActivity {
    private static final String TAG = "TakeMedicineActivity";
    private EditText edMedicineName;
    private EditText edMedicineDose;
    private EditText edClockTime;
    private EditText edMedicineTime;
    private EditText edMedicineType;
    private EditText edMedicineContent;
    private ImageView iv_back;
    private TextView send_btn;

    /**
     * Current time at minute precision, captured once in initData and reused for the field's
     * initial text and the picker's start value.
     */
    private String initDateTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_medicine);
        initData();
        initActivity();
    }

    @Override
    public void initData() {
        super.initData();

        // The pattern has no seconds, which is why initActivity appends ":00" when showing it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        initDateTime = formatter.format(curDate);

    }

    @Override
    public void initActivity() {
        super.initActivity();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        send_btn = (TextView) findViewById(R.id.title_bar_right_send_fuyao);
        // Only the send button uses the activity itself as listener, so the onClick below handles
        // just this id; the back icon has its own listener.
        send_btn.setOnClickListener(this);

        edMedicineName = (EditText) findViewById(R.id.ed_medicine_name);
        edMedicineDose = (EditText) findViewById(R.id.ed_medicine_dose);
        edClockTime = (EditText) findViewById(R.id.ed_medicine_time_clock);
        edMedicineTime = (EditText) findViewById(R.id.ed_medicine_time);
        edMedicineType = (EditText) findViewById(R.id.ed_medicine_type);
        edMedicineContent = (EditText) findViewById(R.id.ed_medicine_content);

        // For example, a captured value ending in 14:30 is shown as ending in 14:30:00.
        edClockTime.setText(initDateTime + ":00");
        edClockTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is given initDateTime, the time captured when the screen was created,
                // not the field's current text.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        TakeMedicineActivity.this, initDateTime);
                dateTimePicKDialog.dateTimePicKDialog(edClockTime);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_send_fuyao:

                // Every value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String name = edMedicineName.getEditableText().toString().trim();
                String dose = edMedicineDose.getEditableText().toString().trim();
                String medicineTimeDetail = edClockTime.getEditableText().toString().trim();
                String time = edMedicineTime.getEditableText().toString().trim();
                String type = edMedicineType.getEditableText().toString().trim();
                String content = edMedicineContent.getEditableText().toString().trim();

                // Checks run in order name, dose, time, method, then reminder time, and only the
                // first empty one is reported; content is never checked and may be sent blank.
                if (name.equals("") || name.equals(null)) {
                    Tip.tipshort(mContext, "药品名称不能为空哦");
                } else if (dose.equals("") || dose.equals(null)) {
                    Tip.tipshort(mContext, "服用剂量不能为空哦");
                } else if (time.equals("") || time.equals(null)) {
                    Tip.tipshort(mContext, "服用时间不能为空哦");
                } else if (type.equals("") || type.equals(null)) {
                    Tip.tipshort(mContext, "服用方法不能为空哦");
                } else if (medicineTimeDetail.equals("") || medicineTimeDetail.equals(null)) {
                    Tip.tipshort(mContext, "提醒时间不能为空哦");
                } else {

                    // Argument order here puts the reminder time before the taking time, matching
                    // publishReminder's parameters.
                    publishReminder(name, dose, medicineTimeDetail, time, type, content);
                }

                break;
        }

    }

    /**
     * 服药提醒
     */
    private void publishReminder(String name, String dose, String medicineTimeDetail, String time, String type,
            String content) {

        // The child id is read from HomeFragment's static field at send time, not when the screen
        // opened.
        new HttpRequestMethod(mContext, new TakeMedicineRequest(HomeFragment.kidid, name, dose, medicineTimeDetail, time, type, content),
                new HttpRequest.onSuccesseListener<String>() {

            @Override
            public void isdone(String result) {
                Map map = JSONUtils.fromJson(result, Map.class);
                // Only the success check is inside the try; if it throws, the stack trace is
                // printed, no tip is shown and the screen stays open.
                try {
                    boolean success = Apn.isSuccess(map);
                    if (success) {
                        Tip.tipshort(mContext, "发送成功");
                        // Finishing only on success keeps the filled form available for another
                        // attempt after a failure.
                        finish();
                    } else {
                        Tip.tipshort(mContext, "发送失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
