/*
 * Takes the player view that UnityPlayerActivity set as the whole window content and moves it into
 * the u3d_layout container of this activity's own layout.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;
import com.zalveno.familykid.R;

/**
 * 魔法学习卡：引擎的播放视图放在本页布局的 u3d_layout 中
 */
public class UnityZalvenoActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 父类把播放视图设为整页内容，这里把它移进本页布局
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View player = content.getChildAt(0);
		// Removed from its parent first, because a view that already has a parent cannot be added
		// to another.
		content.removeView(player);
		setContentView(R.layout.activity_unity);
		((ViewGroup) findViewById(R.id.u3d_layout)).addView(player);
	}
}
