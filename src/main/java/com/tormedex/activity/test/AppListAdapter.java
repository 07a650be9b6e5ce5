/*
 * Adapts a raw list of PostionValue rows to a list view, reusing row views. It also offers a
 * static lookup of an installed package's label.
 */
package com.tormedex.activity.test;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kxs.R;

import java.util.List;

/**
 * Shows the "name : package" text of each PostionValue in the list now shown.
 */
public class AppListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw List: getView casts each item to PostionValue, so any other item type throws
     * ClassCastException when its row is drawn.
     */
    private List showList;

    public AppListAdapter(Context context, List showList) {
        inflater = LayoutInflater.from(context);
        this.showList = showList;
    }

    /**
     * The app's label, or null when the package is not installed.
     */
    public static String getApplicationeName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps the given list object itself, not a copy, then asks the view to redraw.
     */
    public void notifyDataSetChanged(List showList) {
        this.showList = showList;
        notifyDataSetChanged();
    }

    public List getShowList() {
        return showList;
    }

    @Override
    public int getCount() {
        return showList.size();
    }

    @Override
    public Object getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and gets only its text reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_interface_test, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_interface_test)).setText(((PostionValue) showList.get(position)).showStr);
        return convertView;
    }
}
