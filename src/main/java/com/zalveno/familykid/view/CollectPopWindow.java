package com.zalveno.familykid.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalveno.familykid.R;

/**
 * The "管理" drop-down of my favourites and my posts: a list of the caller's entries, each handed
 * to the caller's item listener. Closes on a touch outside it.
 */
public class CollectPopWindow extends PopupWindow {

	public CollectPopWindow(Context context, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		// Half the screen wide, whatever the anchor: on a 1080 px wide screen the popup is 540 px;
		// the height follows the list's rows.
		super(LayoutInflater.from(context).inflate(R.layout.toppop_list, null),
				context.getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv = (ListView) getContentView().findViewById(R.id.lv_top);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background must be set for the outside touch to dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
	}
}
