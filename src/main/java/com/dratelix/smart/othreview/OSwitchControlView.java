/*
 * Generic button panel built from two parallel resource arrays: label resource names and button id
 * names. A button's command is its id name without the first four characters. It is kept in cmds
 * only if some query row has that command in column 1; otherwise the slot is null and a click
 * sends nothing. Every send uses the device id of the first query row. The power state comes from
 * a second query given through setSql, which also triggers updateUI; until then no state is read.
 */
package com.dratelix.smart.othreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * DVD、媒体、功放、投影仪、高清播放器的控制界面（产品3）
 */
public class OSwitchControlView extends LinearLayout implements UiUpdater {
    Context context;
    View rootView;
    List<String[]> infoList;// 控制信息 {deviceid, cmd}
    String selSql;// 界面刷新时用于查询当前开关机状态的sql语句
    View[] buttons;
    String[] cmds;// 各个按钮的控制命令，无对应配置时为null
    boolean isOpen = false;

    public OSwitchControlView(Context context, String sql, int layoutId,
            int textArrayId, int idArrayId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        infoList = SmartApplication.database.getArrayData(sql);

        String pkName = context.getApplicationInfo().packageName;
        String[] arrStr = context.getResources().getStringArray(textArrayId);
        String[] arrId = AppUtils.arrayString(context, idArrayId);
        // Both arrays are sized by the label array. The id array must be at least as long, and
        // every id name must resolve to a view in the inflated layout.
        buttons = new View[arrStr.length];
        cmds = new String[arrStr.length];
        // 按钮ID名去掉前4个字符（btn_）即为命令，配置中有此命令时按钮才有效
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = rootView.findViewById(context.getResources()
                    .getIdentifier(arrId[i], "id", pkName));
            if (buttons[i] instanceof Button) {
                ((Button) buttons[i]).setText(AppUtils.getString(context, arrStr[i]));
            }
            buttons[i].setOnClickListener(clickListener);
            String tempCmd = arrId[i].substring(4);
            // This only checks membership; cmds[i] gets the name derived from the id, which equals
            // ss[1].
            for (String[] ss : infoList) {
                if (tempCmd.equals(ss[1])) {
                    cmds[i] = tempCmd;
                    break;
                }
            }
        }
        addView(rootView);
    }

    /**
     * 设置查询开关机状态的sql语句，并刷新状态
     */
    public void setSql(String selSql) {
        this.selSql = selSql;
        updateUI();
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int n = 0; n < buttons.length; n++) {
                if (v == buttons[n]) {
                    String cmd = cmds[n];
                    // 开机状态下开关机按钮发送下一项（关机）的命令
                    if (v.getId() == R.id.btn_open && isOpen && n + 1 < cmds.length) {
                        cmd = cmds[n + 1];
                    }
                    // With no rows there is no device id, so nothing is sent; the third argument
                    // always stays null.
                    if (cmd != null && infoList.size() > 0) {
                        String[] cmdArgs = new String[3];
                        cmdArgs[0] = infoList.get(0)[0];
                        cmdArgs[1] = cmd;
                        ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(cmdArgs);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 刷新开关机状态：设备图标名含open即为开机
     */
    @Override
    public void updateUI() {
        // Before setSql there is no state query, so the power button keeps its current look.
        if (selSql == null) {
            return;
        }
        List<String[]> list = SmartApplication.database.getArrayData(selSql);
        isOpen = list.size() > 0 && list.get(0)[0] != null && list.get(0)[0].contains("open");
        View v = rootView.findViewById(R.id.btn_open);
        // Layouts without a btn_open view skip the power-state display.
        if (v != null) {
            AppUtils.updateUI(v, isOpen);
        }
    }
}
