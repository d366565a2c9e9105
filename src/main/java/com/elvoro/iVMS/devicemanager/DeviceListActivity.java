/*
 * Lists every device in the global device list and starts the add, view and delete flows. Adding
 * and viewing both go through the shared edit device. Add installs a fresh device flagged as new
 * with mode 0. View installs a copy of the tapped device flagged as existing. A long press opens a
 * delete dialog, whose listener removes the device from the manager, this list, the selected
 * channels and the playback selection. The list is rebuilt on every start unless a finish was
 * requested.
 */
package com.elvoro.iVMS.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.SelectedManager;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ErrorMessages;

public class DeviceListActivity extends DeviceBaseActivity
{

	public static String		logTag		= "DeviceListActivity";
	private ListView			listView;
	private DeviceListAdapter	adapter;
	private OnDeviceListener	deviceListener;
	private DeviceManager		deviceManager;
	private SelectedManager		channelManager;

	/**
	 * Each entry is a one-key map under "device_item_key"; the adapter holds this same list, so
	 * changes show after notifyDataSetChanged.
	 */
	private List<HashMap<String, DeviceInfo>> deviceItems	= new ArrayList<HashMap<String, DeviceInfo>>();

	private void removeDevice(long deviceID)
	{
		deviceManager.removeDevice(deviceID);
		for (HashMap<String, DeviceInfo> item : deviceItems)
		{
			DeviceInfo currentDevice = item.get("device_item_key");
			if (currentDevice.getID() == deviceID)
			{
				// Breaking right after the removal ends the for-each loop before its iterator can
				// see the change and throw ConcurrentModificationException.
				deviceItems.remove(item);
				break;
			}
		}
		channelManager.deleteDevice(deviceID);
		// 判断回放通道是否为该设备下通道
		SelectedChannel tempChannel = GlobalAppManager.getInstance().getPlayBackSelectedItem();
		if (null != tempChannel)
		{
			// The playback selection is cleared only when it belongs to the removed device.
			if (tempChannel.getDeviceID() == deviceID)
			{
				GlobalAppManager.getInstance().setPlayBackSelectedItem(null);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initDeviceList()
	{
		setTitle(2131296314);
		listView = (ListView) findViewById(R.id.devicemanage_list);
		adapter = new DeviceListAdapter(this, deviceItems);
		listView.setAdapter(adapter);

		super.setRightButtonBG(R.drawable.nav_add);
		super.getRightButton().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int count = GlobalAppManager.getInstance().getDeviceList().size();
				// Adding is refused at 100 or more devices with message 8041; at 99 the add goes
				// ahead.
				if (count >= 100)
				{
					GlobalApplication globalApp = GlobalApplication.getInstance();
					ErrorMessages infoManager = globalApp.getInfoManager();
					String msg = infoManager
							.getErrorStringByID(8041);
					MessageToast.makeText(DeviceListActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					setIsNewDevice(true);

					DeviceInfo device = new DeviceInfo();
					setEditDevice(device);
					// Set after setEditDevice, but on the same object, so the form still sees mode
					// 0.
					device.setRegMode(0);

					Intent intent = new Intent();
					intent.putExtra("device_action_key", 1);
					intent.setClass(DeviceListActivity.this, DeviceEditActivity.class);
					DeviceListActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void initItemListeners()
	{
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				HashMap<String, DeviceInfo> item = deviceItems.get(position);
				DeviceInfo currentDevice = item.get("device_item_key");
				DeviceInfo dvInfo = new DeviceInfo();
				// The next screens get the copy, not the object held in the list.
				currentDevice.cloneDevice(dvInfo);
				setIsNewDevice(false);
				setEditDevice(dvInfo);
				Intent intent = new Intent();
				intent.putExtra("device_action_key", 2);
				intent.setClass(DeviceListActivity.this, DeviceViewActivity.class);
				DeviceListActivity.this.startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				HashMap<String, DeviceInfo> item = deviceItems.get(position);
				DeviceInfo currentDevice = item.get("device_item_key");
				DeleteDeviceDialog.buildDeleteDeviceDialog(deviceListener, DeviceListActivity.this,
						currentDevice.getName(), currentDevice.getID()).show();
				// Returning true consumes the long press, so the tap handler does not also run.
				return true;
			}
		});

		// Assigned after the long-press handler is attached, but it is only read when a long press
		// happens, after onCreate has finished.
		deviceListener = new OnDeviceListener()
		{
			@Override
			public void onDeviceDeleted(long deviceID)
			{
				removeDevice(deviceID);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setToolbarVisible(false);
		this.setContentView(R.layout.device_list_view);
		deviceManager = GlobalAppManager.getInstance().getDeviceManager();
		channelManager = GlobalAppManager.getInstance().getSelectedChannelManager();
		initDeviceList();
		initItemListeners();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (DeviceInfoActivity.finishOnStart)
		{
			setResult(Activity.RESULT_OK);
			finish();
			// Cleared once the finish is done, so the flag takes effect only once.
			DeviceInfoActivity.finishOnStart = false;
		}
		else
		{
			refreshData();
		}

	}

	/**
	 * Rebuilt from scratch each time, so devices added or changed on other screens show without
	 * any other update.
	 */
	public void refreshData()
	{
		deviceItems.clear();
		List<DeviceInfo> devices = GlobalAppManager.getInstance().getDeviceList();
		for (DeviceInfo device : devices)
		{
			HashMap<String, DeviceInfo> item = new HashMap<String, DeviceInfo>();
			item.put("device_item_key", device);
			deviceItems.add(item);
		}
		adapter.notifyDataSetChanged();
	}
}
