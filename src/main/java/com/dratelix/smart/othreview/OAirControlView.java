/*
 * Builds the air-conditioner panel for one device. The constructor finds the device id by name,
 * area and type 3, then loads every airinfo row for that id into settings, keyed by command name.
 * Mode, wind and power buttons turn into commands and go through send, which drops any command
 * that has no airinfo row. A mode click sets currentMode, which the temperature buttons need
 * before they act; a temperature change is written back to airinfo.def and then sent. updateUI
 * reads the device icon again to get the power state and also runs once at the end of
 * construction.
 */
package com.dratelix.smart.othreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.SmartApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ProviderRouter;
import unnamed.UiUpdater;

/**
 * 空调控制界面（产品3）：按钮ID名去掉btn_即为airinfo.name中的命令
 */
public class OAirControlView extends LinearLayout implements UiUpdater {
    Context context;
    View rootView;
    LinearLayout windLayout;
    TextView temperatureText;
    View openImg;
    String deviceId;
    String currentMode;// 当前模式命令，如cool
    boolean isOpen = false;
    // airinfo.name -> {name, label, min, max, velocity, def}
    HashMap<String, String[]> settings = new HashMap<String, String[]>();
    View[] modeButtons;
    View[] windButtons;

    public OAirControlView(Context context, String airName, int areaId) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.air_contral_view, null);

        List<String[]> ids = SmartApplication.database.getArrayData("select deviceid from device where name=? and areaid=? and type=3",
                airName, String.valueOf(areaId));
        // With no matching device the id is the empty string, the airinfo query finds no rows,
        // settings stays empty and send drops every command.
        deviceId = ids.size() > 0 ? ids.get(0)[0] : "";
        for (String[] row : SmartApplication.database.getArrayData("select name,label,min,max,velocity,def from airinfo where deviceid=?", deviceId)) {
            settings.put(row[0], row);
        }

        windLayout = (LinearLayout) rootView.findViewById(R.id.linear_wind);
        temperatureText = (TextView) rootView.findViewById(R.id.textTemperature);
        openImg = rootView.findViewById(R.id.btn_open);
        modeButtons = new View[] { rootView.findViewById(R.id.btn_cool), rootView.findViewById(R.id.btn_heat),
                rootView.findViewById(R.id.btn_fan), rootView.findViewById(R.id.btn_dry),
                rootView.findViewById(R.id.btn_auto) };
        windButtons = new View[] { rootView.findViewById(R.id.btn_auto_wind),
                rootView.findViewById(R.id.btn_high_wind), rootView.findViewById(R.id.btn_middle_wind),
                rootView.findViewById(R.id.btn_low_wind) };
        for (View v : modeButtons) {
            v.setOnClickListener(modeListener);
        }
        for (View v : windButtons) {
            v.setOnClickListener(windListener);
        }
        rootView.findViewById(R.id.img_up).setOnClickListener(temperatureListener);
        rootView.findViewById(R.id.img_down).setOnClickListener(temperatureListener);
        openImg.setOnClickListener(powerListener);
        rootView.findViewById(R.id.btn_close).setOnClickListener(powerListener);
        // The wind buttons stay hidden until a mode whose velocity allows wind speed is picked.
        windLayout.setVisibility(INVISIBLE);
        addView(rootView);
        updateUI();
    }

    /**
     * Cuts the first four characters off the view's resource entry name, so btn_cool gives cool.
     * Every view that uses this needs an entry name of at least four characters.
     */
    private String command(View v) {
        return context.getResources().getResourceEntryName(v.getId()).substring(4);
    }

    /**
     * 只发送配置中存在的命令
     */
    private void send(String cmd, String value) {
        // Only commands configured for this device are sent; any other command is dropped with no
        // feedback.
        if (settings.containsKey(cmd)) {
            ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(
                    new String[] { deviceId, cmd, value });
        }
    }

    /**
     * Only text that Integer.parseInt accepts counts, so null, empty, N/A or decimal text all
     * return false.
     */
    private static boolean isNumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    OnClickListener modeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A mode with no configured row returns before the selection changes, so the previous
            // mode stays current.
            String[] row = settings.get(command(v));
            if (row == null) {
                return;
            }
            currentMode = row[0];
            for (View b : modeButtons) {
                b.setSelected(b == v);
            }
            // A non-numeric def clears the temperature text, and the mode is then sent with a null
            // value.
            temperatureText.setText(isNumber(row[5]) ? row[5] : "");
            // velocity列为空、0或N/A的模式不能调风速
            String velocity = row[4];
            boolean wind = velocity != null && velocity.length() > 0 && !velocity.equals("0")
                    && !velocity.equals("N/A");
            windLayout.setVisibility(wind ? VISIBLE : INVISIBLE);
            send(currentMode, isNumber(row[5]) ? row[5] : null);
        }
    };

    OnClickListener temperatureListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Needs a chosen mode with numeric min, max and def. Example: min 16, max 30, def 30:
            // up gives 31, which is over 30, so nothing happens; down gives 29.
            String[] row = currentMode == null ? null : settings.get(currentMode);
            if (row == null || !isNumber(row[2]) || !isNumber(row[3]) || !isNumber(row[5])) {
                return;
            }
            int temp = Integer.parseInt(row[5]) + (v.getId() == R.id.img_up ? 1 : -1);
            if (temp < Integer.parseInt(row[2]) || temp > Integer.parseInt(row[3])) {
                return;
            }
            // The cached row is updated first so the next click starts from 29. The database is
            // then updated so a new panel also starts there, and only then is the value sent.
            row[5] = String.valueOf(temp);
            temperatureText.setText(row[5]);
            SmartApplication.database.execInsertList(
                    Collections.singletonList("update airinfo set def=? where deviceid=? and name=?"),
                    Collections.singletonList(new String[] { row[5], deviceId, currentMode }));
            send(currentMode, row[5]);
        }
    };

    OnClickListener windListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The wind button is highlighted even when send drops its command.
            for (View b : windButtons) {
                b.setSelected(b == v);
            }
            send(command(v), null);
        }
    };

    OnClickListener powerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 开机按钮在开机状态下发送关机命令
            if (v == openImg && !isOpen) {
                // Sent when the open button is tapped while isOpen is false. isOpen changes only
                // in updateUI, so a second tap before a refresh sends open again. The close button
                // always sends close.
                send("open", null);
            } else {
                send("close", null);
            }
        }
    };

    /**
     * 刷新开关机状态：设备图标名含open即为开机
     */
    @Override
    public void updateUI() {
        List<String[]> list = SmartApplication.database.getArrayData("select icon from device where deviceid=?", deviceId);
        // An empty result or a null icon counts as off.
        isOpen = list.size() > 0 && list.get(0)[0] != null && list.get(0)[0].contains("open");
        AppUtils.updateUI(openImg, isOpen);
    }
}
