package com.zalveno.familykid.gesture;

/**
 * Receives scale, drag and fling results from a GestureDetector.
 */
public interface OnGestureListener
{
	//缩放
	//@param scale	缩放比率
	//@param focusX	焦点的x坐标
	//@param focusY	焦点的y坐标
	void onScale(float scale, float focusX, float focusY);
	
	//拖动
	void onDrag(float dx, float dy);
	
	//滑动
	void onFling(float startX, float startY, float velocityX, float velocityY);
}
