/*
 * Declares a touch-gesture handler that passes motion events to a listener and reports whether
 * scaling is in progress.
 */
package com.zalveno.familykid.gesture;

import android.view.MotionEvent;

public interface GestureDetector
{
	//设置手势监听
	void setOnGestureListener(OnGestureListener onGestureListener);
	//对触动事件进行处理
	boolean onTouchEvent(MotionEvent ev);
	//是否正在缩放
	boolean isScaling();
}
