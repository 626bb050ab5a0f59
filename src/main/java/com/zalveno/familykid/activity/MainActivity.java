/*
 * Hosts the bottom-tab screen after login. lanuch passes the kid list, and onCreate wires the four
 * tab buttons, shows tab 0 and starts one picture request per kid. showTab creates a tab's
 * fragment the first time that tab is chosen. In one transaction it then shows that fragment,
 * hides every other created fragment and marks only its button selected. Touch events go to
 * registered listeners before normal dispatch, and an intent with the EXIT_APP action closes the
 * screen whether it starts it or arrives later.
 */
package com.zalveno.familykid.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zalveno.familykid.Constants;
import com.zalveno.familykid.R;
import com.zalveno.familykid.fragment.HomeFragment;
import com.zalveno.familykid.fragment.KidFragment;
import com.zalveno.familykid.fragment.MyInfoFragment;
import com.zalveno.familykid.fragment.TransportFragment;
import com.zalveno.familykid.net.Apn;
import com.zalveno.familykid.net.HttpRequest;
import com.zalveno.familykid.net.HttpRequestMethod;
import com.zalveno.familykid.net.request.GetKidHeadPicRequest;
import com.zalveno.familykid.util.JSONUtils;
import com.zalveno.familykid.util.MapUtil;
import com.zalveno.familykid.util.SpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main screen: four bottom tabs, each hosting a framework fragment. The home tab is made
 * first, since it sets HomeFragment.kidid that the other tabs read.
 */
public class MainActivity extends FragmentManageActivity implements View.OnClickListener {

	/** The server session, taken from the Set-Cookie of the replies and sent by every request. */
	public static String SESSIONID;
	/**
	 * Action of an intent that closes this screen, checked in both onCreate and onNewIntent.
	 */
	public static final String EXIT_APP = "exit_app";
	private static final String KIDS = "kids";
	private static final int[] TABS = { R.id.tv_tab_bottom_home, R.id.tv_tab_bottom_kid,
			R.id.tv_tab_bottom_transport, R.id.tv_tab_bottom_myinfo };

	/**
	 * Lets a fragment see every touch on this screen; register through registerMyTouchListener.
	 */
	public interface MyTouchListener {
		void onTouchEvent(MotionEvent event);
	}

	private final Fragment[] tabs = new Fragment[TABS.length];
	private final List<MyTouchListener> touchListeners = new ArrayList<MyTouchListener>();
	private List<Map> kids;

	public static void lanuch(Context context, List<Map> kids) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(KIDS, (Serializable) kids);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so an exit intent closes the screen without building tabs
		// or sending requests.
		if (EXIT_APP.equals(getIntent().getAction())) {
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		kids = (List<Map>) getIntent().getSerializableExtra(KIDS);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
		getKidHeadPics();
	}

	/** The school pictures of each kid's kindergarten tab carousel, saved as KID_HEAD_ONE..FIVE + kid index. */
	private void getKidHeadPics() {
		final SpUtil sp = new SpUtil(this);
		final String[] keys = { Constants.KID_HEAD_ONE, Constants.KID_HEAD_TWO, Constants.KID_HEAD_THREE, Constants.KID_HEAD_FOUR,
				Constants.KID_HEAD_FIVE };
		// One request per kid. The index i is the suffix both for reading the school id and for
		// the saved keys, so the two stay paired. Example: the third picture of kid 1 is saved
		// under KID_HEAD_THREE followed by 1.
		for (int i = 0; i < kids.size(); i++) {
			final int tag = i;
			String schoolid = sp.readString(Constants.VAULE_SCHOOLID + i, "");
			new HttpRequestMethod(this, new GetKidHeadPicRequest(schoolid, 1, keys.length), new HttpRequest.onSuccesseListener<String>() {
				@Override
				public void isdone(String obj) {
					Map resultMap = JSONUtils.fromJson(obj, Map.class);
					if (Apn.isSuccess(resultMap)) {
						List<Map> pics = MapUtil.getSafeMapWhenInteger((List) resultMap.get("data"));
						// Stops at the shorter of the reply and the five keys; with only two
						// pictures, keys three to five keep whatever they held before.
						for (int j = 0; j < pics.size() && j < keys.length; j++) {
							sp.saveString(keys[j] + tag, MapUtil.getValueStr(pics.get(j), "Pic"));
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// For a screen already running, the exit intent arrives here instead of in onCreate.
		if (EXIT_APP.equals(intent.getAction())) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fragments are made once and then only hidden and shown, so a tab keeps its state across
		// switches.
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			transaction.add(R.id.frame_content, tabs[index]);
		}
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] != null) {
				if (i == index) {
					transaction.show(tabs[i]);
				} else {
					transaction.hide(tabs[i]);
				}
			}
			findViewById(TABS[i]).setSelected(i == index);
		}
		transaction.commit();
	}

	/** The fragment of a tab, made when the tab is first shown. */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			HomeFragment home = new HomeFragment();
			Bundle args = new Bundle();
			args.putSerializable(HomeFragment.TAG_KIDS, (Serializable) kids);
			home.setArguments(args);
			return home;
		case 1:
			return new KidFragment();
		case 2:
			return new TransportFragment();
		default:
			return new MyInfoFragment();
		}
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		// A listener already present is not added twice, so it gets each event once.
		if (!touchListeners.contains(listener)) {
			touchListeners.add(listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners only observe; the event still goes through normal dispatch whatever they do.
		for (MyTouchListener listener : touchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
