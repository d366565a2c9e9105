/*
 * Builds a set-top box remote panel with three tabs: box buttons, a channel grid and
 * satellite-menu buttons, each fed from tvinfo rows for one area. The constructor queries those
 * rows, maps each button's resource id name to a command found in them, then selects the box tab
 * and calls updateUI. Click listeners find the pressed view's index, pick the matching command
 * plus the first row's device id, and pass them to
 * ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice. The power buttons choose
 * their on or off command from isOpen, which only updateUI refreshes from selSql.
 */
package com.dratelix.smart.othreview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.dratelix.smart.view.PageControlView;
import com.dratelix.smart.view.ScrollLayout;
import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProviderRouter;
import unnamed.LabelGridAdapter;
import unnamed.AppUtils;
import unnamed.UiUpdater;

/**
 * 机顶盒控制界面
 */
public class OTVControlView extends LinearLayout implements UiUpdater {
    Context context;
    View rootView;// 机顶盒控制界面的根View
    private String logTag = "TVControlView";
    Button btnBox;// 机顶盒tab标签按钮
    Button btnShow;// 节目tab标签按钮
    Button btnSatellite;// 卫星tab标签按钮
    LinearLayout boxLayout;// 机顶盒布局
    GridView showGrid;// 节目（频道预览界面）
    LinearLayout satelliteLayout;// 卫星菜单布局
    List<String[]> tvInfoList;// 机顶盒（TV）相关的控制信息列表
    List<String[]> showList = new ArrayList<String[]>();// 节目控制信息列表
    List<String[]> satelliteList = new ArrayList<String[]>();// 卫星菜单控制信息列表
    String selSql;// 界面刷新时用于查询当前开关机状态的sql语句
    /**
     * Parallel to tvBoxButtons; an entry stays null when the button's command is absent from
     * tvInfoList, and pressing such a button sends nothing.
     */
    String[] tvBoxCmds;// 机顶盒各个按钮的控制命令
    View[] tvBoxButtons;// 机顶盒各个按钮控件
    /**
     * Slot 0 holds the device id and slot 1 the command; the box and satellite listeners reuse
     * this one array, and slot 0 is only overwritten when the pressed group's list has rows.
     */
    String[] cmdArgs = new String[3];// 机顶盒及卫星菜单按钮的控制参数
    /**
     * Set only by updateUI and never by the button listeners, so a power press picks its command
     * from the state read at the last refresh.
     */
    boolean isOpen = false;// 机顶盒的开关状态
    String[] satelliteCmds;// 卫星菜单各个按钮的控制命令
    View[] satelliteButtons;// 卫星菜单各个按钮的控件

    /**
     * 构造过程
     */
    public OTVControlView(Context context, int areaId, String selSql) {
        super(context);
        this.context = context;

        if (rootView == null) {
            rootView = LayoutInflater.from(this.context).inflate(
                    R.layout.tv_control_view, null);
        }
        this.selSql = selSql;

        // 以下元素ID与tv_control_view.xml中定义的ID相对应

        // 上面三个Tab控制按钮：机顶盒、节目和卫星
        btnBox = (Button) rootView.findViewById(R.id.btn_box);
        btnShow = (Button) rootView.findViewById(R.id.btn_show);
        btnSatellite = (Button) rootView.findViewById(R.id.btn_satellite);
        // 添加Tab的按钮的点击事件
        btnBox.setOnClickListener(tabClickListener);
        btnShow.setOnClickListener(tabClickListener);
        btnSatellite.setOnClickListener(tabClickListener);

        // 机顶盒布局
        boxLayout = (LinearLayout) rootView.findViewById(R.id.gv_box);
        // 节目布局（频道预览）
        showGrid = (GridView) rootView.findViewById(R.id.gv_show);
        // 卫星菜单布局
        satelliteLayout = (LinearLayout) rootView
                .findViewById(R.id.gv_satellite);
        // 绑定频道预览的控制事件
        showGrid.setOnItemClickListener(showItemListener);

        // 以下代码用于获取和机顶盒相关的配置信息
        String sql = "select deviceid,cmd from tvinfo where deviceid like '%Tv%' and areaid="
                + areaId;
        // Rows are [deviceid, cmd]; this must be loaded before initTvBoxButtons, which matches
        // button id suffixes against the cmd column.
        tvInfoList = SmartApplication.database.getArrayData(sql);
        String[] array = this.context.getResources().getStringArray(
                R.array.hdl_tv_btn);

        // 创建机顶盒按钮的分页控件
        bindPageControl(boxLayout);
        // 创建卫星菜单的分页控件
        bindPageControl(satelliteLayout);
        // 创建机顶盒布局
        initTvBoxButtons();
        LabelGridAdapter mTvAdapter = new LabelGridAdapter(
                this.context, array, true);
        // 以上代码用于处理机顶盒相关的界面
        //
        // 以下代码用于处理节目页面（频道预览）相关的界面
        sql = "select deviceid,cmd,label from tvinfo where deviceid like '%ShowProgram%' and areaid="
                + areaId;
        showList = SmartApplication.database.getArrayData(sql);
        // One caption per row, taken from the label column, so the grid shows the rows in query
        // order.
        array = new String[showList.size()];

        for (int i = 0; i < showList.size(); i++) {
            array[i] = showList.get(i)[2];
        }

        LabelGridAdapter mShowAdapter = new LabelGridAdapter(
                this.context, array, false);
        showGrid.setAdapter(mShowAdapter);

        // 以下代码用户获取和卫星菜单相关的配置信息
        sql = "select deviceid,cmd from tvinfo where deviceid like '%Satellite%' and areaid="
                + areaId;
        // Must be assigned before initSatelliteButtons, which matches satellite button ids against
        // the cmd column of these rows.
        this.satelliteList = SmartApplication.database.getArrayData(sql);
        Log.i(logTag, "satellite size = " + satelliteList.size());
        array = this.context.getResources().getStringArray(
                R.array.hdl_satellite_btn);
        // 创建卫星菜单布局
        initSatelliteButtons();
        // updateUI comes last because it needs selSql and looks up btn_open inside both button
        // layouts of the inflated view.
        btnBox.setSelected(true);// 缺省时机顶盒标签为选中状态
        addView(rootView);
        updateUI();
    }

    /**
     * 创建分页控件
     */
    private void bindPageControl(LinearLayout v) {
        // Both layouts contain children with the same ids, so the lookup runs on the given layout
        // rather than rootView to reach that layout's own scroll area and page indicator.
        ScrollLayout mScrollLayout = (ScrollLayout) v
                .findViewById(R.id.ScrollLayoutTest);
        PageControlView pageControl = (PageControlView) v
                .findViewById(R.id.pageControl);
        mScrollLayout.setToScreen(0);
        pageControl.setAttribute(2);
        pageControl.bindScrollViewGroup(mScrollLayout);
    }

    /**
     * 创建卫星菜单布局,相应处理函数的绑定,按钮命令的加载
     */
    private void initSatelliteButtons() {
        // Each label in hdl_satellite_btn pairs by index with a resource id name in
        // hdl_satellite_btn_id; the id array needs at least as many entries, and every name must
        // resolve to a view in satelliteLayout because the click listener is set on the result
        // without a null check.
        String pkName = context.getApplicationInfo().packageName;
        String[] arrStr = context.getResources().getStringArray(
                R.array.hdl_satellite_btn);
        String[] arrId = AppUtils.arrayString(context, R.array.hdl_satellite_btn_id);
        satelliteButtons = new View[arrStr.length];
        satelliteCmds = new String[arrStr.length];
        for (int i = 0; i < satelliteButtons.length; i++) {
            satelliteButtons[i] = satelliteLayout.findViewById(context
                    .getResources().getIdentifier(arrId[i], "id", pkName));
            if (satelliteButtons[i] instanceof Button) {
                ((Button) satelliteButtons[i]).setText(AppUtils.getString(context,
                        arrStr[i]));
            }
            satelliteButtons[i].setOnClickListener(this.satelliteClickListener);
            // The command key is the id name without its first four characters, e.g. btn_open
            // gives open; it is stored only if some satellite row has that exact cmd, otherwise
            // the slot stays null.
            String tempCmd = arrId[i].substring(4);
            for (String[] ss : satelliteList) {
                String xmlCmd = ss[1];
                if (tempCmd.equals(xmlCmd)) {
                    satelliteCmds[i] = arrId[i].substring(4);
                    break;
                }
            }
        }
    }

    /**
     * 创建机顶盒布局,相应处理函数的绑定,按钮命令的加载
     */
    private void initTvBoxButtons() {
        // Same pairing as initSatelliteButtons, over hdl_tv_btn and hdl_tv_btn_id inside
        // boxLayout, with commands checked against tvInfoList.
        String pkName = context.getApplicationInfo().packageName;
        String[] arrStr = context.getResources()
                .getStringArray(R.array.hdl_tv_btn);
        String[] arrId = AppUtils.arrayString(context, R.array.hdl_tv_btn_id);
        tvBoxButtons = new View[arrStr.length];
        tvBoxCmds = new String[arrStr.length];
        for (int i = 0; i < tvBoxButtons.length; i++) {
            tvBoxButtons[i] = boxLayout.findViewById(context.getResources()
                    .getIdentifier(arrId[i], "id", pkName));
            if (tvBoxButtons[i] instanceof Button) {
                ((Button) tvBoxButtons[i]).setText(AppUtils.getString(context,
                        arrStr[i]));
            }
            tvBoxButtons[i].setOnClickListener(this.tvBoxClickListener);
            // Same four-character prefix strip as the satellite buttons, so btn_open maps to the
            // cmd value open.
            String tempCmd = arrId[i].substring(4);
            for (String[] ss : this.tvInfoList) {
                String xmlCmd = ss[1];
                if (tempCmd.equals(xmlCmd)) {
                    tvBoxCmds[i] = arrId[i].substring(4);
                    break;
                }
            }
        }
    }

    /**
     * 点击项部的机顶盒tab标签时所调用的函数
     */
    public void displayBox() {
        // Exactly one pane is visible and its tab selected; displayShow and displaySatellite
        // follow the same pattern with the roles swapped.
        boxLayout.setVisibility(VISIBLE);
        showGrid.setVisibility(GONE);
        satelliteLayout.setVisibility(GONE);
        btnBox.setSelected(true);
        btnShow.setSelected(false);
        btnSatellite.setSelected(false);
    }

    /**
     * 点击项部的频道预览（节目）tab标签时所调用的函数
     */
    public void displayShow() {
        boxLayout.setVisibility(GONE);
        showGrid.setVisibility(VISIBLE);
        satelliteLayout.setVisibility(GONE);
        btnBox.setSelected(false);
        btnShow.setSelected(true);
        btnSatellite.setSelected(false);
    }

    /**
     * 点击项部的卫星tab标签时所调用的函数
     */
    public void displaySatellite() {
        boxLayout.setVisibility(GONE);
        showGrid.setVisibility(GONE);
        satelliteLayout.setVisibility(VISIBLE);
        btnBox.setSelected(false);
        btnShow.setSelected(false);
        btnSatellite.setSelected(true);
    }

    /**
     * 项部Tab标签的切换功能
     */
    OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_box:
                displayBox();
                break;
            case R.id.btn_show:
                displayShow();
                break;
            case R.id.btn_satellite:
                displaySatellite();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 机顶盒布局中的按钮想应方法
     */
    OnClickListener tvBoxClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // n counts up to the pressed view's position, which is also its index in tvBoxCmds
            // since both arrays were filled in the same loop.
            int n = 0;
            for (View btn : tvBoxButtons) {
                if (v == btn) {
                    // The power button sends its own command when off and the next button's
                    // command when on, so the id array must list the off counterpart directly
                    // after btn_open; e.g. with btn_open at n = 2 and isOpen true, tvBoxCmds[3] is
                    // sent.
                    if (v.getId() == R.id.btn_open) {
                        if (!isOpen)
                            cmdArgs[1] = tvBoxCmds[n];
                        else
                            cmdArgs[1] = tvBoxCmds[n + 1];
                    } else
                        cmdArgs[1] = tvBoxCmds[n];
                    // The device id always comes from the first Tv row, whichever button was
                    // pressed.
                    if (tvInfoList.size() > 0) {
                        cmdArgs[0] = tvInfoList.get(0)[0];
                    }
                    // A button whose command had no match in tvinfo leaves slot 1 null, so nothing
                    // is sent.
                    if (cmdArgs[0] != null && cmdArgs[1] != null)
                        ProviderRouter.createProduct(AppUtils.currentProduct)
                                .onCtrlDevice(cmdArgs);
                    break;
                }
                n++;
            }
        }
    };

    /**
     * 卫星菜单布局中按钮的响应方法
     */
    OnClickListener satelliteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same index lookup and power-button rule as the box listener, over satelliteButtons
            // and satelliteCmds, with the device id taken from the first satellite row.
            int n = 0;
            for (View btn : satelliteButtons) {
                if (v == btn) {
                    if (v.getId() == R.id.btn_open) {
                        if (!isOpen)
                            cmdArgs[1] = satelliteCmds[n];
                        else
                            // 卫星菜单中开关机按钮处理
                            cmdArgs[1] = satelliteCmds[n + 1];
                    } else
                        cmdArgs[1] = satelliteCmds[n];
                    if (satelliteList.size() > 0) {
                        cmdArgs[0] = satelliteList.get(0)[0];
                    }
                    if (cmdArgs[0] != null && cmdArgs[1] != null)
                        ProviderRouter.createProduct(AppUtils.currentProduct)
                                .onCtrlDevice(cmdArgs);
                    break;
                }
                n++;
            }
        }
    };

    /**
     * 节目控制，频道预览界面中的按钮控制
     */
    AdapterView.OnItemClickListener showItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            switch (parent.getId()) {
            case R.id.gv_show:
                // position indexes showList directly; this is valid because the adapter labels were
                // built from this list in this order.
                String[] strShow = showList.get(position);
                // A fresh array is built, so grid presses neither read nor change cmdArgs; slot 2
                // is left null.
                String[] arrCmd = new String[3];
                arrCmd[0] = strShow[0];
                arrCmd[1] = strShow[1];
                ProviderRouter.createProduct(AppUtils.currentProduct)
                        .onCtrlDevice(arrCmd);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 刷新机顶盒开关机状态
     */
    @Override
    public void updateUI() {
        // Only the first column of the first returned row is read, so selSql must return at least
        // one row; any value containing open counts as on, e.g. open sets true and off sets false.
        List<String[]> list = SmartApplication.database.getArrayData(selSql);
        if (!list.get(0)[0].contains("open")) {// 处于关机状态
            isOpen = false;
        } else {
            isOpen = true;
        }
        // Both layouts hold their own btn_open view, and each image is refreshed from the same
        // flag.
        View v = boxLayout.findViewById(R.id.btn_open);
        AppUtils.updateUI(v, isOpen);
        v = satelliteLayout.findViewById(R.id.btn_open);
        AppUtils.updateUI(v, isOpen);
    }
}
