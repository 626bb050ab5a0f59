package com.zalveno.familykid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the list adapters: one row per map of datas; subclasses write getView. Only datas and
 * inflater are declared here, so inner adapters still see their activity's other fields.
 */
public abstract class ItemAdapter extends BaseAdapter {

	protected List<Map> datas;
	protected LayoutInflater inflater;

	public ItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself: the screens change it and then only notify.
	 */
	public void setData(List<Map> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setData the list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// This is reached only for positions below getCount, so datas is set by then.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
