/*
 * Logs into a device on a background thread, then on the UI thread clears the window's queued
 * actions, hides the progress bar and sets the window to IDLE. Unless the result is FAIL, it finds
 * the matching channel in the device's channel list and asks playControl to start live play. That
 * play request is skipped once stopPlaying has set finishedStart, which serves here as a cancel
 * flag. On FAIL the window shows the device, the channel and the error text, plus the refresh
 * icon.
 */
package com.elvoro.iVMS.realplay;

import android.os.AsyncTask;
import android.view.View;

import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;

import java.util.Iterator;

/** 登录点播动作 */
public class LoginAction extends PlayAction
{
	public final static String LOGIN_TAG = "LoginAction";
	/** 是否完成打开（开始预览等准备工作完成） */
	private boolean finishedStart = false;

	/**
	 * 数据初始化
	 * 
	 * @param pControl
	 * @param window
	 * @param device
	 * @param ch
	 */
	public LoginAction(PlayControl pControl, PlayWindow window, DeviceInfo device, ChannelInfo ch)
	{
		super(pControl, window, device, ch);
	}

	/** 设备登录 */
	@Override
	public void deviceLogin()
	{
		windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.GONE);
		new LoginTask().execute(null, null, null);
	}

	public boolean isFinishedStart()
	{
		return finishedStart;
	}

	public void setFinishedStart(boolean finishedStart)
	{
		this.finishedStart = finishedStart;
	}

	/** 启动播放 */
	@Override
	public void startPlaying()
	{
		/** 登录操作没有实现启动播放 */
	}

	/** 停止播放 */
	@Override
	public void stopPlaying()
	{
		setFinishedStart(true);
	}

	private class LoginTask extends AsyncTask<Object, Object, Object>
	{
		/** 登录任务 */
		@Override
		protected Object doInBackground(Object... args)
		{
			DeviceInfo.LoginResult result = device.login();
			if (DeviceInfo.LoginResult.SUCC == result)
			{
				// The device entry and its channels are rebuilt only on SUCC, and the last-action
				// time is refreshed whatever the result.
				GlobalAppManager.getInstance().getDeviceManager().modifyDevice(device);
				GlobalAppManager.getInstance().getDeviceManager().reCreateDeviceChannels(device);
			}
			device.refreshLastActionTime();
			return result;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// The queue is emptied before anything else, so any play started below begins with a
			// fresh queue.
			windowStruct.getLiveActionVector().clear();
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
			windowStruct.setWindowStatus(PlayWindow.WindowStatus.IDLE);
			windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(" ");
			DeviceInfo.LoginResult res = (DeviceInfo.LoginResult)result;
			if (DeviceInfo.LoginResult.FAIL != res)
			{
				// The channel is matched by device ID, channel type and channel number rather than
				// by reference, so it is still found when the list holds new objects. Non-FAIL
				// results other than SUCC also reach this lookup.
				Iterator<ChannelInfo> it = device.getChannelList().iterator();
				ChannelInfo ci = null;
				while (it.hasNext())
				{
					ChannelInfo tmp = it.next();
					if (channel.getDeviceID() == tmp.getDeviceID()
							&& channel.getChannelType() == tmp.getChannelType()
							&& channel.getChannelNo() == tmp.getChannelNo())
					{
						ci = tmp;
						break;
					}
				}
				if (null != ci)
				{
					// A stop request made during login stops the chain here.
					if (!isFinishedStart())
					{
						playControl.startLivePlay(windowStruct, device, ci);
					}
				}
				return;
			}

			/** 登录失败时获取错误码 */
			int errCode = device.getLastErrorCode();
			String errorStr = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(errCode);
			StringBuilder txtBuilder = new StringBuilder().append(device.getName()).append("-")
					.append(channel.getName()).append(" [").append(errorStr).append("]");
			windowStruct.getPlayViewItemContainer().getWindowInfoText()
					.setText(txtBuilder.toString());
			windowStruct.getPlayViewItemContainer().getRefreshImageView()
					.setVisibility(View.VISIBLE);
		}
	}
}
