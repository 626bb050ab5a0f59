/*
 * Edits one profile field. lanuch packs the field key, its current value and the screen title into
 * the intent, and initActivity reads them back to fill the title bar and the input. The title
 * bar's send button is relabelled as save, and pressing it posts the trimmed input under that key
 * as a kid-info update. A success reply closes the screen with a toast; any other reply keeps it
 * open with a failure toast.
 */
package com.zalveno.familykid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.UpdateKidInfoRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.Tip;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息的一项：字段名、当前值和标题由 MyInfoActivity 传入，保存后回到个人信息页重新读取
 */
public class UpdateMyInfoActivity extends CommonActivity {
	/**
	 * Extra names shared by lanuch and initActivity; both sides must use the same ones or the
	 * screen opens empty.
	 */
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String TITLE = "title";

	private EditText inputEt;
	/**
	 * The field name the server updates, read from the intent in initActivity and used as the only
	 * map key in onClick.
	 */
	private String key;

	public static void lanuch(Context context, String key, String value, String title) {
		Intent intent = new Intent(context, UpdateMyInfoActivity.class);
		intent.putExtra(KEY, key);
		intent.putExtra(VALUE, value);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_my_info);
		initActivity();
	}

	@Override
	public void initActivity() {
		super.initActivity();
		setTitleBar(getIntent().getStringExtra(TITLE), true);
		key = getIntent().getStringExtra(KEY);
		inputEt = (EditText) findViewById(R.id.et_update_input);
		inputEt.setText(getIntent().getStringExtra(VALUE));
		TextView save = (TextView) findViewById(R.id.title_bar_right_send);
		save.setText("保存");
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_bar_right_send) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(key, inputEt.getText().toString().trim());
			// HomeFragment.kidid must be integer text, since parseInt throws on anything else; the
			// reply is handled in isdone.
			new HttpRequestMethod(mContext, new UpdateKidInfoRequest(Integer.parseInt(HomeFragment.kidid), map),
					new HttpRequest.onSuccesseListener<String>() {
						@Override
						public void isdone(String obj) {
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							if (Apn.isSuccess(resultMap)) {
								Tip.tipshort(mContext, "修改成功");
								finish();
							} else {
								Tip.tipshort(mContext, "修改失败");
							}
						}
					}).start();
		}
	}
}
