/*
 * A horizontal ProgressBar: both constructors pass the platform's horizontal style attribute, so
 * layouts need not set a style.
 */
package com.zalveno.familykid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 等级进度条：水平进度条，积分为进度，升级所需积分为最大值
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
