/*
 * Calls the three setup hooks, in order, each time the layout-id form of setContentView runs, so
 * the views already exist when initView looks them up.
 */
package com.tormedex;

import android.app.Activity;

/**
 * Base of the screens that fill themselves in three steps, run right after the content view is set:
 * initView, initData, then setListener.
 */
public abstract class AbsLoadActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
