/*
 * List adapter for the interface code screen. The row count comes from the code-to-description
 * map, and each row shows "code:description", found by looking up the list position in the code
 * list; e.g. row 0 shows "101:" plus its description. Rows reuse inflated views through a holder
 * tag.
 */
package com.tormedex.activity.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kxs.R;

import java.util.HashMap;
import java.util.List;

public class InterfaceTestAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private HashMap data = new HashMap();

	private Context context;
	
	private List numberList;

	public InterfaceTestAdapter(Context context, HashMap map, List numberList) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.data = map;
		this.numberList = numberList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem and getItemId return placeholders, so callers read the code list by position
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InterfaceTestHolder interfaceTestHolder = null;
		// A new row inflates the layout once and caches its TextView in the tag; recycled rows
		// reuse the cached view.
		if (convertView == null) {
			interfaceTestHolder = new InterfaceTestHolder();
			convertView = inflater.inflate(R.layout.item_interface_test, null);
			interfaceTestHolder.tv_interface_test = (TextView) convertView.findViewById(R.id.tv_interface_test);
			convertView.setTag(interfaceTestHolder);
		} else {
			interfaceTestHolder = (InterfaceTestHolder) convertView.getTag();
		}
		interfaceTestHolder.tv_interface_test.setText(numberList.get(position) + ":" + data.get(numberList.get(position)));
		return convertView;
	}

	class InterfaceTestHolder {
		TextView tv_interface_test;
	}
}
