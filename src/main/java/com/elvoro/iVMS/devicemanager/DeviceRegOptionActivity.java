/*
 * Lists the three registration modes. Tapping one stores its list position as the edited device's
 * registration mode, sets result code 1 and closes the activity. The chosen mode reaches the
 * caller through that edit device, not through the empty result Intent.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dratelix.smart.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceRegOptionActivity extends DeviceBaseActivity {
    private Button firstButton;
    private Button secondButton;
    private ListView listView;
    private RegOptionAdapter adapter;
    private ArrayList<HashMap<String, RegOption>> regOptions = new ArrayList<HashMap<String, RegOption>>();

    /**
     * Entries are added as 0, 1, 2 so each list position equals its regType; the click handler
     * stores the position, so reordering these entries breaks that match.
     */
    private void initData() {
        regOptions.clear();
        HashMap<String, RegOption> map = new HashMap<String, RegOption>();
        map.put("register_type", new RegOption(
                0,
                R.string.addnewdevice_reg_mode_ddns));
        regOptions.add(map);

        map = new HashMap<String, RegOption>();
        map.put("register_type", new RegOption(
                1,
                R.string.addnewdevice_reg_mode_fixed_ip));
        regOptions.add(map);

        map = new HashMap<String, RegOption>();
        map.put("register_type", new RegOption(
                2,
                R.string.addnewdevice_reg_mode_qr_code));
        regOptions.add(map);

        // adapter is created in initViews, so onCreate must call initViews before initData or this
        // call fails on a null adapter.
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        setTitle(R.string.addnewdevice_select_reg_mode_title);
        firstButton = getLeftButton();
        firstButton.setBackgroundResource(R.drawable.nav_back);
        secondButton = getRightButton();
        secondButton
                .setBackgroundResource(R.drawable.nav_save);

        adapter = new RegOptionAdapter(this, regOptions);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // selectedRegMode is static, so the value is shared by every RegOption and
                // outlives this activity.
                RegOption.selectedRegMode = position;
                Intent intent = new Intent();
                getEditDevice().setRegMode(RegOption.selectedRegMode);
                setResult(1, intent);
                finish();
            }
        });
    }

    public static class RegOption {
        private int regType = 0;
        private int textResId;
        // Registration mode currently chosen for the edited device
        public static int selectedRegMode = 0;

        public RegOption(int regType, int textResId) {
            this.regType = regType;
            this.textResId = textResId;
        }

        public int getRegType() {
            return regType;
        }

        public int getTextResID() {
            return textResId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarVisible(false);
        // Both buttons stay GONE, since initViews only changes their backgrounds.
        super.getLeftButton().setVisibility(View.GONE);
        super.getRightButton().setVisibility(View.GONE);
        setContentView(R.layout.reg_mode_list);

        // Restored first so that getEditDevice has a value for the last line of onCreate and for
        // the click handler.
        restoreEditDevice();

        initViews();
        setListeners();

        initData();

        RegOption.selectedRegMode = getEditDevice().getRegMode();
    }
}
