/*
 * Manages the alarm-output bars of the live-play screen: a portrait frame and a landscape frame,
 * each holding an AlarmScrollBar. The constructor finds the views, then gives both bars one shared
 * click listener, so tapping an alarm item calls NET_DVR_SetAlarmOut to flip that output and
 * updates the item's open flag and button state. openAlarm and closeAlarm set the alarmOpen flag
 * and show or hide whichever frame suits the current orientation. getDeviceAlarmInfo reads output
 * status from the device into its DeviceInfo.
 */
package com.elvoro.iVMS.realplay;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.component.AlarmScrollBar;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalApplication;

import java.util.ArrayList;

public class AlarmController
{
	private static String TAG = "AlarmManager";
	private AlarmScrollBar horizontalAlarmScrollBar, portraitAlarmScrollBar;
	private LinearLayout portraitAlarmFrame;
	private RelativeLayout landscapeAlarmFrame;
	private LandscapeToolbar toolbar;

	private boolean alarmOpen;
	/**
	 * Both setData methods write this one list, so whichever was called last is what
	 * showAlarmFrame repaints in either orientation; while it is null, showAlarmFrame keeps the
	 * landscape frame hidden.
	 */
	ArrayList<AlarmScrollBar.AlarmItem> alarmDataList;
	private Handler liveHandler;
	private HCNetSDK netSdk;
	private RealPlayActivity playActivity;

	/**
	 * initViews must run before setAlarmClickListeners, because the listener is attached to the
	 * scroll bars that initViews looks up.
	 */
	public AlarmController(RealPlayActivity realPlayActivity)
	{
		playActivity = realPlayActivity;
		liveHandler = realPlayActivity.getLiveHandler();

		netSdk = HCNetSDK.getInstance();
		initViews(playActivity);
		setAlarmClickListeners();
	}

	private void setAlarmClickListeners()
	{
		AlarmScrollBar.OnAlarmItemClickListener clickListener = new AlarmScrollBar.OnAlarmItemClickListener()
		{
			@Override
			public void onAlarmItemClick(AlarmScrollBar.AlarmImageButton alarmItem)
			{
				toggleAlarmOutput(alarmItem);
			}
		};

		this.portraitAlarmScrollBar.setOnAlarmItemClickListener(clickListener);
		this.horizontalAlarmScrollBar.setOnAlarmItemClickListener(clickListener);
	}

	private void initViews(Activity act)
	{
		portraitAlarmFrame = (LinearLayout)act.findViewById(R.id.alarm_frame);
		portraitAlarmScrollBar = ((AlarmScrollBar)act.findViewById(R.id.alarm_scrollbar));
		portraitAlarmScrollBar.initAlarmBar(false);

		landscapeAlarmFrame = ((RelativeLayout)act.findViewById(R.id.horizontal_alarm_frame));
		horizontalAlarmScrollBar = ((AlarmScrollBar)act.findViewById(R.id.horizontal_alarm_scrollbar));
		horizontalAlarmScrollBar.initAlarmBar(true);

		toolbar = ((LandscapeToolbar)act.findViewById(R.id.landscape_toolbar));
	}

	/**
	 * Only items of type ALARM react. The SDK is asked for 0 when the item is open and 1 when it
	 * is closed, and the flag flips only if the call returns true. Selection is then copied from
	 * the flag in every case, so a failed call puts the button back to its earlier state. Example:
	 * an open item sends 0; on success the flag becomes false and the button is deselected.
	 */
	private void toggleAlarmOutput(AlarmScrollBar.AlarmImageButton alarmItem)
	{
		if (alarmItem.getItemData().getItemType() == AlarmScrollBar.ItemType.ALARM)
		{
			AlarmScrollBar.AlarmItem item = (AlarmScrollBar.AlarmItem)alarmItem.getItemData();

			if (netSdk.NET_DVR_SetAlarmOut((int)item.getUserID(), item.getAlarmIndex(), item.isAlarmOpen() ? 0
					: 1))
			{
				if (item.isAlarmOpen())
				{
					item.setIsAlarmOpen(false);
				}
				else
				{
					item.setIsAlarmOpen(true);
				}
			}
			alarmItem.setSelected(item.isAlarmOpen());
		}
	}

	public void closeAlarm()
	{
		setAlarmOpen(false);
		hideAlarmFrame();
	}

	public LinearLayout getAlarmFrame()
	{
		return portraitAlarmFrame;
	}

	/**
	 * The output count is capped at 8, so a device reporting 12 outputs stores 8 status bytes and
	 * a device reporting 0 stores an empty array.
	 */
	public void getDeviceAlarmInfo(DeviceInfo device)
	{
		com.hikvision.netsdk.l info = new com.hikvision.netsdk.l();
		netSdk.NET_DVR_GetAlarmOut_V30(device.getUserID(), info);

		int length = device.getAlarmCount();
		if (length > 8)
			length = 8;

		byte[] status = new byte[length];
		for (int i = 0; i < length; i++)
		{
			status[i] = info.a[i];
		}
		device.setAlarmOutInfo(status);
	}

	public AlarmScrollBar getHorizontalAlarmScrollBar()
	{
		return horizontalAlarmScrollBar;
	}

	/**
	 * Only changes visibility; the alarmOpen flag stays as it is, which is why closeAlarm clears
	 * the flag and then calls this.
	 */
	public void hideAlarmFrame()
	{
		if (GlobalApplication.getInstance().isLandScape())
		{
			landscapeAlarmFrame.setVisibility(View.GONE);
			toolbar.getAlarmButton().setSelected(false);
		}
		else
		{
			landscapeAlarmFrame.setVisibility(View.GONE);
			portraitAlarmFrame.setVisibility(View.GONE);
		}
	}

	public boolean isAlarmOpen()
	{
		return alarmOpen;
	}

	public void openAlarm()
	{
		setAlarmOpen(true);
		showAlarmFrame();
	}

	public void setAlarmOpen(boolean alarmOpen)
	{
		this.alarmOpen = alarmOpen;
	}

	public void setDataLandscapeAlarm(ArrayList<AlarmScrollBar.AlarmItem> alarmItemList)
	{
		alarmDataList = alarmItemList;
		horizontalAlarmScrollBar.setAlarmDataList(alarmDataList);
	}

	public void setDataPortraitAlarm(ArrayList<AlarmScrollBar.AlarmItem> alarmItemList)
	{
		alarmDataList = alarmItemList;
		portraitAlarmScrollBar.setAlarmDataList(alarmDataList);
	}

	/**
	 * In landscape the frame appears only once a data list exists, although the toolbar button is
	 * selected either way. In portrait the frame is shown even without data, and the landscape
	 * frame is hidden.
	 */
	public void showAlarmFrame()
	{
		if (GlobalApplication.getInstance().isLandScape())
		{
			toolbar.showControlbar();
			toolbar.getAlarmButton().setSelected(true);

			if (alarmDataList != null)
			{
				landscapeAlarmFrame.setVisibility(View.VISIBLE);
				this.horizontalAlarmScrollBar.setAlarmDataList(alarmDataList);
			}
		}
		else
		{
			portraitAlarmFrame.setVisibility(View.VISIBLE);
			landscapeAlarmFrame.setVisibility(View.GONE);
			if (alarmDataList != null)
			{
				portraitAlarmScrollBar.setAlarmDataList(alarmDataList);
			}
		}
	}

}
