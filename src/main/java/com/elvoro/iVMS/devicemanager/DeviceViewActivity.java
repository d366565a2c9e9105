/*
 * Shows a device's details read-only; when opened with action type 3 it first saves the edited
 * device in the background. DeviceInfoActivity supplies the inputs, buttons and edit device.
 * onCreate disables editing and, for a save, starts SaveDeviceTask with the buttons disabled and
 * the back key blocked until onPostExecute restores them. Cancel closes the view, save reopens the
 * device in DeviceEditActivity, and the bottom button puts the device's first channels into the
 * global selected list and closes.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.List;

public class DeviceViewActivity extends DeviceInfoActivity {
    // True while the device is being saved; the back key is ignored meanwhile
    private boolean processing = false;

    private void setProcessing(boolean processing) {
        this.processing = processing;
    }

    private boolean isProcessing() {
        return processing;
    }

    private void disableEditing() {
        nameInput.setEnabled(false);
        regModeText.setTextColor(getResources().getColor(android.R.color.black));
        regModeArrow.setVisibility(View.INVISIBLE);
        ipInput.setEnabled(false);
        ddnsAddressInput.setEnabled(false);
        ddnsMarkerInput.setEnabled(false);
        portInput.setEnabled(false);
        userNameInput.setEnabled(false);
        passwordInput.setEnabled(false);
        channelCountInput.setEnabled(false);
    }

    @Override
    protected void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is finished before DeviceEditActivity starts with
                // device_action_key 1, so leaving the editor does not return to this view.
                finish();
                Intent intent = new Intent();
                intent.putExtra("device_action_key", 1);
                intent.setClass(DeviceViewActivity.this,
                        DeviceEditActivity.class);
                startActivity(intent);
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishOnStart is set before the lookup, so it is true even when no device
                // matches, in which case the activity stays open and the selected list is
                // untouched.
                finishOnStart = true;
                DeviceInfo device = null;
                List<DeviceInfo> deviceList = GlobalAppManager.getInstance()
                        .getDeviceList();
                // Matched by ID against the global device list, so the channels come from the
                // stored instance rather than from getEditDevice().
                for (DeviceInfo d : deviceList) {
                    if (d.getID() == getEditDevice().getID()) {
                        device = d;
                        break;
                    }
                }

                if (device != null) {
                    // Select at most the first 16 channels of the device
                    GlobalAppManager.getInstance().getSelectedList().clear();
                    // A device with 24 channels in its list selects channels 0 to 15; one with 4
                    // selects all 4.
                    for (int j = 0; j < device.getChannelList().size()
                            && j < 16; j++) {
                        ChannelInfo channelInfo = device.getChannelList().get(
                                j);
                        SelectedChannel selectedChannel = new SelectedChannel(
                                channelInfo.getDeviceID(),
                                channelInfo.getChannelType(),
                                channelInfo.getChannelNo());
                        GlobalAppManager.getInstance().getSelectedList().add(
                                selectedChannel);
                    }

                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.deviceinfo_title);

        disableEditing();

        // Until onPostExecute runs, all three buttons stay disabled and processing makes onKeyUp
        // ignore back.
        if (3 == getActionType()) {
            cancelButton.setEnabled(false);
            saveButton.setEnabled(false);
            bottomButton.setEnabled(false);

            setProcessing(true);
            progressView.setVisibility(View.VISIBLE);

            SaveDeviceTask saveDeviceTask = new SaveDeviceTask(
                    getEditDevice(), isNewDevice());
            saveDeviceTask.execute(null, null, null);
        }
        bottomButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key's up event while saving keeps super.onKeyUp from closing the
        // activity mid-save.
        if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
            if (isProcessing()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Logs the device in and stores it off the UI thread, returning a DeviceInfo.LoginResult that
     * onPostExecute casts back.
     */
    private class SaveDeviceTask extends AsyncTask<Object, Object, Object> {
        private DeviceInfo device;
        private boolean newDevice;

        public SaveDeviceTask(DeviceInfo device, boolean newDevice) {
            this.device = device;
            this.newDevice = newDevice;
        }

        @Override
        protected Object doInBackground(Object... params) {
            DeviceInfo.LoginResult ret = DeviceInfo.LoginResult.FAIL;
            // If no stored device has this ID, the task returns FAIL and the edited device keeps
            // its old counts and error code.
            if (!newDevice) {
                DeviceInfo d = null;
                List<DeviceInfo> deviceList = GlobalAppManager.getInstance()
                        .getDeviceList();
                for (DeviceInfo ch : deviceList) {
                    if (ch.getID() == device.getID()) {
                        d = ch;
                        break;
                    }
                }
                if (d == null) {
                    return DeviceInfo.LoginResult.FAIL;
                }

                // The stored instance takes the edited values and is logged out before logging in
                // again with them. It is then saved and its channels rebuilt whether or not the
                // login failed.
                d.setValueDevice(device);
                d.logout();
                ret = d.login();
                deviceManager.modifyDevice(d);
                deviceManager.reCreateDeviceChannels(d);

                // Copies the outcome back because onPostExecute reads only this task's device for
                // the error code and channel counts.
                device.setLastErrorCode(d.getLastErrorCode());
                device.setChannelCount(d.getChannelCount());
                device.setIPChannelCount(d.getIPChannelCount());
                device.setZeroChannelCount(d.getZeroChannelCount());
            } else {
                // A new device is added whatever the login result, then marked not new so a later
                // save takes the update path.
                ret = device.login();
                deviceManager.addDevice(device);
                setIsNewDevice(false);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Object result) {
            DeviceInfo.LoginResult ret = (DeviceInfo.LoginResult) result;
            cancelButton.setEnabled(true);
            saveButton.setEnabled(true);
            bottomButton.setEnabled(true);

            setProcessing(false);
            progressView.setVisibility(View.GONE);

            // Shows the sum of the channel, IP channel and zero channel counts with 1 as the
            // floor: 0 + 0 + 0 shows 1, 4 + 8 + 1 shows 13.
            if ((device.getChannelCount() + device.getIPChannelCount() + device
                    .getZeroChannelCount()) <= 1)
                channelCountInput.setText("1");
            else
                channelCountInput.setText(""
                        + (device.getChannelCount()
                                + device.getIPChannelCount() + device
                                .getZeroChannelCount()));
            // On FAIL the device's last error code is looked up through the info manager and shown
            // in brackets; any other result hides the error text.
            if (DeviceInfo.LoginResult.FAIL == ret) {
                errorText.setVisibility(View.VISIBLE);
                int errorNum = device.getLastErrorCode();
                String errorInfo = GlobalApplication.getInstance()
                        .getInfoManager().getErrorStringByID(errorNum);
                errorText.setText("[" + errorInfo + "]");
            } else {
                errorText.setVisibility(View.GONE);
            }
        }
    }
}
