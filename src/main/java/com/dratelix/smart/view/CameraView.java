/*
 * Camera panel that reads one row: type, ip, port, admin, pwd, tongdao, tongdaonum. Only rows
 * whose type is "1" continue; for anything else the video button is disabled. For such a row the
 * camera is added to GlobalAppManager's device list unless it is already there. The
 * selected-channel list is then replaced with this row's channels. LoadingActivity starts right
 * away during construction and again on each click of video_0.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.login.LoadingActivity;
import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头控制界面：把该行的摄像头登记为监控设备（IP注册模式），选中其通道用于预览，并打开监控界面
 */
public class CameraView extends LinearLayout {

	private static final int CHANNEL_TYPE_ANALOG = 1;// 模拟通道

	Context context;
	View rootView;

	/**
	 * @param sql 返回 type,ip,port,admin,pwd,tongdao,tongdaonum
	 */
	public CameraView(Context context, String sql) {
		super(context);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.camera_view, null);
		View openView = rootView.findViewById(R.id.video_0);
		addView(rootView);

		List<String[]> rows = SmartApplication.database.getArrayData(sql);
		// 只有IP方式（type 1）的摄像头能登记为监控设备
		if (rows.size() == 0 || !"1".equals(rows.get(0)[0])) {
			openView.setEnabled(false);
			return;
		}
		String[] row = rows.get(0);
		// Port, tongdao and tongdaonum must be integer text, or parseInt throws here.
		selectCamera(row[1], Integer.parseInt(row[2]), row[3], row[4],
				Integer.parseInt(row[5]), Integer.parseInt(row[6]));
		openView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLiveView();
			}
		});
		openLiveView();
	}

	/**
	 * 登记设备（已存在则沿用）并把其通道设为预览通道
	 */
	private void selectCamera(String ip, int port, String admin, String pwd,
			int channel, int channelNum) {
		GlobalAppManager manager = GlobalAppManager.getInstance();
		// On first use the manager's database is set up and the device manager's list is queried
		// before the duplicate search below.
		if (manager.getDbEngine() == null) {
			manager.initDB(context.getApplicationContext());
			manager.getDeviceManager().getDeviceList();
		}
		// The ip serves as both the name and the address; isSameDevice decides whether a stored
		// device matches.
		DeviceInfo device = new DeviceInfo(ip, "", 1, ip, port, admin, pwd);
		DeviceInfo found = null;
		for (DeviceInfo d : manager.getDeviceList()) {
			if (device.isSameDevice(d)) {
				found = d;
				break;
			}
		}
		if (found == null) {
			// 该行的通道：从tongdao开始的tongdaonum个，至少一个，随设备一起存入
			ArrayList<ChannelInfo> channels = new ArrayList<ChannelInfo>();
			// Example: tongdao 3 and tongdaonum 2 give channels 3 and 4, named 01 and 02. A
			// tongdaonum of 0 still gives one channel, number 3.
			for (int i = 0; i < Math.max(1, channelNum); i++) {
				ChannelInfo c = new ChannelInfo(device.getID(), String.format("%02d", i + 1),
						CHANNEL_TYPE_ANALOG, channel + i, true);
				c.setDevice(device);
				channels.add(c);
			}
			device.setChannelList(channels);
			manager.getDeviceManager().addDevice(device);
			found = device;
		}

		// 从tongdao开始的tongdaonum个通道，至少一个
		ArrayList<SelectedChannel> selected = manager.getSelectedList();
		// Earlier selections are discarded, so only this camera's channels are selected.
		selected.clear();
		for (int i = 0; i < Math.max(1, channelNum); i++) {
			selected.add(new SelectedChannel(found.getID(), CHANNEL_TYPE_ANALOG, channel + i));
		}
		manager.getSelectedChannelManager().reCreateAllSelected(true);
	}

	private void openLiveView() {
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
	}
}
