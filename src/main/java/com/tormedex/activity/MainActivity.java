/*
 * Adds the shelf fragment only on a fresh start, and binds PerpareDataService for the activity's
 * lifetime. It also gives the shelf two helpers: a loading dialog built on first use, and opening
 * a chapter in the reader.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.kxs.R;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.service.PerpareDataService;

/**
 * The launcher: hosts the shelf and keeps PerpareDataService bound in mService.
 */
public class MainActivity extends Activity {
    /**
     * Null until the service connects, after it disconnects, or when the binder is not a
     * LocalBinder, so callers must check it before use.
     */
    public PerpareDataService mService;
    private ProgressDialog dialog;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A host that runs no real service may connect with no binder; mService then stays null.
            if (binder instanceof PerpareDataService.LocalBinder) {
                mService = ((PerpareDataService.LocalBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second shelf.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeShelfFragment()).commit();
        }
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is undone in
        // onDestroy, the matching end of this lifecycle.
        bindService(new Intent(this, PerpareDataService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    public void showDialog() {
        // One dialog is built once and reused by every later call.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.preload_loading));
        }
        dialog.show();
    }

    public void dissMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void intoReader(CatelogInfo catelog) {
        if (catelog != null) {
            // The chapter opens at its saved currentPos.
            ReaderUtils.openBook(this, catelog, catelog.currentPos);
        }
    }
}
