/*
 * Base for the app's fragments: it keeps the host activity from onAttach, builds an SpUtil
 * preferences helper from that activity in onCreate, and fills the shared title bar; subclasses
 * must return a name from getFragmentName.
 */
package com.zalveno.familykid.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalveno.familykid.R;
import com.zalveno.familykid.util.SpUtil;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {

	public abstract String getFragmentName();

	protected Activity mActivity;
	protected SpUtil sp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on mActivity already being set, which holds because the framework calls onAttach
		// before onCreate.
		sp = new SpUtil(mActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	public void setTitleBar(View view, String title) {
		setTitle(view, title);
	}
	
	private void setTitle(View view, String title) {
		// The passed view must contain title_bar_title, and the title is made visible each time it
		// is set.
		TextView textView = (TextView) view.findViewById(R.id.title_bar_title);
		textView.setVisibility(View.VISIBLE);
		textView.setText(title);
	}

}
