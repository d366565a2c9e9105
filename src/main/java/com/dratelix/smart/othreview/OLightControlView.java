/*
 * Light panel for the first row of the caller's query. The constructor parses min and max once.
 * The seek bar runs from 0 to max-min, and progress p means level min+p. A level is sent with the
 * lamp's device id and command when the bar is released or a button is pressed. The width of the
 * range picks the dimmer layout or the plain on/off layout. updateUI runs the same query again and
 * reads def to set the bar, the text and the light image.
 */
package com.dratelix.smart.othreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.List;

import unnamed.AppUtils;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * 灯光控制界面（产品3）：控制查询结果的第一行 {deviceid, cmd, min, max, def}
 */
public class OLightControlView extends LinearLayout implements UiUpdater {
    Context context;
    View rootView;
    String querySql;
    String[] lamp;// 第一行灯光配置
    int min;
    int max;
    SeekBar brightnessSeekBar;
    TextView progressText;
    ImageView lightImage;
    View openButton;
    View closeButton;
    View dimImage;
    View brightImage;

    public OLightControlView(Context context, String sql, int layoutId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        querySql = sql;
        // Assumes the query returns at least one row whose min and max are numeric; otherwise the
        // constructor throws.
        lamp = SmartApplication.database.getArrayData(sql).get(0);
        min = Integer.parseInt(lamp[2]);
        max = Integer.parseInt(lamp[3]);

        LinearLayout dimmingLayout = (LinearLayout) rootView.findViewById(R.id.dimmingLayout);
        LinearLayout lightLayout = (LinearLayout) rootView.findViewById(R.id.lightLayout);
        progressText = (TextView) rootView.findViewById(R.id.textProgress);
        lightImage = (ImageView) rootView.findViewById(R.id.img_light);
        dimImage = rootView.findViewById(R.id.img_drak);
        brightImage = rootView.findViewById(R.id.img_bright);
        openButton = rootView.findViewById(R.id.btn_open);
        closeButton = rootView.findViewById(R.id.btn_close);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
        dimImage.setOnClickListener(clickListener);
        brightImage.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // Example: min 10 and max 60 give a bar from 0 to 50, and progress 20 is shown and sent as
        // level 30.
        brightnessSeekBar.setMax(max - min);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from buttons and updateUI, so the text follows
                // every change, but this callback never sends.
                progressText.setText(String.valueOf(min + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends once, when the finger lifts, not on every move.
                sendLevel(min + seekBar.getProgress());
            }
        });

        // 取值范围大于开/关两档的为调光灯
        if (max - min > 1) {
            dimmingLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
        } else {
            dimmingLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
        }
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        updateUI();
    }

    private void sendLevel(int level) {
        ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(
                new String[] { lamp[0], lamp[1], String.valueOf(level) });
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The open and bright controls both go to max, and close and dim go to min. Progress
            // is set first so the change listener updates the text.
            if (v == openButton || v == brightImage) {
                brightnessSeekBar.setProgress(max - min);
                sendLevel(max);
            } else if (v == closeButton || v == dimImage) {
                brightnessSeekBar.setProgress(0);
                sendLevel(min);
            }
        }
    };

    /**
     * 按数据库中的当前值（def）刷新界面
     */
    @Override
    public void updateUI() {
        // Running the query again picks up a def that was changed elsewhere.
        List<String[]> list = SmartApplication.database.getArrayData(querySql);
        if (list.size() == 0) {
            return;
        }
        int level;
        try {
            level = Integer.parseInt(list.get(0)[4]);
        } catch (NumberFormatException e) {
            // A def that is not a number is treated as off, which is the min level.
            level = min;
        }
        // SeekBar clamps progress to its range, but the text shows the level as stored. The image
        // shows on for any level above min.
        brightnessSeekBar.setProgress(level - min);
        progressText.setText(String.valueOf(level));
        lightImage.setImageResource(level > min ? R.drawable.light_open : R.drawable.light_close);
    }
}
