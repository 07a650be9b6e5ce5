/*
 * Shows a test screen for one numbered server interface, chosen by the "call" intent extra: it
 * builds labelled input fields for that interface's parameters, runs the request off the UI thread
 * when the request button is pressed, and shows the response text. Requests go through a
 * single-thread executor and report back through setResultDown or the UploadListener, which both
 * post to the UI thread. The upload text captured by the listener and the shown response can each
 * be copied to the clipboard. onDestroy stops the executor and detaches the listener.
 */
package com.tormedex.activity.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tormedex.AbsLoadActivity;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.net.ApiRequest;
import com.iss.httpclient.core.HttpRequestException;
import com.iss.view.common.ToastUtils;
import com.kxs.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InterfaceTestDetailActivity extends AbsLoadActivity implements OnClickListener {
    
    /**
     * One worker thread, so requests run one at a time in click order and never block the UI
     * thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private TextView title_text;
    private View bt_back;
    ApiRequest mRequest = null;
    private Button bt_request_interface_test_deatil, bt_down_interface_test_deatil, bt_up_interface_test_deatil;
    private LinearLayout ll_parlist;
    /**
     * Written only by UploadListener when the callback's id matches callNum; stays null until
     * then.
     */
    private String upLoadData;
    private ClipboardManager cmb;
    TextView tv_result_interface_test_detail, tv_time_interface_test_detail;
    /**
     * Interface number from the intent, or -1 when the extra is missing.
     */
    private int callNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_interface_test_detail);
        mRequest = new ApiRequest(InterfaceTestDetailActivity.this);
        mRequest.setUploadListener(new UploadListener());
        callNum = getIntent().getIntExtra("call", -1);
        // Needs title_text already assigned by initView; with callNum -1 the title reads "-1接口测试"
        // and initCall builds no fields.
        title_text.setText(callNum + "接口测试");
        initCall(callNum);
    }
    
    @Override
    protected void initData() {
    }
    
    @Override
    protected void initView() {
        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        bt_back = findViewById(R.id.btn_back);
        bt_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("接口测试");
        bt_request_interface_test_deatil = (Button) findViewById(R.id.bt_request_interface_test_deatil);
        bt_down_interface_test_deatil = (Button) findViewById(R.id.bt_down_interface_test_deatil);
        tv_time_interface_test_detail = (TextView) findViewById(R.id.tv_time_interface_test_detail);
        bt_up_interface_test_deatil = (Button) findViewById(R.id.bt_up_interface_test_deatil);
        tv_result_interface_test_detail = (TextView) findViewById(R.id.tv_result_interface_test_detail);
        ll_parlist = (LinearLayout) findViewById(R.id.ll_parlist);
        
    }
    
    /**
     * Adds a 20dp label and a 45dp edit box to ll_parlist, in call order, and keys the edit box by
     * the label text, so the hint string is both label and lookup key. A repeated hint replaces
     * the map entry, but both sets of views stay on screen.
     */
    void putEditText(HashMap map, String hint, String content) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                            (int) dp2Px(this, 20)));
        tv.setText(hint);
        ll_parlist.addView(tv);
        EditText et = new EditText(this);
        et.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                            (int) dp2Px(this, 45)));
        et.setText(content);
        ll_parlist.addView(et);
        map.put(hint, et);
    }
    
    /**
     * The key must match a hint passed to putEditText exactly; otherwise get returns null and
     * reading its text throws.
     */
    String getEditParam(HashMap map, String key) {
        return ((EditText) map.get(key)).getText().toString();
    }
    
    private List Plist;
    
    /**
     * Two switches share the map: the first creates fields, the second, run later on the executor
     * thread, reads them by the same hint strings. Interfaces with no case here need no input.
     */
    private void initCall(final int call) {
        final HashMap<String, EditText> map = new HashMap<String, EditText>();
        // Clears any views already in the list so only this call's fields remain.
        ll_parlist.removeAllViews();
        // Builds the input fields for the parameters of the selected interface
        switch (call) {
            case 114:
                putEditText(map, "ids:格式（书籍id-内置书标记：最后章节id,…）", "368952642");
                break;
            case 124:
                putEditText(map, "图书ID", "368952642");
                break;
            case 129:
                putEditText(map, "图书ID", "368952642");
                break;
            case 157:
                putEditText(map, "图书ID", "368952642");
                putEditText(map, "所在位置 1：书城；2：书架", "1");
                break;
            case 194:
                putEditText(map, "页码", "1");
                putEditText(map, "每页个数", "10");
                break;
            case 195:
                putEditText(map, "页码", "1");
                putEditText(map, "每页个数", "10");
                break;
            default:
                break;
        }
        // Set here rather than in setListener because the handler needs the call number and the
        // field map.
        bt_request_interface_test_deatil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken now, so a request still queued when onDestroy drops mRequest keeps its own.
                final ApiRequest mRequest = InterfaceTestDetailActivity.this.mRequest;
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String request = null;
                            try {
                                switch (call) {
                                    // Cases 101 to 105, 119 and 127 take no user input.
                                    case 101:
                                        request =
                                                mRequest.requestInterface101(new RegisterParameter(InterfaceTestDetailActivity.this));
                                        break;
                                    case 102:
                                        request = mRequest.requestInterface102();
                                        break;
                                    case 103:
                                        request =
                                                mRequest.requestInterface103(InterfaceTestDetailActivity.this);
                                        break;
                                    case 105:
                                        request = mRequest.requestInterface105();
                                        break;
                                    case 110:
                                        // No request is made; the call number itself is shown as
                                        // the result.
                                        request = "110";
                                        break;
                                    case 114:
                                        request =
                                                mRequest.requestInterface114(getEditParam(map,
                                                                        "ids:格式（书籍id-内置书标记：最后章节id,…）"));
                                        break;
                                    case 119:
                                        request = mRequest.requestInterface119(null);
                                        break;
                                    case 124:
                                        request =
                                                mRequest.requestInterface124(getEditParam(map,
                                                                        "图书ID"));
                                        break;
                                    case 127:
                                        request = mRequest.requestInterface127();
                                        break;
                                    case 129:
                                        request = mRequest.requestInterface129(getEditParam(map, "图书ID"));
                                        break;
                                    case 157:
                                        request =
                                                mRequest.requestInterface157(getEditParam(map,
                                                                        "图书ID"),
                                                           Integer.parseInt(getEditParam(map, "所在位置 1：书城；2：书架")));
                                        break;
                                    case 194:
                                        request =
                                                mRequest.requestInterface194(getEditParam(map, "页码"),
                                                           getEditParam(map, "每页个数"));
                                        break;
                                    case 195:
                                        request =
                                                mRequest.requestInterface195(getEditParam(map, "页码"),
                                                           getEditParam(map, "每页个数"));
                                        break;
                                    // An unknown call, such as -1, leaves request null, and that
                                    // null is what setResultDown receives.
                                    default:
                                        break;
                                }
                            } catch (HttpRequestException | NumberFormatException e) {
                                e.printStackTrace();
                                request = "Error";
                            }
                            // Runs on the executor thread, so the result reaches the view only
                            // through the posted Runnable in setResultDown.
                            setResultDown(request);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Safe to call from any thread because the view update is posted to the UI thread.
     */
    void setResultDown(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_result_interface_test_detail.setText(result);
            }
        });
    }
    
    @Override
    protected void setListener() {
        // The request button's listener is set in initCall; the copy buttons share this activity's
        // onClick.
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InterfaceTestDetailActivity.this.finish();
            }
        });
        bt_down_interface_test_deatil.setOnClickListener(this);
        bt_up_interface_test_deatil.setOnClickListener(this);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_up_interface_test_deatil:
                // Copies the last matching upload text, which is null until the listener has
                // stored one.
                cmb.setText(upLoadData);
                ToastUtils.show(this, "上行数据已复制到剪贴板", Toast.LENGTH_SHORT);
                break;
            case R.id.bt_down_interface_test_deatil:
                // Copies whatever the result view holds, whether written by setResultDown or
                // onRequestFinsh.
                cmb.setText(tv_result_interface_test_detail.getText().toString());
                ToastUtils.show(this, "下行数据已复制到剪贴板", Toast.LENGTH_SHORT);
                break;
        }
    }
    
    /**
     * Receives callbacks from mRequest; the thread they arrive on is not fixed here, so the UI
     * update is posted.
     */
    public class UploadListener implements ApiRequest.UploadCallback {
        
        @Override
        public void onUploadFinish(String callId, final String data) {
            // callNum is turned into a string for the comparison, e.g. 157 becomes "157", so
            // uploads for other call ids are ignored.
            if (callId.equals(callNum + "")) {
                InterfaceTestDetailActivity.this.upLoadData = data;
                Log.i("test", data);
            }
        }
        
        @Override
        public void onRequestFinsh(final String data) {
            // Writes the same view as setResultDown; whichever Runnable runs last decides what is
            // shown.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    tv_result_interface_test_detail.setText(data);
                }
            });
            
            
        }
        
    }
    
    /**
     * dp转化为px
     */
    private float dp2Px(Activity context, int dp) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplies by the screen density factor, e.g. 45dp at density 1.5 gives 67.5, which
        // putEditText truncates to 67 pixels.
        return dm.density * dp;
    }
    
    @Override
    protected void onDestroy() {
        // shutdownNow drops queued requests and interrupts a running one; a request already
        // running may still post its result afterwards.
        executor.shutdownNow();
        if (mRequest != null) {
            // Detaching the listener stops callbacks from writing upLoadData or the result view
            // after the activity is gone.
            mRequest.setUploadListener(null);
            mRequest = null;
        }
        super.onDestroy();
    }
}
