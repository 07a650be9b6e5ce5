/*
 * Shows the shelf list and keeps its manage mode in step with the adapter. onCreateView inflates
 * the layout and wires the two bar buttons to onClick, and onResume reloads the books from
 * DBUtils. The long press and selection callbacks change the adapter's checked books. Every state
 * change then ends in showManageState, which redraws the bar and the list from openManager and the
 * adapter's counts.
 */
package com.tormedex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kxs.R;
import com.tormedex.activity.WebPageActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.utils.DBUtils;

import shelf.BookShelfAdapter;

/**
 * The shelf: the stored books in rows, with the add and advert tiles. A long press starts manage
 * mode, where taps select books and a bar shows the count, select all / none and done.
 */
public class HomeShelfFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the fragment whose view was created last; nothing here clears it.
     */
    public static HomeShelfFragment mInstance;
    private BookShelfAdapter adapter;
    /**
     * True while manage mode is on; a long press sets it and the done button clears it.
     */
    private boolean openManager;
    private View manageBar;
    private TextView checkedCount;
    private Button selectAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInstance = this;
        View root = inflater.inflate(R.layout.fr_home_shelf, container, false);
        manageBar = root.findViewById(R.id.ll_shelf_manage);
        checkedCount = (TextView) root.findViewById(R.id.tv_shelf_checked_count);
        selectAll = (Button) root.findViewById(R.id.bt_shelf_select_all);
        selectAll.setOnClickListener(this);
        root.findViewById(R.id.bt_shelf_manage_done).setOnClickListener(this);
        adapter = new BookShelfAdapter(getActivity());
        ((ListView) root.findViewById(R.id.lv_home_shelf)).setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so books added or changed while another screen was showing
        // appear in the list.
        adapter.setBooks(DBUtils.getBooks(getActivity()));
        showManageState();
    }

    public boolean isOpenManager() {
        return openManager;
    }

    public void bookOnLongClick(BookInfo book) {
        openManager = true;
        // The pressed book is marked checked before updateChecked, so one long press both opens
        // manage mode and selects that book.
        book.blnIsChecked = true;
        bookManageSelectOnClick(book);
    }

    public void bookManageSelectOnClick(BookInfo book) {
        adapter.updateChecked(book);
        showManageState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_shelf_select_all) {
            // Toggles: when every book is already checked, this unchecks them all.
            adapter.setAllChecked(!adapter.isAllChecked());
        } else {
            // The only other view wired to this listener is the done button: leave manage mode and
            // clear the selection.
            openManager = false;
            adapter.setAllChecked(false);
        }
        showManageState();
    }

    private void showManageState() {
        manageBar.setVisibility(openManager ? View.VISIBLE : View.GONE);
        checkedCount.setText(getString(R.string.shelf_checked_count, adapter.getCheckedCount()));
        selectAll.setText(adapter.isAllChecked() ? R.string.shelf_select_none : R.string.shelf_select_all);
        adapter.notifyDataSetChanged();
    }

    public void addBookOnClick() {
        openPage(17, "/web/store");
    }

    public void showAdvertOnClick() {
        openPage(18, "/web/advert");
    }

    private void openPage(int cacheType, String path) {
        startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("type", cacheType).putExtra("path", path));
    }
}
