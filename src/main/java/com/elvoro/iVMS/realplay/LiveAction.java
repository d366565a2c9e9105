/*
 * Runs a live preview of one channel in one PlayWindow, with the slow steps on AsyncTasks.
 * startPlaying starts StartPlayTask, which opens the stream and falls back from sub stream to main
 * stream on some errors. It polls until the play request settles, then reports to
 * playControl.onLiveStartFinish. stopPlaying raises shouldFinishedAction and starts StopPlayTask,
 * which waits for finishedStart before stopping. resetWindow then sends on the latest queued
 * action for the window. The two flags are read and written from both the UI thread and the
 * background threads.
 */
package com.elvoro.iVMS.realplay;

import android.os.AsyncTask;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceManager;
import com.elvoro.iVMS.global.GlobalApplication;

import java.util.Vector;

import unnamed.ImageUtils;

/** 每个动作对象对应单个操作(一个动作不能重复使用) */
public class LiveAction extends PlayAction
{
	String actionName = "LiveAction";
	/** 是否终止执行当前动作 */
	private boolean shouldFinishedAction = false;
	/** 是否完成启动状态(设备登录，远程预览等准备工作完成) */
	private boolean finishedStart = false;
	/**
	 * Stays -1 until a failure sets it, either to one of this class's own codes or to
	 * NET_DVR_GetLastError; onPostExecute turns it into text through getErrorStringByID.
	 */
	private int errorCode = -1;

	/**
	 * 播放单个通道
	 * 
	 * @param pControl 控制对象
	 * @param wind 窗口对象
	 * @param device 设备对象
	 * @param ch 通道对象
	 */
	public LiveAction(PlayControl pControl, PlayWindow wind, DeviceInfo device, ChannelInfo ch)
	{
		super(pControl, wind, device, ch);
	}

	/**
	 * Keeps only the newest queued action. Example: [A, B, C] becomes [C], and C is started as a
	 * login or a live play according to its class. A queue holding one entry is simply cleared,
	 * and then the surface and progress bar are hidden. The window is set to IDLE before the new
	 * action is sent on.
	 */
	private void resetWindow()
	{
		Vector<PlayAction> list = windowStruct.getLiveActionVector();
		if (list.size() > 1)
		{
			Vector<PlayAction> waitRemove = new Vector<PlayAction>();
			for (int i = 0; i < list.size() - 1; i++)
			{
				waitRemove.add(list.get(i));
			}
			list.removeAll(waitRemove);
		}
		else if (list.size() == 1)
		{
			list.clear();
		}

		windowStruct.setWindowStatus(PlayWindow.WindowStatus.IDLE);
		windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(" ");
		windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.INVISIBLE);
		if (list.size() > 0)
		{
			PlayAction act = list.get(0);
			list.clear();
			if (act instanceof LoginAction)
			{
				playControl.loginDevice(windowStruct, act.getDevice(), act.getChannel());
			}
			else if (act instanceof LiveAction)
			{
				playControl.startLivePlay(windowStruct, act.getDevice(), act.getChannel());
			}
		}
		else
		{
			windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.INVISIBLE);
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
		}
	}

	/** 设备登录 */
	@Override
	public void deviceLogin()
	{

	}

	public boolean isFinishedStart()
	{
		return finishedStart;
	}

	/** 是否终止执行当前动作 */
	public boolean isShouldFinishedAction()
	{
		return shouldFinishedAction;
	}

	public void setFinishedStart(boolean finishedStart)
	{
		this.finishedStart = finishedStart;
	}

	/** 是否终止执行当前动作 */
	public void setShouldFinishedAction(boolean shouldFinishedAction)
	{
		this.shouldFinishedAction = shouldFinishedAction;
	}

	/** 启动播放 */
	@Override
	public void startPlaying()
	{
		// Status becomes PLAYING before the background task runs; a failed start later replaces it
		// with PLAY_FAIL.
		windowStruct.setWindowStatus(PlayWindow.WindowStatus.PLAYING);
		windowStruct.getPlayViewItemContainer().getRefreshImageView().setVisibility(View.GONE);
		device.refreshLastActionTime();
		new StartPlayTask().execute(null, null, null);
	}

	/** 停止播放 */
	@Override
	public void stopPlaying()
	{
		// The flag makes a second call do nothing, so only one StopPlayTask is started for each
		// action.
		if (!isShouldFinishedAction())
		{
			setShouldFinishedAction(true);
			windowStruct.setWindowStatus(PlayWindow.WindowStatus.REQUEST_STOPING);
			device.refreshLastActionTime();
			new StopPlayTask().execute(null, null, null);
		}
	}

	/** 开始播放任务 */
	private class StartPlayTask extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			/** 是否成功播放 */
			boolean success = false;
			/** 设备用户句柄 */
			int userID = device.getUserID();

			// A negative user handle means there is no login, so no stream is requested and 8004
			// is reported.
			if (userID < 0)
			{
				errorCode = 8004;
				return success;
			}

			SurfaceHolder holder = windowStruct.getPlayViewItemContainer().getSurfaceView()
					.getHolder();
			Surface sur = holder.getSurface();
			// The channel field is replaced by the manager's current object, so later flags and
			// text use that instance.
			ChannelInfo ch = DeviceManager.getCurrentChannel(channel);
			channel = ch;
			// An invalid surface gets one 800 ms grace wait before the start is given up with
			// 8002.
			if (!sur.isValid())
			{
				try
				{
					Thread.sleep(800);
				}
				catch (InterruptedException e)
				{
				}
				if (!sur.isValid())
				{
					errorCode = 8002;
					return success;
				}
			}

			// If a stop arrived first, no stream is opened and the task returns false.
			if (!isShouldFinishedAction())
			{
				/** 获取通道的能力集 */
				ch.getAbility();
				/** 请求码流类型 */
				int streamType = ch.getStreamType();
				/** 开始播放 */
				success = windowStruct.getRealPlay().startPlay(userID, ch.getChannelType(),
						ch.getChannelNo(), streamType,
						windowStruct.getPlayViewItemContainer().getSurfaceView());
				if (!success)
					errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();

				if ((!success) && streamType == 1)
				{
					/** 这些错误码表示不支持子码流，改用主码流重新播放 */
					boolean subStreamUnsupported = (errorCode == 23) || (errorCode == 404)
							|| ((errorCode >= 410) && (errorCode <= 419));
					if (subStreamUnsupported)
					{
						ch.getStreamConfig().setNotSupportSubStream();
						ch.getAbility();
						ch.setStreamType(0);
						success = windowStruct.getRealPlay().startPlay(userID, ch.getChannelType(),
								ch.getChannelNo(), 0, windowStruct.getPlayViewItemContainer().getSurfaceView());
						if (!success)
						{
							errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
						}
					}
				}

				// Polls every 100 ms. The counter check fires on the 200th pass, after 199 sleeps,
				// which is about 20 seconds. A request still unsettled by then is stopped and
				// reported as 8000.
				int i = 0;

				for (;;)
				{
					if (windowStruct.getRealPlay().isRealPlayActionFinish())
					{
						// A start that settled without error but is not playing is stopped and
						// also reported as 8000.
						if ((!success) || (windowStruct.getRealPlay().isPlaying()))
							break;
						windowStruct.getRealPlay().stopPlay();
						errorCode = 8000;
						return false;
					}

					if (199 == i++)
					{
						windowStruct.getRealPlay().stopPlay();
						errorCode = 8000;
						return false;
					}
					try
					{
						Thread.sleep(100L);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
				}
				if (success)
				{
					ch.setPlaying(true);
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Object res)
		{
			windowStruct.getPlayViewItemContainer().getProgressBar().setVisibility(View.INVISIBLE);
			ChannelInfo ch = DeviceManager.getCurrentChannel(channel);

			/** 播放成功 */
			boolean success = (Boolean)res;

			// After a stop request the window text and playControl are left alone. finishedStart
			// is still set, which releases StopPlayTask's wait.
			if (!isShouldFinishedAction())
			{
				/** 对播放窗口进行初始化 */
				if (success)
				{
					String txt = ImageUtils.updateQualityText(device, ch);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().setText(txt);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().requestLayout();
				}
				else
				{
					windowStruct.setWindowStatus(PlayWindow.WindowStatus.PLAY_FAIL);
					String errorStr = GlobalApplication.getInstance().getInfoManager()
							.getErrorStringByID(errorCode);
					StringBuilder builder = new StringBuilder().append(device.getName())
							.append("-").append(channel.getName()).append(" [").append(errorStr)
							.append("]");
					windowStruct.getPlayViewItemContainer().getWindowInfoText()
							.setText(builder.toString());
					windowStruct.getPlayViewItemContainer().getRefreshImageView()
							.setVisibility(View.VISIBLE);
				}
				playControl.onLiveStartFinish(windowStruct, device, ch, success);
			}
			setFinishedStart(true);
		}
	}

	private class StopPlayTask extends AsyncTask<Object, Object, Object>
	{

		/** 停止播放任务 */
		@Override
		protected Object doInBackground(Object... params)
		{
			// Waits for the start task in 50 ms steps. The check fires on the 500th pass, about 25
			// seconds, and then the loop exits without calling stopPlay; resetWindow runs in both
			// cases.
			int i = 0;
			for (;;)
			{
				if (!isFinishedStart())
				{
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					if (499 == i++)
					{
						break;
					}
				}
				else
				{
					// The channel's playing flag is cleared only when a stream was actually
					// running.
					if (windowStruct.getRealPlay().isPlaying())
					{
						windowStruct.getRealPlay().stopPlay();
						ChannelInfo channelInfo = DeviceManager.getCurrentChannel(channel);
						if (channelInfo != null)
							channelInfo.setPlaying(false);
					}
					break;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			resetWindow();
		}
	}

}
