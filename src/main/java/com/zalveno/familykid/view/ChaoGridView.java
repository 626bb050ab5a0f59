package com.zalveno.familykid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll but takes the height of all its rows, so a whole grid of
 * pictures shows inside a list row.
 */
public class ChaoGridView extends GridView {

	public ChaoGridView(Context context) {
		super(context);
	}

	public ChaoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the grid measure every row. The >> 2 keeps the size clear
		// of the top two bits, which hold the MeasureSpec mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
