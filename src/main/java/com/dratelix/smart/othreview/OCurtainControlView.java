/*
 * Curtain panel driven by the rows of a caller-supplied query, each row {deviceid, cmd}. The open,
 * close and stop buttons map to fixed command names. A click sends only when some row carries that
 * command, and it uses that row's device id. The two seek bars only show fully closed (100) or
 * fully open (0), first from AppUtils.isCurtainOn and then from the last open or close that was
 * actually sent.
 */
package com.dratelix.smart.othreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ProviderRouter;

/**
 * 窗帘控制界面（产品3）：开、关、停，命令取自配置中的cmd
 */
public class OCurtainControlView extends LinearLayout {
    Context context;
    View rootView;
    List<String[]> infoList;// 控制信息 {deviceid, cmd}
    SeekBar leftSeek;
    SeekBar rightSeek;

    public OCurtainControlView(Context context, String sql, int layoutId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        infoList = SmartApplication.database.getArrayData(sql);

        leftSeek = (SeekBar) rootView.findViewById(R.id.seek1);
        rightSeek = (SeekBar) rootView.findViewById(R.id.seek2);
        // With a max of 100, showClosed's 0 and 100 are the two ends of the bar.
        leftSeek.setMax(100);
        rightSeek.setMax(100);
        // 进度表示窗帘的闭合程度，100为全关
        showClosed(!AppUtils.isCurtainOn);
        // The bars are disabled so they only show state and cannot be dragged.
        leftSeek.setEnabled(false);
        rightSeek.setEnabled(false);

        rootView.findViewById(R.id.btn_open).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_stop).setOnClickListener(clickListener);
        addView(rootView);
    }

    private void showClosed(boolean closed) {
        leftSeek.setProgress(closed ? 100 : 0);
        rightSeek.setProgress(closed ? 100 : 0);
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String cmd;
            if (v.getId() == R.id.btn_open) {
                cmd = "open";
            } else if (v.getId() == R.id.btn_close) {
                cmd = "close";
            } else {
                cmd = "stop";
            }
            // 只发送配置中存在的命令
            for (String[] ss : infoList) {
                // The first matching row wins, and the break means a command listed in two rows is
                // sent only once.
                if (cmd.equals(ss[1])) {
                    ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(
                            new String[] { ss[0], cmd, null });
                    // Stop leaves the bars where they are, because no end position is known.
                    if (!cmd.equals("stop")) {
                        showClosed(cmd.equals("close"));
                    }
                    break;
                }
            }
        }
    };
}
