/*
 * Runs the playback screen around one PlayBackManager. Toolbar and landscape-bar clicks lead to
 * the same capture, pause/play and stop paths. Pause and resume run as an ActionTask off the UI
 * thread, and the buttons refresh afterwards from the engine status. The channel picker returns
 * through onActivityResult, which starts playback of the item stored in GlobalAppManager.
 * Lifecycle methods open and close the manager's callbacks and pause playback when the screen is
 * left or turned off. Rotation switches between a fullscreen landscape layout with an auto-hiding
 * control bar and a portrait layout whose window height is derived from the bars around it.
 */
package com.elvoro.iVMS.playback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.LandscapeToolbar.OnControlbarClickListener;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.component.Toolbar;
import com.elvoro.iVMS.component.Toolbar.Action;
import com.elvoro.iVMS.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.component.Toolbar.ItemData;
import com.elvoro.iVMS.component.Toolbar.OnItemClickListener;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote playback screen: one window, a time bar, and a toolbar for capture, pause/play and
 * stop. The nav-right button opens the channel and time range picker; its result starts a search
 * and playback through the PlayBackManager. In landscape the window fills the screen and a
 * control bar with its own time bar shows on touch for a few seconds.
 */
public class PlayBackActivity extends BaseActivity {

	/** Work that the screen runs off the UI thread. */
	public enum ActionType {
		/**
		 * Each value picks the call ActionTask makes in doInBackground and how onPostExecute
		 * reports the result.
		 */
		PICTURE_SHOT, PAUSE, RESUME
	}

	/**
	 * Request code that onActivityResult matches to recognise the channel picker's result.
	 */
	private static final int REQUEST_CHANNEL = 1;
	// the landscape controls hide after MAX_WAIT_COUNT * 500 ms without a touch
	private static final int MAX_WAIT_COUNT = 10;

	private Handler handler;
	private PlayBackManager manager;
	private Toolbar toolbar;

	/**
	 * Set just before the picker launches and cleared in onStart, so onStop can tell leaving for
	 * the picker from leaving the screen.
	 */
	private boolean channelPickerOpen = false;
	/**
	 * Shared with HideControlsTask's background thread; showLandControls and the countdown change
	 * it under the activity's lock.
	 */
	private boolean controlsVisible = false;
	private int waitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound to the main looper, so posted work runs on the UI thread whichever thread posts
		// it.
		handler = new Handler(getMainLooper());
		setContentView(R.layout.playback_view);
		setContentViewBG(R.drawable.playback_video_bg);
		setTitle(R.string.play_back_text);

		manager = new PlayBackManager(this);
		manager.getPlayBackControl().setOnPlayActionListener(new PlayBackController.PlayBackListener() {
			@Override
			public void onStartPlayBackFinish(PlayWindow windowStruct, DeviceInfo device,
					ChannelInfo channel, boolean result, boolean errorRetry) {
				// Hands the result to the manager before the buttons refresh, since the buttons
				// read the current window's engine status.
				manager.startPlayBackFinish(windowStruct, device, channel, result, errorRetry);
				updatePlayPauseButtons();
			}

			@Override
			public void onStopPlayBackFinish(PlayWindow windowStruct, DeviceInfo device,
					ChannelInfo channel, boolean result) {
				updatePlayPauseButtons();
			}
		});

		setupToolbar();
		setListeners();
		// The screen starts with the landscape bar hidden; showLandControls brings it up on
		// rotation or touch.
		manager.hideLandscapeToolbarFrame();
	}

	public Handler getPlayBackHandler() {
		return handler;
	}

	private void setupToolbar() {
		toolbar = getToolbar();
		List<ItemData> items = new ArrayList<ItemData>();
		items.add(new ItemData(Action.CAPTURE_PIC, R.drawable.tb_capture));
		// The order of the items is the left-to-right order of the buttons.
		items.add(new ItemData(Action.PLAY_PAUSE, R.drawable.pb_pause_play));
		items.add(new ItemData(Action.STOP_ALL, R.drawable.tb_stop_all));
		toolbar.setItemsData(items);
		toolbar.setOnItemsClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(ActionImageButton view) {
				switch (view.getItemData().getActionID()) {
				case CAPTURE_PIC:
					manager.requestShotPicture();
					break;
				case PLAY_PAUSE:
					togglePlayPause();
					break;
				case STOP_ALL:
					stopPlayBack();
					break;
				default:
					break;
				}
			}
		});
	}

	private void setListeners() {
		getRightButton().setText(R.string.live_select_channels);
		getRightButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlayBackActivity.this, PlayBackChannelActivity.class);
				// Set before leaving so that onStop, which runs once the picker covers this
				// screen, does not pause playback.
				channelPickerOpen = true;
				startActivityForResult(intent, REQUEST_CHANNEL);
			}
		});

		manager.getLandscapeToolbar().setOnLandControlbarListener(new OnControlbarClickListener() {
			@Override
			public void landControlbarClick(View v) {
				switch (v.getId()) {
				case R.id.landscape_controlbar_pause:
					togglePlayPause();
					break;
				case R.id.landscape_controlbar_capture_screen:
					manager.requestShotPicture();
					break;
				case R.id.landscape_controlbar_close:
					stopPlayBack();
					break;
				default:
					break;
				}
			}
		});

		manager.setLandscapeTouchListener(new TouchLandscapeListener() {
			@Override
			public void onTouchLandscape() {
				// Touches in portrait are ignored, since the auto-hiding bar is used only in
				// landscape.
				if (GlobalApplication.getInstance().isLandScape()) {
					showLandControls();
				}
			}
		});
	}

	private void stopPlayBack() {
		manager.deletePlayBackWindow(true);
		// The buttons refresh right away from the engine status at that moment.
		updatePlayPauseButtons();
	}

	private void togglePlayPause() {
		// Only the paused and playing states act; in any other state a press does nothing.
		PlaybackEngine engine = manager.getCurrentWindowStruct().getPlayBack();
		if (PlaybackEngine.MODE_PAUSED == engine.getPlayBackStatus()) {
			// Runs on the default serial executor, so pauses and resumes execute one after another
			// in the order pressed.
			new ActionTask(ActionType.RESUME, manager.getCurrentWindowStruct()).execute(null, null, null);
		} else if (PlaybackEngine.MODE_PLAYING == engine.getPlayBackStatus()) {
			new ActionTask(ActionType.PAUSE, manager.getCurrentWindowStruct()).execute(null, null, null);
		}
	}

	/** The play/pause buttons show "play" (selected) while playback is paused. */
	private void updatePlayPauseButtons() {
		boolean paused = PlaybackEngine.MODE_PAUSED == manager.getCurrentWindowStruct().getPlayBack()
				.getPlayBackStatus();
		View button = toolbar.getActionButton(Action.PLAY_PAUSE);
		if (null != button) {
			button.setSelected(paused);
		}
		// The portrait toolbar button and the landscape bar button are kept in the same state.
		manager.getLandscapeToolbar().getPausePlayButton().setSelected(paused);
	}

	/**
	 * Runs a capture, pause or resume off the UI thread and shows its outcome.
	 */
	public class ActionTask extends AsyncTask<Object, Object, Object> {
		private final ActionType type;
		private final PlayWindow window;

		public ActionTask(ActionType type, PlayWindow window) {
			this.type = type;
			this.window = window;
		}

		@Override
		protected Object doInBackground(Object... params) {
			switch (type) {
			case PICTURE_SHOT:
				// Returns whatever the manager reports; onPostExecute treats only Integer 1 as
				// success.
				return manager.requestPicShot(window);
			case PAUSE:
				return window.getPlayBack().pause();
			case RESUME:
				return window.getPlayBack().resume();
			default:
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			switch (type) {
			case PICTURE_SHOT:
				// equals on Integer.valueOf(1) tolerates null or non-Integer results and treats
				// them as failure.
				if (Integer.valueOf(1).equals(result)) {
					manager.showCapturePicToastFrame();
				} else {
					MessageToast.makeText(PlayBackActivity.this,
							getResources().getString(R.string.capture_picture_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case PAUSE:
			case RESUME:
				// Pause and resume results are not inspected; the buttons simply reread the engine
				// status.
				updatePlayPauseButtons();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, without RESULT_OK, leaves playback as it was.
		if (REQUEST_CHANNEL == requestCode && RESULT_OK == resultCode) {
			// Posted so the start runs in a later UI-thread message instead of inside
			// onActivityResult.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The picker may return OK without leaving a selection, and then nothing
					// starts.
					if (null == GlobalAppManager.getInstance().getPlayBackSelectedItem()) {
						return;
					}
					manager.getCurrentWindowStruct().getPlayViewItemContainer().setHaveLiveChannel(true);
					manager.startUnitPlayBack(GlobalAppManager.getInstance().getPlayBackSelectedItem(), true);
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every return to the screen, including from the picker, so a later departure
		// pauses as usual.
		channelPickerOpen = false;
		// Lets the device sensor choose the screen orientation again each time the screen starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Callbacks open in onResume and close in onPause, and again in onDestroy.
		manager.openPlayBackCallBack();
	}

	@Override
	protected void onPause() {
		manager.closePlayBackCallBack();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// leaving for the channel picker keeps playing; anything else pauses
		if (!channelPickerOpen
				&& PlaybackEngine.MODE_PLAYING == manager.getCurrentWindowStruct().getPlayBack()
						.getPlayBackStatus()) {
			new ActionTask(ActionType.PAUSE, manager.getCurrentWindowStruct()).execute(null, null, null);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		manager.closePlayBackCallBack();
		// Callbacks close before the window is deleted; here the flag is false, while the stop
		// button passes true.
		manager.deletePlayBackWindow(false);
		super.onDestroy();
	}

	/** The screen going off pauses playback. */
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		// Other broadcasts are ignored; only a screen-off during playback sends a pause.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
				&& PlaybackEngine.MODE_PLAYING == manager.getCurrentWindowStruct().getPlayBack()
						.getPlayBackStatus()) {
			new ActionTask(ActionType.PAUSE, manager.getCurrentWindowStruct()).execute(null, null, null);
		}
	}

	private synchronized void showLandControls() {
		// already shown: only restart the countdown; the task counts under the same lock, so a
		// touch either restarts its countdown or comes after it has ended
		if (controlsVisible) {
			// Resetting waitCount restarts the running task's countdown of 10 × 500 ms, about 5 s.
			waitCount = 0;
		} else {
			controlsVisible = true;
			waitCount = 0;
			manager.showLandscapeToolbarFrame();
			// a countdown that each touch restarts: off the serial queue, or pause, capture and
			// seek would wait until the controls hide
			new HideControlsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		}
	}

	private class HideControlsTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Each pass sleeps 500 ms, then counts one under the lock; with no touch, the tenth
			// pass marks the controls hidden.
			while (waitCount < MAX_WAIT_COUNT) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (PlayBackActivity.this) {
					// Clearing controlsVisible under the lock means a later touch starts a fresh
					// task instead of resetting this one.
					if (++waitCount >= MAX_WAIT_COUNT) {
						controlsVisible = false;
						break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// a touch since the countdown ended has shown the controls again for a new task
			if (GlobalApplication.getInstance().isLandScape() && !controlsVisible) {
				manager.hideLandscapeToolbarFrame();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Display display = getWindowManager().getDefaultDisplay();
		// Screen size after the rotation, stored globally for the layout code that reads it.
		int width = display.getWidth();
		int height = display.getHeight();
		GlobalApplication.getInstance().setScreenWidth(width);
		GlobalApplication.getInstance().setScreenHeight(height);

		boolean landscape = isLandscape();
		GlobalApplication.getInstance().setIsLandScape(landscape);

		Rect padding = new Rect();
		if (landscape) {
			// Landscape sets FLAG_FULLSCREEN and clears FORCE_NOT_FULLSCREEN; portrait reverses
			// both.
			hideMenu();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			setNavigationbarVisible(false);
			setToolbarVisible(false);
			manager.hidePortraitTimeBar();
			// no frame insets around the window in landscape
			GlobalApplication.getInstance().setLiveRect(padding);
			// In landscape the window container gets the whole screen height, with no bars
			// subtracted.
			GlobalApplication.getInstance().setAllWindowContainerHeight(height);
			manager.measureWindows();
			// Shows the landscape controls right after rotating, which starts the hide countdown.
			showLandControls();
		} else {
			// A countdown still running ends on its own, and its onPostExecute hides nothing
			// because the screen is no longer landscape.
			if (controlsVisible) {
				manager.hideLandscapeToolbarFrame();
				controlsVisible = false;
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setNavigationbarVisible(true);
			setToolbarVisible(true);
			manager.showPortraitTimeBar();
			// portrait: the window frame's padding gives the live rect
			Drawable frame = getResources().getDrawable(R.drawable.live_frame_bg);
			frame.getPadding(padding);
			GlobalApplication.getInstance().setLiveRect(padding);

			GlobalApplication app = GlobalApplication.getInstance();
			// Example: a height of 1280 with a 96 title bar, 120 toolbar and 80 control bar leaves
			// 984, and a phone then subtracts a 50 status bar to get 934.
			int containerHeight = height - app.getTitlebarHeight() - app.getToolbarHeight()
					- app.getControlbarHeight();
			// On tablets the status bar height is left in the container height.
			if (!app.isTablet()) {
				containerHeight -= app.getStatusBarHeight();
			}
			app.setAllWindowContainerHeight(containerHeight);
			manager.measureWindows();
		}
	}
}
