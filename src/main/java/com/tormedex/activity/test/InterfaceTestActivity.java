/*
 * Shows one of two debug lists, chosen by an int intent extra: type 1 lists numbered interface
 * codes with descriptions, and type 2 lists installed packages with a live text filter. initView,
 * initData and setListener all branch on the type read in onCreate. For type 2, initData builds
 * showList from PostionValue entries whose position field indexes installedPkgs. The filter builds
 * new lists of copies that keep that index, so a tapped row still resolves to the right package.
 * Tapping a type 1 row opens InterfaceTestDetailActivity with the code; tapping a type 2 row opens
 * a dialog of package details.
 */
package com.tormedex.activity.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.AbsLoadActivity;
import com.tormedex.utils.alog;
import com.dalreren.storage.SystemUtils;
import com.kxs.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InterfaceTestActivity extends AbsLoadActivity {
    /**
     * Maps each interface code to its description, filled by initMap and shared with
     * InterfaceTestAdapter.
     */
    private HashMap map = new HashMap();

    private ListView lv_interface_test;
    private TextView title_text;
    private View bt_back;
    /**
     * Interface codes in display order; a row position indexes this list both in the adapter and
     * in the click handler.
     */
    List list = new ArrayList();

    /**
     * Packages from the PackageManager, never null after initPackageInfoList;
     * PostionValue.position values index into it.
     */
    List installedPkgs;
    AppListAdapter appListAdapter;
    private ImageView imageview_search;

    private EditText edittext_search;
    private RelativeLayout rl_search_frame;

    /**
     * Intent extra key that carries the screen type.
     */
    public static final String ListAvtivityType = "InterfaceTestActivityType";
    int contentType;

    /**
     * Unfiltered entries in installedPkgs order, entry i holding position i; the search filter
     * reads it but never changes it.
     */
    private ArrayList showList;//界面展示的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to type 1 when the extra is absent.
        contentType = intent.getIntExtra(ListAvtivityType, 1);
        setContentView(R.layout.ac_interface_test);
    }

    @Override
    protected void initView() {
        bt_back = findViewById(R.id.btn_back);
        bt_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        if (contentType == 1) {
            title_text.setText("接口测试");
        } else if (contentType == 2) {
            title_text.setText("app列表");
            // The search frame is shown and wired only for type 2, so edittext_search stays null
            // otherwise and updateSearchListView must only run on that screen.
            rl_search_frame= (RelativeLayout) findViewById(R.id.rl_search_frame);
            rl_search_frame.setVisibility(View.VISIBLE);
            edittext_search = (EditText) findViewById(R.id.edittext_search);
            imageview_search = (ImageView) findViewById(R.id.imageview_search);

            edittext_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    alog.k("beforeTextChanged : "+s.toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    alog.k("onTextChanged : "+s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    alog.k("afterTextChanged : "+s.toString());
                    // Refilters after every edit, so typing and the search button give the same
                    // result.
                    updateSearchListView();
                }
            });

            imageview_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alog.k("click search button");
                    updateSearchListView();

                }
            });

        }
        lv_interface_test = (ListView) findViewById(R.id.lv_interface_test);

    }

    /**
     * Filters showList by a case-sensitive substring match on the search text and hands the result
     * to the adapter. Each kept entry is copied with its original position, e.g. if only the third
     * package matches, filtered row 0 carries position 2. An empty query passes showList itself.
     * Needs appListAdapter and showList, which initData creates.
     */
    final void updateSearchListView() {
        String search_condition_str = edittext_search.getText().toString();
        alog.k("edittext_search : "+search_condition_str);

        if (search_condition_str.equals("")) {//搜索条件为空，显示所有数据
            appListAdapter.notifyDataSetChanged(showList);
        } else {
            List showListNew = new ArrayList();
            for (int i = 0; i < showList.size(); i++) {
                String showStrTemp=((PostionValue)(showList.get(i))).showStr;
                int   posiTemp=((PostionValue)(showList.get(i))).position;

                PostionValue PosiTemp=new PostionValue(posiTemp,showStrTemp);
                if (showStrTemp.contains(search_condition_str)) {
                    showListNew.add(PosiTemp);
                }
            }
            alog.k("update showListNew.size() = "+showListNew.size());

            appListAdapter.notifyDataSetChanged(showListNew);
        }

    }



    @Override
    protected void initData() {
        if (contentType == 1) {
            initMap();
            // The adapter gets the same map and list, so the click handler can read list by row
            // position.
            InterfaceTestAdapter adapter = new InterfaceTestAdapter(this, map, list);
            lv_interface_test.setAdapter(adapter);

        } else if (contentType == 2) {
            initPackageInfoList();
            showList = new ArrayList();//界面展示的数据
            // Looks up each package's label; an entry's text is "name : package" and its position
            // is i, e.g. entry 5 points at installedPkgs.get(5).
            for(int i=0;i<installedPkgs.size();i++)  {
                PackageInfo packageInfo = (PackageInfo) installedPkgs.get(i);
                String appCurrentPkg=packageInfo.packageName;
                String appCurrentName =  AppListAdapter.getApplicationeName(InterfaceTestActivity.this, appCurrentPkg);
                String ShowNameStr=appCurrentName+" : "+appCurrentPkg;
                PostionValue ShowVale=new PostionValue(i,ShowNameStr);
                showList.add(ShowVale);
             }
            appListAdapter = new AppListAdapter(this, showList);
            lv_interface_test.setAdapter( appListAdapter);

        }
    }

    @Override
    protected void setListener() {
        // Uses bt_back and lv_interface_test, so initView must have run first.
        bt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_interface_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                //应用列表，弹窗显示app详情
                if (contentType == 1) {
                    Intent intent = new Intent(InterfaceTestActivity.this, InterfaceTestDetailActivity.class);
                    // Indexes list directly because the adapter's getItem returns null; the
                    // Integer code travels as the Serializable extra "call".
                    intent.putExtra("call", (Serializable) list.get(position));
                    startActivity(intent);

                } else if (contentType == 2) {
                    int PositionReal = 0;
                    // Maps the tapped row of the possibly filtered list back to its index in
                    // installedPkgs.
                    PositionReal = ((PostionValue) appListAdapter.getShowList().get(position)).position;
                    PackageInfo packageInfo = (PackageInfo) installedPkgs.get(PositionReal);
                    final String appPackageName = packageInfo.packageName;
                    String appName = AppListAdapter.getApplicationeName(InterfaceTestActivity.this, appPackageName);
                    AlertDialog.Builder builder = new AlertDialog.Builder(InterfaceTestActivity.this);
                    // Appending "" turns a null name into the title "null" instead of passing
                    // null.
                    builder.setTitle(appName + "");

                    StringBuffer sb = new StringBuffer();
                    // With no app name the message stays empty and only the title and button show.
                    if (appName != null) {
                        ApplicationInfo appInfo = null;
                        // A failed lookup leaves appInfo null, which only skips the directory and
                        // flags block below.
                        try {
                            appInfo = getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                        }
                        sb.append("包名 : " + packageInfo.packageName + "\n版本名 : "
                                + packageInfo.versionName + "\n版本号 : "
                                + packageInfo.versionCode + "\n");
                        // firstInstallTime and lastUpdateTime exist only from API 9 (GINGERBREAD)
                        // on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            sb.append("首次安装 : " + getTime(packageInfo.firstInstallTime) + "\n"
                                    + "最后更新 : " + getTime(packageInfo.lastUpdateTime) + "\n");
                        }
                        sb.append("MD5签名 : " + SystemUtils.getAppSignNature(InterfaceTestActivity.this, packageInfo.packageName) + "\n");
                        sb.append("sharedUserId : " + packageInfo.sharedUserId + "\n");

                        if (appInfo != null) {
                            sb.append("sourceDir : " + appInfo.sourceDir + "\n"
                                    + "publicSourceDir : " + appInfo.publicSourceDir + "\n"
                                    + "nativeLibraryDir : " + appInfo.nativeLibraryDir + "\n"
                                    + "dataDir : " + appInfo.dataDir + "\n"
                                    + "uid : " + appInfo.uid + "\n"
                                    + "targetSdkVersion : " + appInfo.targetSdkVersion + "\n"
                                    + "App enabled : " + appInfo.enabled + "\n"
                                    + "manageSpaceActivityName : " + appInfo.manageSpaceActivityName + "\n"
                                    + "descriptionRes : " + appInfo.descriptionRes + "\n"
                                    + "uiOptions : " + appInfo.uiOptions + "\n"
                                    + "backupAgentName : " + appInfo.backupAgentName + "\n"
                                    + "taskAffinity : " + appInfo.taskAffinity + "\n"
                                    + "processName : " + appInfo.processName + "\n"
                                    + "flags : " + appInfo.flags + "\n"
                                    + "requiresSmallestWidthDp : " + appInfo.requiresSmallestWidthDp + "\n"
                                    + "compatibleWidthLimitDp : " + appInfo.compatibleWidthLimitDp + "\n"
                                    + "largestWidthLimitDp : " + appInfo.largestWidthLimitDp + "\n"
                                    + "permission : " + appInfo.permission);
                        }
                    }
                    builder.setMessage(sb);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // 设置点击对话框外部区域是否关闭对话框，默认true为关闭
                    builder.setCancelable(true);
                    // 创建
                    AlertDialog dialog = builder.create();

                    // 弹出对话框
                    dialog.show();
                    // Logs the same title and text the dialog shows.
                    alog.k(appName + "\n" + sb.toString());
                }
            }

        });

    }

    /**
     * Each code is added exactly once to both list and map, so map.size() equals list.size() (25).
     * The adapter counts rows from the map but labels them from the list, so a new code must go
     * into both.
     */
    private void initMap() {
        list.add(101);
        map.put(101, "注册+软件升级+计费配置文件");

        list.add(102);
        map.put(102, "软件升级+计费配置文件");

        list.add(103);
        map.put(103, "loading页面+计费配置文件+分享语+计费参数");

        list.add(105);
        map.put(105, "获取频道类型信息");

        list.add(110);
        map.put(110, "内容目录获取接口：章节来源+组装计费地址");

        list.add(114);
        map.put(114, "检查章节更新信息");

        list.add(119);
        map.put(119, "获取书架通知信息列表");

        list.add(124);
        map.put(124, "阅读推荐书籍信息");

        list.add(125);
        map.put(125, "获取活动中心信息列表");

        list.add(127);
        map.put(127, "获取短信屏蔽列表");


        list.add(129);
        map.put(129, "内容评论获取");

        list.add(157);
        map.put(157, "书籍详情");

        list.add(165);
        map.put(165, "新版搜索页");

        list.add(168);
        map.put(168, "搜索接口");

        list.add(194);
        map.put(194, "充值记录");

        list.add(195);
        map.put(195, "消费记录");

        map.put(198, "【个人中心】成长值增加");
        list.add(198);

        map.put(199, "快捷方式广告推广");
        list.add(199);

        map.put(200, "基地订购页面信息请求");
        list.add(200);

        map.put(178, "获取我的包月包列表");
        list.add(178);

        map.put(201, "【包月】包月充值列表");
        list.add(201);

        map.put(202, "【包月】包月退订|包括同步订购关系|获取服务端订购关系)接口");
        list.add(202);

        map.put(203, "包月】下订单接口");
        list.add(203);

        map.put(204, "【包月】 订单通知接口");
        list.add(204);

        map.put(205, "包月】黑明单用户校验接口");
        list.add(205);
    }

    private void initPackageInfoList() {
        // Flag 0 asks for no extra package details; the null guard lets initData's loop run over
        // an empty list.
        installedPkgs = this.getPackageManager().getInstalledPackages(0);
        if (installedPkgs == null) {
            installedPkgs = new ArrayList();
        }
    }

    /**
     * Formats a millisecond epoch in the default time zone as yyyy-MM-dd HH:mm:ss. If formatting
     * throws, it returns the raw number followed by " TimeParseError ".
     */
    final String getTime(long timestamp) {
        String str = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(timestamp);
            str = sdf.format(date);
        } catch (Exception e) {
            str = timestamp + " TimeParseError ";
        }
        return str;
    }

}
