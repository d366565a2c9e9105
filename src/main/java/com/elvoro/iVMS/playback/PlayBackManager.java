/*
 * Runs a single-window remote playback screen: it builds the PlayWindow list from the
 * LiveViewGroup children, sizes the windows for portrait or landscape, and binds the time-bar,
 * long-press and refresh listeners. A picked time on either time bar is clamped to the searched
 * file range and handed to startUnitPlayBack, which either starts playback through
 * PlayBackController or logs in first. While playback runs, PlaybackStatusTask polls the player
 * twice a second and moves both time bars to the on-screen-display time. openPlayBackCallBack
 * starts that poll and closePlayBackCallBack stops it. Snapshots go through requestShotPicture,
 * which throttles repeats, flashes the window, plays a shutter sound and queues the capture on the
 * activity.
 */
package com.elvoro.iVMS.playback;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.component.FlashAnimation;
import com.elvoro.iVMS.component.LiveViewGroup;
import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.component.PlayBackLandscapeToolBar;
import com.elvoro.iVMS.component.TimeBar;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.RefreshListener;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import unnamed.ImageUtils;
import unnamed.VibrationUtils;

/*
 * PlayBackManager，回放窗口的生命周期的管理者。
 * 
 * 对应用户界面来说,是具体回放窗口的实例，对回放具体事务的管理
 */
public class PlayBackManager
{
	public static String TAG = "PlayBackManager";

	/**
	 * Supplies the handler, the views looked up in initViews, the shutter sound resource and the
	 * ActionTask that performs captures.
	 */
	private PlayBackActivity activity;

	// 回放实例
	private final ArrayList<PlayWindow> windowStructs = new ArrayList<PlayWindow>();

	/**
	 * Set by onLongPressedMoveY while a dragged window sits above the delete threshold, and read
	 * by onLongPressEnd to decide whether to close the playback window.
	 */
	private boolean deleteOnRelease = false;

	/**
	 * Screen position of the window group, captured when a long press begins. It is the upper
	 * reference for the drag-to-delete threshold.
	 */
	private int[] screenLocation = new int[2];

	/**
	 * Screen position of the pressed window when the long press began. While the window is below
	 * this point the bottom button stays at its dimmest alpha.
	 */
	private int[] windowLocation = new int[2];

	private LiveViewGroup liveViewGroup;

	/**
	 * Does the device-side work: login, starting and stopping playback. This class only decides
	 * which window and channel to pass to it.
	 */
	private PlayBackController playBackControl;

	// portrait timebar.
	private FrameLayout portraitTimeBarFrame;
	private TimeBar portraitTimeBar;

	private LinearLayout capturePicToastFrame;
	private TextView capturePicToastText;
	/**
	 * Full path of the last snapshot file, built in requestPicShot and reused as the toast text.
	 */
	private String capturePicMessage;
	/**
	 * Number of 500 ms ticks the toast has been visible. It is read and written under this
	 * manager's lock by both showCapturePicToastFrame and ToastHideTask.
	 */
	private int toastCountdown;
	/**
	 * True from the moment the toast is shown until ToastHideTask counts to six. It keeps a second
	 * capture from starting a second hide task.
	 */
	private boolean toastShowing;
	// landscape toolbar and timebar
	private RelativeLayout landscapeToolbarFrame;

	/**
	 * Landscape control bar. Its position is recomputed by layoutLandscapeToolbar each time the
	 * frame is shown.
	 */
	private PlayBackLandscapeToolBar landscapeToolbar;

	private TimeBar landscapeTimeBar;

	// bottombar in the bottom of the screen.
	private LinearLayout bottomBar;

	/**
	 * Delete target shown during a long press. Its background alpha runs from 76, the pressed
	 * look, to 255, armed for delete, as the window is dragged upward.
	 */
	private ImageView bottomButton;

	/**
	 * Holds the player of the most recent shutter sound, so the next snapshot can release it
	 * before creating a new one.
	 */
	private MediaPlayer mediaPlayer = null;

	/**
	 * The activity's playback handler. It runs the delayed reset of the snapshot throttle on the
	 * thread the handler belongs to.
	 */
	private Handler handler;

	/**
	 * Set when a snapshot is taken. While it is true, further requests take no picture.
	 */
	private boolean stillShotPicture = false;

	/**
	 * Guards against scheduling more than one delayed reset of stillShotPicture at a time.
	 */
	private boolean judgeActionRunning = false;

	/**
	 * One callback instance shared by the portrait and landscape time bars, so picking a time on
	 * either bar restarts playback the same way.
	 */
	private TimeBar.TimeBarCallback timeBarListener;

	/**
	 * Lowest alpha fraction of the bottom button during a drag: 1 - 1 * (1 - 0.3) = 0.3, and 0.3 *
	 * 255 gives the 76 used for the pressed state.
	 */
	private static final float OVERLAY_RATIO = 0.3f;

	/**
	 * initViews must run before bindListeners, because the listeners are attached to the time bars
	 * and window containers that initViews looks up and stores in windowStructs.
	 */
	public PlayBackManager(PlayBackActivity activity) {
		this.activity = activity;
		handler = activity.getPlayBackHandler();
		playBackControl = new PlayBackController(activity);
		toastShowing = false;
		initViews(activity);
		bindListeners();
	}

	/**
	 * Background poll of the current window's player. The background thread reports the playback
	 * position through publishProgress. The UI thread then either marks playback as finished or
	 * moves both time bars to the last OSD time.
	 */
	private class PlaybackStatusTask extends AsyncTask<Void, Integer, Boolean> {

		private final int pollIntervalMs = 500;

		/**
		 * Volatile so that stopThread, called from the UI thread, is seen by the polling loop on
		 * the next pass.
		 */
		private volatile boolean running = true;

		/**
		 * Written on the background thread before each publishProgress and read on the UI thread
		 * in updateWindowStatus. It may be null, and the null is passed to the time bars as is.
		 */
		private Calendar osdTime;

		@Override
		protected Boolean doInBackground(Void... params) {

			// Keeps polling until stopThread clears the flag. A stop takes effect after the
			// current sleep of up to 500 ms.
			while (running) {
				
				PlayWindow playWindow = getCurrentWindowStruct();

				// Positions are published only while the player reports playing. A paused or
				// stopped window leaves the time bars where they are.
				if (playWindow.getPlayBack().isPlaying()) {
					int ret = playWindow.getPlayBack().getPlaybackPos();
					osdTime = playWindow.getPlayBack().getOSDTime();
					if (null == osdTime) {
						Log.i("GetStatusTask", "getOSDTime null!");
					}
					publishProgress(ret);
				}

				try {
					Thread.sleep(pollIntervalMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			return true;
		}

		/**
		 * Runs on the UI thread with the position code from getPlaybackPos. A code of 200 is
		 * ignored and 100 shows the finish text. Any other code moves both time bars to the OSD
		 * time captured in the same poll.
		 */
		protected void updateWindowStatus(Integer... values) {
			int ret = values[0];
			if (200 == ret) {
				return;
			}
			if (100 == ret) {

				// 回放结束
				PlayWindow playWindow = getCurrentWindowStruct();
				if (null == playWindow) {
					return;
				}
				// The finish text is shown only if the window is still in PLAYING state and its
				// first action has a device and a channel that is marked as playing.
				if (playWindow.getWindowStatus() == PlayWindow.WindowStatus.PLAYING
						&& 0 != playWindow.getPlayBackActionVector().size()) {
					DeviceInfo switchDevice = playWindow.getPlayBackActionVector().get(0)
							.getDevice();
					ChannelInfo switchChannel = playWindow.getPlayBackActionVector().get(0)
							.getChannel();
					if (null != switchDevice && null != switchChannel
							&& switchChannel.isChannelPlaying()) {

						playWindow.getPlayViewItemContainer().getWindowInfoText()
								.setText(ImageUtils.updateWindowTextPlayBackFinish(switchDevice, switchChannel));
						}
				}
			} else {
				// update the time bars with the OSD time
				PlayWindow playWindow = getCurrentWindowStruct();
				// For example, after a seek the time bars follow the OSD time only while the
				// window status is PLAYING, so a window that was just closed does not jump back.
				if (playWindow != null && playWindow.getWindowStatus() == PlayWindow.WindowStatus.PLAYING) {

					portraitTimeBar.setCurrentTime(osdTime);
					landscapeTimeBar.setCurrentTime(osdTime);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateWindowStatus(values);
		}

		/**
		 * Ends the loop cooperatively. The task is not cancelled, so doInBackground returns
		 * normally once it wakes.
		 */
		public void stopThread() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

	}

	// 寻找指定窗口（远程录像或本地预览）逻辑下的预览窗口序号
	private int findWindowSerial(LiveViewItemContainer itemContainer) {
		// Returns the serial of the container if it belongs to one of the managed windows, or -1
		// if it does not. layoutWindows skips containers for which -1 comes back.
		for (PlayWindow playWindow : windowStructs) {
			if (playWindow.getPlayViewItemContainer() == itemContainer) {
				return playWindow.getPlayViewItemContainer().getWindowSerial();
			}
		}
		return -1;
	}

	private void hideCapturePicToast() {
		capturePicToastFrame.setVisibility(View.GONE);
	}

	/**
	 * Looks up every view this manager drives and builds one PlayWindow per child of the live view
	 * group. Only the first window gets serial 0 and is selected.
	 */
	private void initViews(final Activity activity) {

		bottomBar = (LinearLayout) activity.findViewById(R.id.bottombar_container);
		bottomButton = (ImageView) activity.findViewById(R.id.bottombar_button);
		// Lines the bottom button up with the top of the live area reported by the application.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomButton.getLayoutParams();
		lp.topMargin = GlobalApplication.getInstance().getLiveRect().top;
		bottomButton.setLayoutParams(lp);

		liveViewGroup = (LiveViewGroup) activity.findViewById(R.id.ll_liveview_group);
		// Cleared first so that running the loop again does not add duplicate PlayWindows for the
		// same containers.
		windowStructs.clear();
		for (int i = 0; i < liveViewGroup.getChildCount(); i++) {

			LiveViewItemContainer liveViewItemContainer = (LiveViewItemContainer) liveViewGroup
					.getChildAt(i);

			String windowname = GlobalApplication.getInstance().getString(R.string.str_channel);
			// findSubViews must run before getWindowInfoText, which returns a sub view it looks
			// up.
			liveViewItemContainer.findSubViews();
			liveViewItemContainer.getWindowInfoText().setText(new StringBuilder()
					.append(windowname).append(" ").append(i).toString());

			PlayWindow playWindowStruct = new PlayWindow();
			playWindowStruct.setLiveViewItemContainer(liveViewItemContainer);
			windowStructs.add(playWindowStruct);
			if (i == 0) {
				liveViewItemContainer.getWindowLayout().setWindowSelected(true);
			}

			if (i == 0) {
				// 远程录像回放总共只有一个窗口
				playWindowStruct.getPlayViewItemContainer().setWindowSerial(0);
			} else {
				// A serial of -1 makes layoutWindows set the container to GONE, so only window 0
				// takes part in layout.
				playWindowStruct.getPlayViewItemContainer().setWindowSerial(-1);
			}
			playWindowStruct.getPlayViewItemContainer().setHaveLiveChannel(false);
		}

		// Single-window mode is forced before the first layout, so layoutWindows takes the
		// one-window-per-screen branch.
		liveViewGroup.setIsManyMode(false);
		layoutWindows(liveViewGroup, windowStructs, liveViewGroup.isManyMode());

		portraitTimeBarFrame = (FrameLayout) activity.findViewById(R.id.timebar_frame_portrait);
		portraitTimeBar = (TimeBar) activity.findViewById(R.id.timebar_portrait);

		capturePicToastFrame = (LinearLayout) activity
				.findViewById(R.id.capture_pic_toast_portrait);
		capturePicToastText = (TextView) capturePicToastFrame
				.findViewById(R.id.capture_pic_toast_text);
		landscapeToolbarFrame = (RelativeLayout) activity.findViewById(R.id.landscape_toolbar_frame);
		landscapeToolbar = (PlayBackLandscapeToolBar) landscapeToolbarFrame
				.findViewById(R.id.landscape_toolbar);
		landscapeTimeBar = (TimeBar) landscapeToolbarFrame.findViewById(R.id.timebar_landscape);

		// The toolbar looks up its own child views here. layoutLandscapeToolbar later needs its
		// button wrap.
		landscapeToolbar.findViews();

	}

	/**
	 * Shows the windows with serial > -1 and hides the rest. It assigns each visible window a
	 * screen, row and column, then sizes the canvas, surface, flash overlay and info text for the
	 * current orientation and mode. The canvas size is also stored in the application, where
	 * onLongPressedMoveY reads the height back.
	 */
	private void layoutWindows(LiveViewGroup liveViewGroup, ArrayList<PlayWindow> windows, boolean isManyMode) {

		int screenCount = 1;

		ArrayList<PlayWindow> windowStructs = new ArrayList<PlayWindow>();

		for (PlayWindow windowStruct : windows) {
			if (windowStruct.getPlayViewItemContainer().getWindowSerial() > -1) {
				windowStruct.getPlayViewItemContainer().setVisibility(View.VISIBLE);
				windowStructs.add(windowStruct);

				// A visible window with no channel has its surface, label text and refresh icon
				// cleared, so an empty slot shows only its frame.
				if (!windowStruct.getPlayViewItemContainer().isHaveLiveChannel()) {
					windowStruct.getPlayViewItemContainer().getSurfaceView()
							.setVisibility(View.INVISIBLE);
					windowStruct.getPlayViewItemContainer().getWindowInfoText().setText("");
					windowStruct.getPlayViewItemContainer().getRefreshImageView()
							.setVisibility(View.INVISIBLE);
				}

			} else {
				windowStruct.getPlayViewItemContainer().setVisibility(View.GONE);
				windowStruct.getPlayViewItemContainer().getSurfaceView().setVisibility(View.INVISIBLE);
				windowStruct.getPlayViewItemContainer().getWindowInfoText().setText("");
			}
		}

		// Many mode puts four windows on a screen in a 2x2 grid. For example, serial 5 gives
		// screen 5/4 = 1, row (5%4)/2 = 0 and column (5%4)%2 = 1, while serial 2 gives screen 0,
		// row 1 and column 0.
		if (isManyMode) {
			for (int index = 0; index < windowStructs.size(); index++) {
				PlayWindow playWindowStruct = windowStructs.get(index);

				int realPosition = playWindowStruct.getPlayViewItemContainer().getWindowSerial();
				int screenIndex = realPosition / 4;
				int rowIndex = realPosition % 4;
				rowIndex /= 2;
				int columnIndex = realPosition % 4;
				columnIndex %= 2;

				playWindowStruct.getPlayViewItemContainer().setScreenIndex(screenIndex);
				playWindowStruct.getPlayViewItemContainer().setRowIndex(rowIndex);
				playWindowStruct.getPlayViewItemContainer().setColumnIndex(columnIndex);
			}

			screenCount = (windowStructs.size() + 1) / 4;
		} else {
			// Single mode gives each window its own screen, numbered by its serial, at row 0 and
			// column 0.
			for (int index = 0; index < windowStructs.size(); index++) {
				PlayWindow playWindowStruct = windowStructs.get(index);

				int realPosition = playWindowStruct.getPlayViewItemContainer().getWindowSerial();

				int screenIndex = realPosition;
				int rowIndex = 0;
				int columnIndex = 0;

				playWindowStruct.getPlayViewItemContainer().setScreenIndex(screenIndex);
				playWindowStruct.getPlayViewItemContainer().setRowIndex(rowIndex);
				playWindowStruct.getPlayViewItemContainer().setColumnIndex(columnIndex);
			}

			screenCount = windowStructs.size();
		}

		boolean isTablet = GlobalApplication.getInstance().isTablet();
		boolean isLandscape = GlobalApplication.getInstance().isLandScape();

		int windowWidth = 0;
		int windowHeight = 0;

		int canvasWidth = 0;

		int canvasHeight = 0;

		int screenWidth = GlobalApplication.getInstance().getScreenWidth();

		int screenHeight = GlobalApplication.getInstance().getScreenHeight();
		// On tablets the status bar height is taken off the usable height. The same adjustment is
		// made in layoutLandscapeToolbar and layoutCapturePicToast.
		if (isTablet) {
			screenHeight -= GlobalApplication.getInstance().getStatusBarHeight();
		}

		int statusbarHeight = GlobalApplication.getInstance().getStatusBarHeight();

		int titlebarHeight = GlobalApplication.getInstance().getTitlebarHeight();

		int controlbarHeight = GlobalApplication.getInstance().getControlbarHeight();

		int toolbarHeight = GlobalApplication.getInstance().getToolbarHeight();

		// 表示有效范围
		int livebarLeft = GlobalApplication.getInstance().getLiveRect().left;

		int livebarRight = GlobalApplication.getInstance().getLiveRect().right;

		int livebarTop = GlobalApplication.getInstance().getLiveRect().top;

		int livebarBottom = GlobalApplication.getInstance().getLiveRect().bottom;

		int surfaceFramePadding = GlobalApplication.getInstance().getSurfaceFramePadding();

		int windowSpace = GlobalApplication.getInstance().getWindowSpace();

		int windowInfoTextHeight = GlobalApplication.getInstance().getWindowInfoHeight();

		// Portrait keeps a 4:3 picture inside the live area's width. For example, width 1080 with
		// no side margins, padding 4 and spacing 2 gives a window 1080 - 8 - 4 = 1068 wide and 3 *
		// 1068 / 4 = 801 high. The canvas adds the info text and 12 pixels of frame to that
		// height.
		if (!isLandscape) {
			if (isManyMode) {
				canvasWidth = screenWidth - (livebarLeft + livebarRight);

				// In many mode the usable width is halved first, so two windows fit side by side.
				canvasWidth /= 2;
				windowWidth = canvasWidth - 2 * surfaceFramePadding - 2 * windowSpace;
				windowHeight = (int) (3.0 * windowWidth / 4);
				canvasHeight = windowHeight + windowInfoTextHeight + 2 * (surfaceFramePadding + windowSpace);
			} else {
				canvasWidth = screenWidth - (livebarLeft + livebarRight);
				windowWidth = canvasWidth - 2 * surfaceFramePadding - 2 * windowSpace;
				windowHeight = (int) (3.0 * windowWidth / 4);
				canvasHeight = windowHeight + windowInfoTextHeight + 2 * (surfaceFramePadding + windowSpace);
			}
		}

		else {
			// Landscape fills the whole screen, or a quarter of it in many mode, and takes the
			// window size from the canvas by subtracting the info text, padding and spacing. No
			// aspect ratio is kept.
			if (isManyMode) {

				canvasWidth = screenWidth / 2;
				canvasHeight = screenHeight / 2;

				windowWidth = canvasWidth - 2 * surfaceFramePadding - 2 * windowSpace;
				windowHeight = canvasHeight - windowInfoTextHeight - 2 * surfaceFramePadding - 2
						* windowSpace;
			} else {
				canvasWidth = screenWidth;
				canvasHeight = screenHeight;

				windowWidth = canvasWidth - 2 * surfaceFramePadding - 2 * windowSpace;
				windowHeight = canvasHeight - windowInfoTextHeight - 2 * surfaceFramePadding - 2
						* windowSpace;
			}
		}

		// The canvas size goes to the view group for measuring and to the application, where
		// onLongPressedMoveY reads the height back for its landscape baseline.
		liveViewGroup.setLiveWindowWidth(canvasWidth);
		liveViewGroup.setLiveWindowHeight(canvasHeight);
		GlobalApplication.getInstance().setLiveWindowWidth(canvasWidth);
		GlobalApplication.getInstance().setLiveWindowHeight(canvasHeight);

		for (int index = 0; index < liveViewGroup.getChildCount(); index++) {
			LiveViewItemContainer liveViewItemContainer = (LiveViewItemContainer) liveViewGroup
					.getChildAt(index);
			// Containers that are not in windowStructs, or that have a negative serial, keep their
			// old sizes.
			int windowSerial = findWindowSerial(liveViewItemContainer);
			if (windowSerial < 0) {
				continue;
			}

			liveViewItemContainer.getWindowLayout().invalidate();
			if (true) {
				FrameLayout frameLayout = (FrameLayout) liveViewItemContainer
						.findViewById(R.id.surface_frame);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
				lp.width = windowWidth;
				lp.height = windowHeight;
				frameLayout.setLayoutParams(lp);
			}
			if (true) {
				CustomSurfaceView surfaceView = (CustomSurfaceView) liveViewItemContainer
						.findViewById(R.id.real_play_surface);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
				lp.width = windowWidth;
				lp.height = windowHeight;
				surfaceView.setLayoutParams(lp);
			}

			if (true) {
				ImageView flashImageView = (ImageView) liveViewItemContainer
						.findViewById(R.id.bitmap_surface);
				CustomSurfaceView surfaceView = (CustomSurfaceView) liveViewItemContainer
						.findViewById(R.id.real_play_surface);
				// The flash overlay is given the surface view's FrameLayout params, so it covers
				// exactly the area of the video surface.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
				lp.width = windowWidth;
				lp.height = windowHeight;
				flashImageView.setLayoutParams(lp);
			}

			if (true) {
				TextView windowInforText = (TextView) liveViewItemContainer
						.findViewById(R.id.live_signal_text);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) windowInforText
						.getLayoutParams();
				// Only the width is set, so the label spans the window and keeps the height the
				// layout gives it.
				lp.width = windowWidth;
				windowInforText.setLayoutParams(lp);
			}
		}

		// requestLayout is needed so the group measures again with the new window sizes and screen
		// count.
		liveViewGroup.setScreenCount(screenCount);
		liveViewGroup.requestLayout();

	}

	/**
	 * Makes the toolbar's play-button area as wide as the portrait time bar and places the toolbar
	 * two thirds of the way down the screen. It is centred horizontally when the toolbar reports a
	 * width.
	 */
	private void layoutLandscapeToolbar() {

		int screenWidth = GlobalApplication.getInstance().getScreenWidth();
		int screenHeight = GlobalApplication.getInstance().getScreenHeight();

		boolean isTablet = GlobalApplication.getInstance().isTablet();
		if (isTablet) {
			screenHeight -= GlobalApplication.getInstance().getStatusBarHeight();
		}
		// getMeasuredWidth is 0 until the portrait bar has been measured, and then the button wrap
		// gets zero width.
		int playbackControlWidth = portraitTimeBar.getMeasuredWidth();

		FrameLayout playbackButtonWrap = (FrameLayout) landscapeToolbar
				.findViewById(R.id.button_wrap);

		LinearLayout.LayoutParams playButtonLayout = (LinearLayout.LayoutParams) playbackButtonWrap
				.getLayoutParams();
		playButtonLayout.width = playbackControlWidth;

		playbackButtonWrap.setLayoutParams(playButtonLayout);

		int controlbarTop = screenHeight * 2 / 3;
		RelativeLayout.LayoutParams controlbarLayout = (RelativeLayout.LayoutParams) landscapeToolbar
				.getLayoutParams();
		int controlbarWidth = landscapeToolbar.getLandscapeWidth();
		Log.i(TAG, "controlbarWidth:  " + controlbarWidth);
		// Centres the bar. For example, screen width 1920 and bar width 1200 give a left margin of
		// (1920 - 1200) / 2 = 360. A width of 0 or less leaves the old margin.
		if (controlbarWidth > 0) {
			controlbarLayout.leftMargin = (screenWidth - controlbarWidth) / 2;

		}
		controlbarLayout.topMargin = controlbarTop;
		landscapeToolbar.setLayoutParams(controlbarLayout);

	}

	/**
	 * Puts the capture toast one third of the way down the usable height. For example, a 1920-high
	 * phone screen gives a top margin of 640.
	 */
	private void layoutCapturePicToast() {
		int screenHeight = GlobalApplication.getInstance().getScreenHeight();
		boolean isTablet = GlobalApplication.getInstance().isTablet();
		if (isTablet) {
			screenHeight -= GlobalApplication.getInstance().getStatusBarHeight();
		}
		int top = screenHeight / 3;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) capturePicToastFrame
				.getLayoutParams();

		layoutParams.topMargin = top;
		capturePicToastFrame.setLayoutParams(layoutParams);

	}

	/**
	 * Wires the shared time-bar callback, the long-press drag-to-delete gestures and the refresh
	 * icon of each window. All of them act on window 0 and on the channel selected for playback in
	 * GlobalAppManager.
	 */
	private void bindListeners() {

		timeBarListener = new TimeBar.TimeBarCallback() {
			@Override
			public void onTimePickedCallback(Calendar time) {
				PlayWindow playWindowStruct = getCurrentWindowStruct();
				// A picked time is acted on only after a file search has found at least one file.
				// Before that, dragging the time bar starts nothing.
				if (0 < playWindowStruct.getTimeBarShowInfo().getFileSearch().getFileCount()) {
					// handle first file and last file
					if (null != playWindowStruct.getTimeBarShowInfo().getFileSearch()
							.getFirstFileStartTime()) {
						Calendar firstFileStartTime = Calendar.getInstance();
						firstFileStartTime.setTime(playWindowStruct.getTimeBarShowInfo()
								.getFileSearch().getFirstFileStartTime().getTime());
						// The Calendar passed in is changed in place. A time before the first file
						// is moved to that file's start.
						if (time.before(firstFileStartTime)) {
							time.setTimeInMillis(firstFileStartTime.getTimeInMillis());
						}
					}
					if (null != playWindowStruct.getTimeBarShowInfo().getFileSearch()
							.getLastFileStopTime()) {
						Calendar lastFileEndTime = Calendar.getInstance();
						lastFileEndTime.setTime(playWindowStruct.getTimeBarShowInfo()
								.getFileSearch().getLastFileStopTime().getTime());
						if (time.after(lastFileEndTime)) {
							// A time after the last file is moved to 5 s before that file's end,
							// so playback still has data to play. For example, an end of 12:00:00
							// gives 11:59:55.
							time.setTimeInMillis(lastFileEndTime.getTimeInMillis() - 5 * 1000);
						}
					}
					
					// The clamped time is stored on the window before playback restarts. This call
					// passes false for the search flag, and startUnitPlayBack still searches again
					// if the window has no files.
					playWindowStruct.getTimeBarShowInfo().setScrolllCalendarByCallBack(time);

					SelectedChannel channelInfo = GlobalAppManager.getInstance().getPlayBackSelectedItem();

					if (null == channelInfo) {
						return;
					}
					
					startUnitPlayBack(channelInfo, false);
				}

			}
		};

		portraitTimeBar.setTimeBarCallback(timeBarListener);
		landscapeTimeBar.setTimeBarCallback(timeBarListener);

		// Long-press gestures on a window drive the delete bar. The press shows it, moving up arms
		// it, and the release deletes the window if it is armed.
		liveViewGroup.setOnWindowLongClickListener(new LiveViewGroup.OnWindowLongClickListener() {
			@Override
			public void onDoubleClick(int lastClickWindowId, int number, boolean isPlay,
					boolean isFullScreen) {

			}

			@Override
			public void onLongPress(LiveViewItemContainer item) {
				// Both positions are taken once at the start of the press and serve as fixed
				// references for every later move.
				liveViewGroup.getLocationOnScreen(screenLocation);
				item.getWindowLayout().getLocationOnScreen(windowLocation);
				bottomBar.setVisibility(View.VISIBLE);
				bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
				// 76 is about 30 percent of 255 and matches OVERLAY_RATIO, the dimmest state of
				// the button.
				bottomButton.getBackground().setAlpha(76);
				VibrationUtils.Vibrate(activity, 100);

			}

			@Override
			public void onLongPressEnd() {
				bottomBar.setVisibility(View.GONE);
				if (deleteOnRelease) {
					deletePlayBackWindow(true);
				}

			}

			@Override
			public void onLongPressedMoveY(LiveViewItemContainer item) {
				int[] xy = new int[2];
				item.getWindowLayout().getLocationOnScreen(xy);

				// Cleared on every move, so the delete is armed only while the window is above the
				// threshold at the most recent move.
				deleteOnRelease = false;

				if (GlobalApplication.getInstance().isLandScape()) {
					// In landscape the delete threshold is one fifth of a window's height above
					// the group's top. For example, a 1080-high window gives a baseline of 216.
					int baseline = GlobalApplication.getInstance().getLiveWindowHeight() / 5;

					if (xy[1] < screenLocation[1] - baseline) {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom);
						bottomButton.getBackground().setAlpha(255);

						deleteOnRelease = true;
					} else if (xy[1] > windowLocation[1]) {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
						bottomButton.getBackground().setAlpha(76);

					} else {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
						// Alpha fades with the drag. If the threshold is 200, the start is 400 and
						// the window is at 300, then the ratio is 0.5 and the alpha is (1 - 0.5 *
						// 0.7) * 255 = 165.
						float alphaRatio = (float) ((xy[1] - (screenLocation[1] - baseline)) * 1.0
								/ (windowLocation[1] - (screenLocation[1] - baseline)));
						bottomButton.getBackground()
								.setAlpha((int) ((1.0 - alphaRatio * (1 - OVERLAY_RATIO)) * 255.0));
					}
				} else {
					// In portrait the threshold is the top of the view group itself, with no
					// baseline offset.
					if (xy[1] < screenLocation[1]) {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom);
						bottomButton.getBackground().setAlpha(255);

						deleteOnRelease = true;
					} else if (xy[1] > windowLocation[1]) {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
						bottomButton.getBackground().setAlpha(76);

					} else {
						bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
						float bottombarAlpha = (float) ((xy[1] - screenLocation[1]) * 1.0
								/ (windowLocation[1] - screenLocation[1]));
						bottomButton.getBackground()
								.setAlpha((int) ((1.0 - bottombarAlpha * (1 - OVERLAY_RATIO)) * 255.0));

					}
				}

			}

		});

		// 重连
		for (PlayWindow playWindowStruct : windowStructs) {
			// The refresh icon of any window restarts playback of the selected channel in window
			// 0. The position passed in is not used to choose the window.
			playWindowStruct.getPlayViewItemContainer().setOnRefreshClickListener(
					new RefreshListener() {

						@Override
						public void onReFresh(int position) {
							SelectedChannel channelInfo = GlobalAppManager.getInstance()
									.getPlayBackSelectedItem();

							if (null == channelInfo) {
								return;
							}
							startUnitPlayBack(channelInfo, false);
						}
					});
		}
	}

	/**
	 * Plays the camera-shutter raw resource through a new MediaPlayer and releases the previous
	 * one first. IllegalStateException and IOException are logged and the snapshot goes on without
	 * sound.
	 */
	@SuppressWarnings("deprecation")
	private void playShutterSound() {
		try {
			// the previous shot's player is released before a new one is made
			if (null != mediaPlayer) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			if (mediaPlayer.isPlaying()) {

				mediaPlayer.reset();
			}
			AssetFileDescriptor assetFileDescriptor = activity.getResources().openRawResourceFd(
					R.raw.camera_shutter);
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			// The descriptor can be closed right after setDataSource, which takes the data source
			// from it during the call.
			assetFileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ------------------------------Activity生命周期
	// Callback-----------------------------
	public void closePlayBackCallBack() {
		// Does nothing before openPlayBackCallBack has created the task.
		if (null != playBackTask)
			playBackTask.stopThread();
	}

	/*
	 * 也就是远程回放中的关闭回放
	 * 
	 * 释放缓存
	 */
	public void deletePlayBackWindow(boolean updateUI) {
		// Closes playback in window 0. It clears the channel's have-play-file mark, stops the
		// device stream, empties both time bars and the file search, and blanks the surface, label
		// and refresh icon.
		PlayWindow releasePlayWindow = windowStructs.get(0);
		Vector<PlayAction> playActionVector = releasePlayWindow.getPlayBackActionVector();
		if (null != playActionVector && playActionVector.size() > 0) {
			// Only the first queued action's channel is marked as having no play file.
			playActionVector.get(0).getChannel().setHavePlayFile(false);
		}
		playBackControl.stopPlayBack(releasePlayWindow);

		portraitTimeBar.reset();
		landscapeTimeBar.reset();

		// The file search is reset, so the next time pick or startUnitPlayBack sees a file count
		// of 0 and searches again.
		releasePlayWindow.getTimeBarShowInfo().getFileSearch().reset();
		releasePlayWindow.getPlayViewItemContainer().setHaveLiveChannel(false);
		releasePlayWindow.getPlayViewItemContainer().getSurfaceView()
				.setVisibility(View.INVISIBLE);
		releasePlayWindow.getPlayViewItemContainer().getWindowInfoText().setText("");
		releasePlayWindow.getPlayViewItemContainer().getRefreshImageView()
				.setVisibility(View.INVISIBLE);
	}

	// ------------------------------Getter Setter----------------------------

	public PlayWindow getCurrentWindowStruct() {
		// Playback uses a single window, so the current window is always the first one built by
		// initViews. The list must not be empty when this is called.
		return windowStructs.get(0);
	}

	public PlayBackLandscapeToolBar getLandscapeToolbar() {
		return landscapeToolbar;
	}

	public PlayBackController getPlayBackControl() {
		return playBackControl;
	}

	// ------------------------------Logic------------------------------------
	public void hideLandscapeToolbarFrame() {
		landscapeToolbarFrame.setVisibility(View.GONE);
	}

	public void hidePortraitTimeBar() {
		portraitTimeBarFrame.setVisibility(View.GONE);
	}

	public boolean isJudgeActionRunning() {
		return judgeActionRunning;
	}

	public boolean isStillShotPic() {
		return stillShotPicture;
	}

	public void measureWindows() {
		// Lays the windows out again with the current mode and orientation values from the
		// application.
		layoutWindows(liveViewGroup, windowStructs, liveViewGroup.isManyMode());
	}

	public void openPlayBackCallBack() {
		// A new task is made on each open because an AsyncTask can be executed only once.
		playBackTask = new PlaybackStatusTask();
		// The poll loop runs until closePlayBackCallBack, so it must not hold the serial AsyncTask
		// queue that the start, stop and capture tasks wait in.
		playBackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	// Take a picture of a single window
	public int requestPicShot(PlayWindow windowStruct) {
		// Returns 1 when the capture wrote the file and 0 when capturePictrue reports failure. It
		// returns -1 if the window is null, has no action, is not playing, or no picture path is
		// available.
		if (null != Environment.getExternalStorageDirectory() && null != windowStruct
				&& windowStruct.getPlayBackActionVector().size() >= 1
				&& windowStruct.getPlayBack().isPlaying()) {
			PlayAction playAction = windowStruct.getPlayBackActionVector().get(0);

			String imageName = ImageUtils.getImageName(playAction.getChannel().getName(), playAction
					.getDevice().getName());

			String path = ImageUtils.getPicturePath();
			if (path != null) {
				// For example, path /sdcard/Pictures and image name cam1 give
				// /sdcard/Pictures/cam1.jpeg. The same string later becomes the toast text.
				capturePicMessage = path + "/" + imageName + ".jpeg";

				File outputFile = new File(capturePicMessage);
				try {
					// A failure to create the file is only logged, and the capture is still
					// attempted with the same File.
					outputFile.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();
				}
				boolean everWritePic = playAction.getWindowStruct().getPlayBack()
						.capturePictrue(outputFile);
				return everWritePic ? 1 : 0;
			}
		}

		return -1;
	}

	public void requestShotPicture() {

		// Takes a picture only while window 0 is PLAYING. The first request captures and sets
		// stillShotPicture. Requests made while the flag is set take no picture, and one of them
		// schedules a single reset 3 s later. In this class that delayed reset is the only thing
		// that clears the flag.
		PlayWindow currentWindowStruct = getCurrentWindowStruct();

		if (PlayWindow.WindowStatus.PLAYING == currentWindowStruct.getWindowStatus()) {
			if (this.isStillShotPic()) {
				if (!this.isJudgeActionRunning()) {
					this.setJudgeActionRunning(true);
					// Runs on the activity handler's thread and clears both flags, so the next
					// request can capture again.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setStillShotPicture(false);
							setJudgeActionRunning(false);

						}
					}, 3000);

				}
			} else {
				this.setStillShotPicture(true);

				// The capture itself runs in the activity's ActionTask on the serial AsyncTask
				// queue. The flash and sound below start at once and do not wait for it.
				activity.new ActionTask(PlayBackActivity.ActionType.PICTURE_SHOT,
						currentWindowStruct).execute(null, null, null);

				// The flash overlay is made visible before the 300 ms animation runs over it.
				currentWindowStruct.getPlayViewItemContainer().getFlashImageView()
						.setVisibility(View.VISIBLE);
				FlashAnimation flashAnimation = new FlashAnimation(currentWindowStruct
						.getPlayViewItemContainer().getFlashImageView(), liveViewGroup);
				flashAnimation.setDuration(300);
				currentWindowStruct.getPlayViewItemContainer().getFlashImageView()
						.startAnimation(flashAnimation);

				this.playShutterSound();
			}
		}

	}

	public void setJudgeActionRunning(boolean judgeActionRunning) {
		this.judgeActionRunning = judgeActionRunning;
	}

	public void setLandscapeTouchListener(TouchLandscapeListener landscapeTouchListener) {
		liveViewGroup.setOnTouchLandscapeListener(landscapeTouchListener);
		landscapeToolbar.setOnTouchLandscapeControlBarListener(landscapeTouchListener);
		landscapeTimeBar.setOnTouchLandscapeListener(landscapeTouchListener);
	}

	public void setStillShotPicture(boolean stillShotPicture) {
		this.stillShotPicture = stillShotPicture;
	}

	public synchronized void showCapturePicToastFrame() {

		// A new capture while the toast is visible swaps in the new text and resets the countdown,
		// so the toast stays up for another 3 s. It does not start a second hide task. The task
		// counts under the same lock, so a capture either resets its countdown or comes after it.
		if (toastShowing) {
			capturePicToastText.setText(capturePicMessage);
			toastCountdown = 0;
		} else {
			toastCountdown = 0;
			toastShowing = true;
			capturePicToastFrame.setVisibility(View.VISIBLE);
			// The toast is positioned after it becomes visible, so its top margin uses the current
			// screen height.
			layoutCapturePicToast();
			capturePicToastText.setText(capturePicMessage);
			// off the serial queue, which the start, stop and capture tasks wait in
			new ToastHideTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		}

	}

	/**
	 * Counts six 500 ms ticks, about 3 s, then hides the capture toast on the UI thread. A capture
	 * during the count sets the counter back to 0 and so extends the wait.
	 */
	private class ToastHideTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// This loop check reads toastCountdown outside the lock. The check inside the
			// synchronized block is the one that ends the count.
			while (toastCountdown < 6) // 3 secs
			{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				// Cleared in the background, in the step that ends the count, before onPostExecute
				// hides the frame.
				synchronized (PlayBackManager.this) {
					if (++toastCountdown >= 6) {
						toastShowing = false;
						break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// a capture since the countdown ended shows the toast again for a new task
			if (!toastShowing) {
				hideCapturePicToast();
			}
		}

	}

	public void showLandscapeToolbarFrame() {
		landscapeToolbarFrame.setVisibility(View.VISIBLE);
		// The toolbar is shown before layout, so the frame is visible when its margins are set.
		layoutLandscapeToolbar();
	}

	public void showPortraitTimeBar() {
		portraitTimeBarFrame.setVisibility(View.VISIBLE);
	}

	public void startPlayBackFinish(PlayWindow playWindowStruct, DeviceInfo device, ChannelInfo chl,
			boolean isSucceed, boolean needRefreshTimeBar) {
		// Nothing happens on failure, so the time bars keep what they showed before.
		if (isSucceed) {
			List<RecordFile> fileList = playWindowStruct.getTimeBarShowInfo().getFileSearch()
					.getFileList();

			// When refreshing, each bar is reset, loaded with the searched file list and moved to
			// the first file's start. An empty or null list leaves the bar reset and blank.
			if (needRefreshTimeBar && portraitTimeBar != null) {
				portraitTimeBar.reset();

				if (null != fileList && !fileList.isEmpty()) {
					portraitTimeBar.addFileInfoList(fileList);
					portraitTimeBar.setCurrentTime(fileList.get(0).getStartTime());
				}
			}

			if (needRefreshTimeBar && landscapeTimeBar != null) {
				landscapeTimeBar.reset();

				if (null != fileList && !fileList.isEmpty()) {
					landscapeTimeBar.addFileInfoList(fileList);
					landscapeTimeBar.setCurrentTime(fileList.get(0).getStartTime());
				}
			}
		}

	}

	public void startUnitPlayBack(SelectedChannel selectedChannel, boolean bSearchFileList) {

		// Finds the selected device by ID and then its channel by type and number. A device with a
		// user ID of 0 or more starts playback in window 0, and any other device is logged in
		// first. If either lookup fails, nothing happens.
		DeviceInfo deviceSelected = null;
		ChannelInfo chl = null;
		for (DeviceInfo device : GlobalAppManager.getInstance().getDeviceList()) {
			if (device.getID() == selectedChannel.getDeviceID()) {
				deviceSelected = device;
				for (ChannelInfo channelInfo : device.getChannelList()) {
					if (channelInfo.getChannelType() == selectedChannel.getChannelType()
							&& channelInfo.getChannelNo() == selectedChannel.getChannelNo()) {
						chl = channelInfo;
						break;
					}
				}
				// The search stops at the first device with a matching ID, even if none of its
				// channels matched, and in that case chl stays null.
				break;
			}
		}

		if (null != deviceSelected && null != chl) {
			
			PlayWindow playWindowStruct = getCurrentWindowStruct();

			if (deviceSelected.getUserID() >= 0)
			{
				// A search is forced when window 0 has no files, whatever the caller passed. For
				// example, after deletePlayBackWindow the count is 0, so the search runs again.
				bSearchFileList = (playWindowStruct.getTimeBarShowInfo().getFileSearch().getFileCount() < 1) ? true
						: bSearchFileList;

				playBackControl.startPlayBack(playWindowStruct, deviceSelected, chl, bSearchFileList);
			} else {
				playBackControl.loginDevice(playWindowStruct, deviceSelected, chl);
			}
		}
	}

	/**
	 * Set by openPlayBackCallBack and stopped by closePlayBackCallBack. It is null until the first
	 * open.
	 */
	private PlaybackStatusTask playBackTask;
	
}
