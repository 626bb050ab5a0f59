/*
 * Resets a forgotten password in two server round trips. A click on the new_password view reads
 * the phone, baby birthday and new password fields and checks them locally, stopping at the first
 * failure with a short tip. If all three pass, a ResetPwdCheckRequest sends the phone and
 * birthday. A successful reply yields a userid, which resetPwd then sends with the new password in
 * a ResetPwdRequest. The screen closes only when that second reply reports success.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.familykid.R;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.ResetPwdCheckRequest;
import com.zalveno.familykid.net.request.ResetPwdRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.Tip;
import com.zalveno.familykid.util.Validation;

import java.util.Map;

public class FindPasswordActivity extends CommonActivity{

	/**
	 * These three fields stay null until initActivity runs, so onClick can only read them after
	 * onCreate has set them.
	 */
	private  EditText phone_number_txt = null;
	private  EditText baby_birthday_txt = null;
	private  EditText new_password_txt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initActivity();
	}
	
	public void initActivity()
	{
		super.initActivity();
		this.setBackTitleBar("找回密码");
		View right_ico = findViewById(R.id.title_bar_right);
		right_ico.setVisibility(View.GONE);
		// Only this view is routed to the reset flow; onClick matches it by id after the parent
		// class handles the click.
		findViewById(R.id.new_password).setOnClickListener(this);
		phone_number_txt = (EditText)findViewById(R.id.phone_number);
		baby_birthday_txt = (EditText)findViewById(R.id.baby_birthday);
		new_password_txt = (EditText)findViewById(R.id.new_password_edit);
	}
	
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		   case R.id.new_password:
			   
			   String phone = phone_number_txt.getText().toString();
			   String birthday = baby_birthday_txt.getText().toString();
			   String new_pwd = new_password_txt.getText().toString();
			   
			   doResetPassword(phone,birthday,new_pwd);
			   break;
		}
	}
	
	/**
	 * new_pwd must be final because the success listener reads it later to start the second
	 * request.
	 */
	private void doResetPassword(String phone,final String birthday,final String new_pwd)
	{
		
		if(!Validation.isMobile(phone))
		{
			Tip.tipshort(mContext, "请输入正确的手机号");
			return;
		}
		else if(birthday.equals(""))
		{
			Tip.tipshort(mContext, "请输入宝宝生日哦");
			return;
		}
		else if(new_pwd.equals(""))
		{
			Tip.tipshort(mContext, "新密码不能为空");
			return;
		}
		else
		{
			new HttpRequestMethod(FindPasswordActivity.this, new ResetPwdCheckRequest(phone,birthday),
					new HttpRequest.onSuccesseListener<String>() {
						public void isdone(String obj) {
							
							Map resultMap = JSONUtils.fromJson(obj, Map.class);
							if(Apn.isSuccess(resultMap))
							{
								// The userid comes from the check reply, not from anything the
								// user typed, and is the only link to the second request.
								String userid = MapUtil.getValueStr(MapUtil.getSafeMapWhenInteger(resultMap), "userid");
								
								//如果验证信息成功，再将新密码信息发给后台
			                    resetPwd(userid, new_pwd);
							}
							else
							{
								Tip.tipshort(mContext, "验证信息失败！");
							}
						}
					}
			).start();
		}
		
	}
	
	private void resetPwd(String userid,String new_pwd)
	{
        new HttpRequestMethod(FindPasswordActivity.this, new ResetPwdRequest(userid,new_pwd),
				new HttpRequest.onSuccesseListener<String>() {
					
					public void isdone(String obj) {
						
						Map resultMap = JSONUtils.fromJson(obj, Map.class);
						if(Apn.isSuccess(resultMap))
						{
							Tip.tipshort(mContext, "密码修改成功！");
							//重置成功，就退出
							FindPasswordActivity.this.finish();
						}
						else
						{
							Tip.tipshort(mContext, "密码修改失败！");
						}
					}
		}		
		).start();
	}

}
