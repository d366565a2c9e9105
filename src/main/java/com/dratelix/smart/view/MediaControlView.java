package com.dratelix.smart.view;

import android.content.Context;
import android.util.Log;

import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceNetInfo;

public class MediaControlView extends BaseControlView {

	private String logTag = "MediaControlView";

	public MediaControlView(Context context, String sql, String sql1, int layoutId, int textArrayID, int arrayId) {
		super(context, layoutId);

		List<String> mediaIds = SmartApplication.database.getStringData(sql);

		List<String[]> listDI = SmartApplication.database.getArrayData(sql1);

		Log.i(logTag, "listDI size =" + listDI.size());

		deviceList = new ArrayList<DeviceNetInfo>();

		// Adds one entry per matching row for each media id, in media order. An unmatched media id
		// gets a zero-filled placeholder so that every media id still has an entry.
		for (String mediaId : mediaIds) {

			boolean flag = false;
			for (String[] arr1 : listDI) {

				// Every row is parsed before the name check, so each row needs numeric columns 1
				// to 5 even when its media id does not match. Otherwise parseInt throws.
				int netId = Integer.parseInt(arr1[1]);
				int devId = Integer.parseInt(arr1[2]);
				int type = Integer.parseInt(arr1[3]);
				int obj1 = Integer.parseInt(arr1[4]);
				int obj2 = Integer.parseInt(arr1[5]);

				if (mediaId.equals(arr1[0])) {
					Log.i(logTag, "arr1[0] =" + arr1[0]);
					flag = true;
					deviceList.add(new DeviceNetInfo(netId, devId, type, obj1, obj2));
				}
			}
			if (!flag) {
				deviceList.add(new DeviceNetInfo(0, 0, 0, 0, 0));
			}
		}

		initViews();

		initArrays(textArrayID, arrayId);

		addView(rootView);
	}

}
