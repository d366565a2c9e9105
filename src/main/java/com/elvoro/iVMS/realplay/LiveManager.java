/*
 * Runs the live-view screen of the real-play activity by wrapping each LiveViewItemContainer child
 * of the LiveViewGroup in a PlayWindow and mapping the global selected-channel list onto those
 * windows. A per-window serial is the shared state: reCreateWindowSerial assigns it, layoutWindows
 * uses it to show, hide, size and place windows one per page or four per page, and the page logic
 * starts or stops playback through PlayControl. The usual order is reCreateWindowSerial, then
 * layoutWindows, then startChannelPlay; openFirstScreenLive, removeWindow and the double-click
 * handler each follow it. It also handles long-press drag-to-delete, snapshots with a flash, a
 * sound and a countdown toast, and voice requests that are sent through RealPlayActivity's
 * OperationTask.
 */
package com.elvoro.iVMS.realplay;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.SelectedManager;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.component.FlashAnimation;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.component.LiveViewGroup;
import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.component.PageIndicatorsView;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ImageUtils;
import unnamed.VibrationUtils;

/**
 * Implements RefreshListener so that a refresh click on a window replays that window's channel
 * through onReFresh.
 */
public class LiveManager implements RefreshListener {

	public static final String TAG = "LiveManager";
	private static final float DIM_FACTOR = 0.3f;
	private ImageView bottomButton;
	private LinearLayout bottomFrame;
	private LinearLayout capturePicToastFrame;
	/**
	 * Counts half-second ticks in CapturePicToastTask. The toast hides once this reaches 6, about
	 * three seconds after the last reset to 0.
	 */
	private int capturePicToastCount;
	/**
	 * Read and written under the LiveManager lock, both by showCapturePicToastFrame on the UI
	 * thread and by the countdown task's worker thread.
	 */
	private boolean capturePicToastShowing;
	private String capturedPicPath;
	private TextView capturePicText;
	/**
	 * Set while a long-pressed window is dragged past the delete threshold, and cleared on every
	 * move that is not past it. onLongPressEnd reads it to decide whether to remove the window.
	 */
	private boolean deleteOnRelease = false;
	/**
	 * Screen coordinates of the group, captured when a long press starts. Only the y value is
	 * used, as the upper reference of the drag.
	 */
	private int[] groupLocation = new int[2];
	private LiveViewGroup liveViewGroup;
	private LandscapeToolbar landscapeToolbar;
	private LinearLayout landscapeBottomFrame;
	private PageIndicatorsView landscapePageIndicators;
	private Handler liveHandler;
	private RelativeLayout landscapeToolbarFrame;
	private PageIndicatorsView pageIndicators;
	private LinearLayout pageIndicatorFrame;
	private PlayControl playControl;
	private SelectedManager channelManager;
	private RealPlayActivity realPlayActivity;
	/**
	 * Screen coordinates of the pressed window when the long press started. The y value is the
	 * drag start, where the delete button is at its dimmest.
	 */
	private int[] windowLocation = new int[2];
	/**
	 * Holds one PlayWindow per child of liveViewGroup, in child order at first. removeWindow moves
	 * a removed window to the end, so list position, not child position, is what lines up with the
	 * selected-channel list.
	 */
	private final ArrayList<PlayWindow> windowStructList = new ArrayList<PlayWindow>();
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set when a capture starts. While it is set, a capture request takes no picture and only
	 * queues a delayed reset.
	 */
	private boolean stillShotPic = false;
	
	/**
	 * Guards the delayed reset in requestLiveShotPicture so that at most one reset is pending at a
	 * time.
	 */
	private boolean judgeActionRunning = false;
	private OnDeleteWindowListener onDeleteWindowListener;

	/**
	 * initViews must run before bindListeners, because the listeners are attached to the
	 * PlayWindows that initViews creates.
	 */
	public LiveManager(RealPlayActivity realPlayactivity) {
		this.capturePicToastShowing = false;
		this.realPlayActivity = realPlayactivity;
		this.liveHandler = realPlayactivity.getLiveHandler();
		this.playControl = new PlayControl(this.realPlayActivity);
		this.channelManager = GlobalAppManager.getInstance()
				.getSelectedChannelManager();
		initViews(this.realPlayActivity);
		bindListeners();
	}

	/**
	 * Works out the range of list positions [winIndex, vIndex] shown on page curPanePos. Windows
	 * outside the range are stopped and windows inside it are started when needStart is true. In
	 * four-per-page mode the range is 4p to min(4p+3, last). Example: page 1 with 6 channels gives
	 * nextPageStart 8 and lastIndex 5, so the range is 4..5. The method returns the first position
	 * on the page.
	 */
	private int loadPageWindows(int curPanePos, boolean doublePage,
			int doShotIndex, boolean needStart) {
		int winIndex = 0;
		int vIndex = 0;
		if (doublePage) {
			int nextPageStart = (curPanePos + 1) * 4;
			int lastIndex = GlobalAppManager.getInstance().getSelectedList().size() - 1;
			// With an empty selected list, lastIndex is -1, so vIndex becomes -1 and every window
			// falls outside the range.
			if (nextPageStart - 1 < lastIndex) {
				vIndex = nextPageStart - 1;
			} else {
				vIndex = lastIndex;
			}
			winIndex = 4 * curPanePos;
		} else {
			int screenCount = GlobalAppManager.getInstance().getSelectedList()
					.size();
			// In one-per-page mode an empty list returns 0 at once, and no window is stopped or
			// started.
			if (screenCount <= 0) {
				return 0;
			}
			winIndex = curPanePos;
			vIndex = curPanePos;
		}
		for (int i = 0; i < this.windowStructList.size(); i++) {
			PlayWindow ws = this.windowStructList.get(i);
			int index = i;
			if ((winIndex > index) || (index > vIndex)) {
				// Closes the activity's controls before stopping the selected window, because
				// those controls belong to the window that is about to stop.
				if (getCurrentWindow() == ws) {
					this.realPlayActivity.closeAllControl();
				}
				this.playControl.stopLivePlay(ws);
			} else {
				// The window at doShotIndex is neither stopped nor restarted, so whatever it is
				// playing keeps running across the mode switch.
				if (index == doShotIndex) {
					continue;
				}
				SelectedChannel c2 = GlobalAppManager
						.getInstance().getSelectedList().get(index);
				if (needStart) {
					startChannelPlay(c2, ws);
				}
			}
		}
		return winIndex;
	}

	/**
	 * Returns the serial of the PlayWindow that wraps item, or -1 if no PlayWindow wraps it. -1 is
	 * also the serial of a hidden window, so layoutWindows skips both cases alike.
	 */
	private int findWindowSerial(LiveViewItemContainer item) {
		for (PlayWindow ws : this.windowStructList) {
			if (ws.getPlayViewItemContainer() == item) {
				return ws.getPlayViewItemContainer().getWindowSerial();
			}
		}
		return -1;
	}

	private void hideCapturePicToast() {
		this.capturePicToastFrame.setVisibility(View.GONE);
	}

	/**
	 * Finds the window whose serial equals vIndex (if several match, the last one wins) and the
	 * channel at the same position in the selected list. Playback starts only when both are found.
	 */
	private void playWindowChannel(int vIndex) {
		PlayWindow ws = null;
		for (PlayWindow ws2 : this.windowStructList) {
			if (ws2.getPlayViewItemContainer().getWindowSerial() == vIndex) {
				ws = ws2;
			}
		}
		SelectedChannel c2 = null;
		if (vIndex < GlobalAppManager.getInstance().getSelectedList().size()) {
			c2 = GlobalAppManager.getInstance()
					.getSelectedList().get(vIndex);
		}
		if ((ws != null) && (c2 != null)) {
			startChannelPlay(c2, ws);
		}
	}

	private void initViews(Activity context) {
		this.bottomFrame = ((LinearLayout) context
				.findViewById(R.id.live_bottomframe));
		this.bottomButton = ((ImageView) context
				.findViewById(R.id.live_bottom_button));
		// When a live rect is set, the delete button's top margin is aligned with the top of that
		// rect.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.bottomButton
				.getLayoutParams();
		if (GlobalApplication.getInstance().getLiveRect() != null) {
			lp.topMargin = GlobalApplication.getInstance().getLiveRect().top;
			this.bottomButton.setLayoutParams(lp);
		}
		this.pageIndicatorFrame = ((LinearLayout) context
				.findViewById(R.id.pageindicator));
		this.pageIndicators = ((PageIndicatorsView) context
				.findViewById(R.id.view_pageindicators));
		this.liveViewGroup = ((LiveViewGroup) context
				.findViewById(R.id.live_view_group));
		// Cleared first so that the list always matches the group's current children, one
		// PlayWindow each.
		this.windowStructList.clear();
		for (int i = 0; i < this.liveViewGroup.getChildCount(); i++) {
			LiveViewItemContainer playWnd = (LiveViewItemContainer) this.liveViewGroup
					.getChildAt(i);
			String windowName = GlobalApplication.getInstance().getString(
					R.string.channelnamefive);
			playWnd.findSubViews();
			playWnd.getWindowInfoText().setText(
					windowName + " " + i);
			PlayWindow w_s = new PlayWindow();
			w_s.setLiveViewItemContainer(playWnd);
			this.windowStructList.add(w_s);
			// Only the first window starts selected and visible with serial 0. The others get -1
			// and stay hidden until reCreateWindowSerial assigns them.
			if (i == 0) {
				playWnd.getWindowLayout().setWindowSelected(true);
			}
			if (i == 0) {
				w_s.getPlayViewItemContainer().setWindowSerial(0);
			} else {
				w_s.getPlayViewItemContainer().setWindowSerial(-1);
			}
		}
		this.liveViewGroup.setIsManyMode(false);
		// The landscape views must exist before layoutWindows runs, because it writes to
		// landscapePageIndicators.
		initLandscapeViews(context);
		layoutWindows(this.liveViewGroup, this.windowStructList,
				this.liveViewGroup.isManyMode());
		this.capturePicToastFrame = ((LinearLayout) context.findViewById(R.id.capturepictoastframe));
		this.capturePicText =  ((TextView) this.capturePicToastFrame.findViewById(R.id.capture_pic_text));
	}

	/**
	 * Finds the device whose ID equals the channel's device ID, and within it the channel with the
	 * same type and number. A non-negative user ID means the device already has a login, so
	 * playback starts directly; otherwise PlayControl logs in first.
	 */
	private void startChannelPlay(SelectedChannel c2, PlayWindow ws) {
		DeviceInfo deviceInfo = null;
		ChannelInfo channelInfo = null;
		for (DeviceInfo device : GlobalAppManager.getInstance().getDeviceList()) {
			if (device.getID() == c2.getDeviceID()) {
				deviceInfo = device;
				for (ChannelInfo channel : device.getChannelList()) {
					if ((channel.getChannelType() == c2.getChannelType())
							&& (channel.getChannelNo() == c2.getChannelNo())) {
						channelInfo = channel;
						break;
					}
				}
				break;
			}
		}
		if (deviceInfo.getUserID() >= 0) {
			this.playControl.startLivePlay(ws, deviceInfo, channelInfo);
		} else {
			this.playControl.loginDevice(ws, deviceInfo, channelInfo);
		}
	}
	
	/**
	 * Background countdown for the capture toast. It ticks every 500 ms until the shared count
	 * reaches 6, and showCapturePicToastFrame can push that end back by resetting the count.
	 */
	private class CapturePicToastTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... param) {
			// This check is made outside the lock. The check inside the synchronized block is the
			// one that ends the countdown.
			while (LiveManager.this.capturePicToastCount < 6) {
				try {
					// An interrupt is only logged, and the loop goes on counting.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The flag is cleared on the worker thread, in the step that ends the count, before
				// onPostExecute hides the frame on the UI thread.
				synchronized (LiveManager.this) {
					if ((LiveManager.this.capturePicToastCount += 1) >= 6) {
						LiveManager.this.capturePicToastShowing = false;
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
			if (!LiveManager.this.capturePicToastShowing) {
				hideCapturePicToast();
			}
		}
	}

	/**
	 * Lays the windows out in two passes. The first pass shows windows with a serial of -1 or
	 * above and hides the rest. The second pass gives each shown window a page, row and column,
	 * then sizes every shown surface for the current orientation and page mode. It also updates
	 * both page indicators.
	 */
	private void layoutWindows(LiveViewGroup liveViewGroup,
			ArrayList<PlayWindow> windowList, boolean isDoubleScreen) {
		ArrayList<PlayWindow> windowList2 = new ArrayList<PlayWindow>();
		for (PlayWindow ws : windowList) {
			if (ws.getPlayViewItemContainer().getWindowSerial() > -1) {
				ws.getPlayViewItemContainer().setVisibility(View.VISIBLE);
				windowList2.add(ws);
				// A visible window without a live channel is shown as an empty placeholder: its
				// surface and refresh icon are hidden and its label is cleared.
				if (!ws.getPlayViewItemContainer().isHaveLiveChannel()) {
					ws.getPlayViewItemContainer().getSurfaceView()
							.setVisibility(View.INVISIBLE);
					ws.getPlayViewItemContainer().getWindowInfoText()
							.setText("");
					ws.getPlayViewItemContainer().getRefreshImageView()
							.setVisibility(View.INVISIBLE);
				}
			} else {
				ws.getPlayViewItemContainer().setVisibility(View.GONE);
				ws.getPlayViewItemContainer().getSurfaceView()
						.setVisibility(View.INVISIBLE);
				ws.getPlayViewItemContainer().getWindowInfoText().setText("");
			}
		}
		int screenCount;
		int index;
		PlayWindow ws2;
		int vIndex;
		if (isDoubleScreen) {
			for (index = 0; index < windowList2.size(); index++) {
				ws2 = windowList2.get(index);
				vIndex = ws2.getPlayViewItemContainer().getWindowSerial();
				// In four-per-page mode the serial gives the page and the slot in a 2x2 grid.
				// Example: serial 6 gives page 1 and slot 2, which is row 1, column 0.
				int screenIndex = vIndex / 4;
				int windIndex = vIndex % 4;
				int rowIndex = windIndex / 2;
				int columnIndex = windIndex % 2;
				ws2.getPlayViewItemContainer().setScreenIndex(screenIndex);
				ws2.getPlayViewItemContainer().setRowIndex(rowIndex);
				ws2.getPlayViewItemContainer().setColumnIndex(columnIndex);
			}
			// reCreateWindowSerial shows windows in blocks of four, so the count is a multiple of
			// four and the +1 is lost in integer division. Example: 8 windows gives 9/4 = 2 pages.
			screenCount = (windowList2.size() + 1) / 4;
		} else {
			for (index = 0; index < windowList2.size(); index++) {
				ws2 = windowList2.get(index);
				vIndex = ws2.getPlayViewItemContainer().getWindowSerial();
				ws2.getPlayViewItemContainer().setScreenIndex(vIndex);
				ws2.getPlayViewItemContainer().setRowIndex(0);
				ws2.getPlayViewItemContainer().setColumnIndex(0);
			}
			screenCount = windowList2.size();
		}
		boolean isTablet = GlobalApplication.getInstance().isTablet();
		boolean bLandScape = GlobalApplication.getInstance().isLandScape();
		int contentWidth = GlobalApplication.getInstance().getScreenWidth();
		int contentHeight = GlobalApplication.getInstance().getScreenHeight();
		// On a tablet the status bar is taken off the usable height.
		if (isTablet) {
			contentHeight -= GlobalApplication.getInstance().getStatusBarHeight();
		}
		int statusBarHeight = GlobalApplication.getInstance().getStatusBarHeight();
		int titlebarHeight = GlobalApplication.getInstance().getTitlebarHeight();
		int controlbarHeight = GlobalApplication.getInstance().getControlbarHeight();
		int toolbarHeight = GlobalApplication.getInstance().getToolbarHeight();
		int liveRectLeft = GlobalApplication.getInstance().getLiveRect().left;
		int liveRectRight = GlobalApplication.getInstance().getLiveRect().right;
		int liveRectTop = GlobalApplication.getInstance().getLiveRect().top;
		int liveRectBottom = GlobalApplication.getInstance().getLiveRect().bottom;
		int windowSpace = GlobalApplication.getInstance().getSurfaceFramePadding();
		int windowImageSpace = GlobalApplication.getInstance().getWindowSpace();
		int windowTextHeight = GlobalApplication.getInstance().getWindowInfoHeight();
		int windowWidth;
		int windowHeight;
		int scufaceWidth;
		int scufaceHeight;
		if (!bLandScape) {
			if (isDoubleScreen) {
				// In portrait the live rect's left and right margins are removed first. The
				// surface keeps a 4:3 ratio, and the window height is built up from it. Example:
				// 1080 px of content with margins of 40 gives windows 520 px wide. With padding of
				// 4 and spacing of 2, the surface is 520-8-4 = 508 wide and 381 high.
				windowWidth = (contentWidth - (liveRectLeft + liveRectRight))
						/ 2;
				scufaceWidth = windowWidth
						- (windowSpace * 2)
						- (windowImageSpace * 2);
				scufaceHeight = (int) ((scufaceWidth * 3) / 4.0D);
				windowHeight = scufaceHeight
						+ windowTextHeight
						+ (windowSpace + windowImageSpace)
						* 2;
			} else {
				windowWidth = contentWidth - (liveRectLeft + liveRectRight);
				scufaceWidth = windowWidth
						- (windowSpace * 2)
						- (windowImageSpace * 2);
				scufaceHeight = (int) ((scufaceWidth * 3) / 4.0D);
				windowHeight = scufaceHeight
						+ windowTextHeight
						+ (windowSpace + windowImageSpace)
						* 2;
			}
		} else {
			if (isDoubleScreen) {
				// In landscape the windows split the whole content area (half of it in each
				// direction in four-per-page mode). The surface gets whatever remains after the
				// text and padding, so it is not held to 4:3.
				windowWidth = contentWidth / 2;
				windowHeight = contentHeight / 2;
				scufaceWidth = windowWidth
						- (windowSpace * 2)
						- (windowImageSpace * 2);
				scufaceHeight = windowHeight
						- windowTextHeight
						- (windowSpace * 2)
						- (windowImageSpace * 2);
			} else {
				windowWidth = contentWidth;
				windowHeight = contentHeight;
				scufaceWidth = windowWidth
						- (windowSpace * 2)
						- (windowImageSpace * 2);
				scufaceHeight = windowHeight
						- windowTextHeight
						- (windowSpace * 2)
						- (windowImageSpace * 2);
			}
		}
		liveViewGroup.setLiveWindowWidth(windowWidth);
		liveViewGroup.setLiveWindowHeight(windowHeight);
		// The window size is also stored in GlobalApplication. onLongPressedMoveY reads the height
		// back to set the landscape delete threshold.
		GlobalApplication.getInstance().setLiveWindowWidth(windowWidth);
		GlobalApplication.getInstance().setLiveWindowHeight(windowHeight);
		for (int i = 0; i < liveViewGroup.getChildCount(); i++) {
			LiveViewItemContainer playViewRoot = (LiveViewItemContainer) liveViewGroup
					.getChildAt(i);
			// Only containers with a serial of 0 or more are resized. The surface frame, the
			// surface view and the bitmap overlay get the same size, and the signal text only
			// matches the width.
			if (findWindowSerial(playViewRoot) >= 0) {
				playViewRoot.getWindowLayout().invalidate();
				FrameLayout surfaceFrame = (FrameLayout) playViewRoot
						.findViewById(R.id.surface_frame);
				LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) surfaceFrame
						.getLayoutParams();
				flp.width = scufaceWidth;
				flp.height = scufaceHeight;
				surfaceFrame.setLayoutParams(flp);
				CustomSurfaceView surfaceView = (CustomSurfaceView) playViewRoot
						.findViewById(R.id.real_play_surface);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView
						.getLayoutParams();
				lp.width = scufaceWidth;
				lp.height = scufaceHeight;
				surfaceView.setLayoutParams(lp);
				ImageView bitmapView = (ImageView) playViewRoot
						.findViewById(R.id.bitmap_surface);
				FrameLayout.LayoutParams blp = (FrameLayout.LayoutParams) bitmapView
						.getLayoutParams();
				blp.width = scufaceWidth;
				blp.height = scufaceHeight;
				bitmapView.setLayoutParams(blp);
				TextView liveSignalText = (TextView) playViewRoot
						.findViewById(R.id.live_signal_text);
				LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams) liveSignalText
						.getLayoutParams();
				llLp.width = scufaceWidth;
				liveSignalText.setLayoutParams(llLp);
			}
		}
		// The page count goes to the group and to both indicators, and each indicator is set to
		// the group's current page.
		liveViewGroup.setScreenCount(screenCount);
		liveViewGroup.requestLayout();
		this.pageIndicators.setMultiSelectable(false);
		this.landscapePageIndicators.setMultiSelectable(false);
		this.pageIndicators.setItemCount(screenCount);
		this.landscapePageIndicators.setItemCount(screenCount);
		this.pageIndicators.setSelectIndex(this.liveViewGroup.getCurrentPage());
		this.landscapePageIndicators.setSelectIndex(this.liveViewGroup
				.getCurrentPage());
		this.pageIndicators.requestLayout();
		this.landscapePageIndicators.requestLayout();
	}

	/**
	 * Removes the channel at the same list position as w_s, then moves w_s to the end of the list.
	 * The later windows and channels each shift up by one, so they stay aligned. The window is
	 * stopped if it is neither idle nor failed. The serials and layout are then rebuilt, and one
	 * window is restarted to show the channel that shifted in.
	 */
	private void removeWindow(PlayWindow w_s) {
		int deleteIndex = -1;
		boolean oldWinManyMode = this.liveViewGroup.isManyMode();
		for (int i = 0; i < this.windowStructList.size(); i++) {
			PlayWindow w = this.windowStructList.get(i);
			if (w == w_s) {
				deleteIndex = i;
				w.getPlayViewItemContainer().getWindowLayout().setWindowSelected(false);
				// Deletes the selected channel at that window's list position, so window position
				// and channel position must match before this call.
				GlobalAppManager.getInstance().getSelectedList().remove(deleteIndex);
				this.channelManager.reCreateAllSelected(false);
				this.windowStructList.remove(i);
				break;
			}
		}
		// Puts the window back at the end of the list, so the list size stays equal to the number
		// of child views.
		this.windowStructList.add(w_s);
		if ((w_s.getWindowStatus() != PlayWindow.WindowStatus.IDLE)
				&& (w_s.getWindowStatus() != PlayWindow.WindowStatus.PLAY_FAIL)) {
			this.realPlayActivity.closeAllControl();
			this.playControl.stopLivePlay(w_s);
		}
		boolean manyMode = false;
		// With one channel or none left, the group returns to one-per-page mode.
		if (GlobalAppManager.getInstance().getSelectedList().size() <= 1) {
			this.liveViewGroup.setIsManyMode(false);
			manyMode = false;
		} else {
			manyMode =  this.liveViewGroup.isManyMode();
		}
		reCreateWindowSerial(GlobalAppManager.getInstance().getSelectedList()
				.size(), manyMode);
		layoutWindows(this.liveViewGroup, this.windowStructList,
				manyMode);
		if (manyMode) {
			// In four-per-page mode the last slot of the current page now holds the channel that
			// moved up from the next page. Example: on page 0 with 6 channels, removing position 1
			// moves the channel at 4 to 3, and window 3 starts it.
			int vIndex = (this.liveViewGroup.getCurrentPage() + 1) * 4 - 1;
			if (vIndex < GlobalAppManager.getInstance().getSelectedList().size()) {
				SelectedChannel c2 = GlobalAppManager
						.getInstance().getSelectedList().get(vIndex);
				PlayWindow playWindow = this.windowStructList
						.get(vIndex);
				startChannelPlay(c2, playWindow);
			}
		} else {
			// Only a removal made in one-per-page mode restarts the window at the removed
			// position, which now holds the next channel. A removal that switched from
			// four-per-page to one-per-page mode starts nothing here.
			if (!oldWinManyMode && (deleteIndex < GlobalAppManager.getInstance().getSelectedList().size())) {
				SelectedChannel c2 = GlobalAppManager.getInstance().getSelectedList().get(deleteIndex);
				PlayWindow playWindow = this.windowStructList.get(deleteIndex);
				startChannelPlay(c2, playWindow);
			}
		}
	}

	private void updateLandscapeToolbarPosition() {
		int screenWidth = GlobalApplication.getInstance().getScreenWidth();
		int screenHeight1 = GlobalApplication.getInstance().getScreenHeight();
		if (GlobalApplication.getInstance().isTablet()) {
			screenHeight1 -= GlobalApplication.getInstance().getStatusBarHeight();
		}
		int controlbarWidth = GlobalApplication.getInstance().getLandscapeControlWidth();
		int controlbarHeight = GlobalApplication.getInstance().getLandscapeControlHeight();
		// Centers the toolbar horizontally and places its bottom 20 px above the usable bottom.
		// Example: a 1920 px width and an 800 px bar give a left margin of 560.
		int startFromLeft = (screenWidth - controlbarWidth) / 2;
		Log.i(TAG, "screenHeight1: " + screenHeight1 + " controlbarHeight: " + controlbarHeight + "  screenWidth: " + screenWidth
				+ " controlbarWidth: " + controlbarWidth);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.landscapeToolbar.getLayoutParams();
		lp.leftMargin = startFromLeft;
		lp.topMargin = (screenHeight1 - controlbarHeight - 20);
		this.landscapeToolbar.setLayoutParams(lp);
	}

	private void initLandscapeViews(Activity context) {
		this.landscapeToolbarFrame = ((RelativeLayout) context.findViewById(R.id.landscapetoolbar_frame));
		this.landscapeToolbar = ((LandscapeToolbar) context.findViewById(R.id.landscape_toolbar));
		this.landscapeToolbar.findViews();
		this.landscapeBottomFrame = ((LinearLayout) context
				.findViewById(R.id.landscape_live_bottomframe));
		this.landscapePageIndicators = ((PageIndicatorsView) context
				.findViewById(R.id.landscape_view_pageindicators));
		// Landscape indicators use their own dot drawable and landscape styling, and are kept in
		// step with the portrait indicators by layoutWindows and onPageChange.
		this.landscapePageIndicators.setIsLandscape(true);
		this.landscapePageIndicators.setItemDrawable(R.drawable.page_dot_landscape);
	}

	private void updateCapturePicToastPosition() {
		int screenHeight1 = GlobalApplication.getInstance().getScreenHeight();
		if (GlobalApplication.getInstance().isTablet()) {
			screenHeight1 -= GlobalApplication.getInstance().getStatusBarHeight();
		}
		// Places the capture toast one third of the way down the usable height. Example: 1080 px
		// gives a top margin of 360.
		int startFromTop = screenHeight1 / 3;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.capturePicToastFrame.getLayoutParams();
		lp.topMargin = startFromTop;
		this.capturePicToastFrame.setLayoutParams(lp);
	}

	private void bindListeners() {
		// Passes touches on the indicator strip to the group, so swiping there changes pages.
		// Returning true consumes the event.
		this.pageIndicatorFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LiveManager.this.liveViewGroup.onTouchEvent(event);
				return true;
			}
		});
		this.liveViewGroup.setOnWindowLongClickListener(new LiveViewGroup.OnWindowLongClickListener() {
					@Override
					public void onDoubleClick(int pageIndex,
							int doShotChannelIndex, boolean isDoubleScreen,
							boolean needStart) {
						// Switching page mode rebuilds the serials for the new mode and then loads
						// the page. Layout then uses the group's own mode flag, not the
						// isDoubleScreen argument.
						LiveManager.this.reCreateWindowSerial(
								GlobalAppManager.getInstance()
										.getSelectedList().size(),
								isDoubleScreen);
						LiveManager.this.loadPageWindows(pageIndex, isDoubleScreen,
								doShotChannelIndex, needStart);
						LiveManager.this.layoutWindows(LiveManager.this.liveViewGroup,
								LiveManager.this.windowStructList,
								LiveManager.this.liveViewGroup.isManyMode());
					}
					@Override
					public void onLongPress(LiveViewItemContainer view) {
						// Records where the group and the pressed window are on screen. These
						// points are the two ends of the drag scale used in onLongPressedMoveY.
						LiveManager.this.liveViewGroup.getLocationOnScreen(LiveManager.this.groupLocation);
						view.getWindowLayout().getLocationOnScreen(LiveManager.this.windowLocation);
						LiveManager.this.bottomFrame.setVisibility(View.VISIBLE);
						LiveManager.this.bottomButton.setBackgroundResource(R.drawable.btn_bottom_pressed);
						// An alpha of 76 out of 255 is about 30% opacity, the dimmest state. The
						// drag brightens the button toward 255.
						LiveManager.this.bottomButton.getBackground().setAlpha(76);
						VibrationUtils.Vibrate(LiveManager.this.realPlayActivity, 100L);
					}
					@Override
					public void onLongPressEnd() {
						LiveManager.this.bottomFrame.setVisibility(View.GONE);
						if (LiveManager.this.deleteOnRelease) {
							PlayWindow ws = LiveManager.this.getCurrentWindow();
							// Whether the window held the last channel is worked out before
							// removal, because removeWindow changes both the list and the serials.
							boolean isLastOne = ws.getPlayViewItemContainer().getWindowSerial() == 
									GlobalAppManager.getInstance().getSelectedList().size() - 1;
							LiveManager.this.removeWindow(ws);
							int newCurWinIndex;
							if (LiveManager.this.liveViewGroup.isManyMode()) {
								// After the removal, the first window of the current page becomes
								// the selected window: 4p in four-per-page mode and p otherwise.
								newCurWinIndex = LiveManager.this.liveViewGroup.getCurrentPage() * 4;
							} else {
								newCurWinIndex = LiveManager.this.liveViewGroup.getCurrentPage();
							}
							PlayWindow newWs = LiveManager.this.windowStructList.get(newCurWinIndex);
							newWs.getPlayViewItemContainer().getWindowLayout().setWindowSelected(true);
							if(LiveManager.this.onDeleteWindowListener != null){
								LiveManager.this.onDeleteWindowListener.onDeleteWindowLive(newWs, isLastOne);
							}
						}
					}	
					@Override
					public void onLongPressedMoveY(LiveViewItemContainer view) {
						PlayWindow w = LiveManager.this.getCurrentWindow();
						// Only the selected window's drag counts. In portrait the delete threshold
						// is the group's top edge. In landscape it is a fifth of the window height
						// above that edge.
						if (w.getPlayViewItemContainer() == view) {
							int[] curLocation = new int[2];
							view.getWindowLayout().getLocationOnScreen(curLocation);
							LiveManager.this.deleteOnRelease = false;
							if (GlobalApplication.getInstance().isLandScape()) {
								int dScreenHeight = GlobalApplication.getInstance()
										.getLiveWindowHeight() / 5;
								if (curLocation[1] < LiveManager.this.groupLocation[1]
										- dScreenHeight) {
									LiveManager.this.bottomButton
											.setBackgroundResource(R.drawable.btn_bottom);
									LiveManager.this.bottomButton.getBackground().setAlpha(
													255);
									LiveManager.this.deleteOnRelease = true;
								} else if (curLocation[1] > LiveManager.this.windowLocation[1]) {
									LiveManager.this.bottomButton
											.setBackgroundResource(R.drawable.btn_bottom_pressed);
									LiveManager.this.bottomButton.getBackground().setAlpha(
													76);
								} else {
									LiveManager.this.bottomButton
											.setBackgroundResource(R.drawable.btn_bottom_pressed);
									// Between the threshold and the start point the alpha scales
									// linearly from 255 down to 30%. Example: threshold 200, start
									// 500 and current 350 give a factor of 0.5, so the alpha is
									// (1-0.35)*255, which is 165.
									float factor = (float) ((curLocation[1] - (LiveManager.this.groupLocation[1] - dScreenHeight))
											* 1.0 / (LiveManager.this.windowLocation[1] - (LiveManager.this.groupLocation[1] - dScreenHeight)));
									LiveManager.this.bottomButton.getBackground().setAlpha(
											(int) ((1.0 - factor * 0.7F) * 255.0));
								}
							} else if (curLocation[1] < LiveManager.this.groupLocation[1]) {
								LiveManager.this.bottomButton
										.setBackgroundResource(R.drawable.btn_bottom);
								LiveManager.this.bottomButton.getBackground().setAlpha(255);
								LiveManager.this.deleteOnRelease = true;
							} else if (curLocation[1] > LiveManager.this.windowLocation[1]) {
								LiveManager.this.bottomButton
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								LiveManager.this.bottomButton.getBackground().setAlpha(76);
							} else {
								LiveManager.this.bottomButton
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								float factor = (float) ((curLocation[1] - LiveManager.this.groupLocation[1]) * 1.0
										/ (LiveManager.this.windowLocation[1] - LiveManager.this.groupLocation[1]));
								LiveManager.this.bottomButton.getBackground().setAlpha(
										(int) ((1.0 - factor * 0.7F) * 255.0));
							}
						}
					}
				});
		this.liveViewGroup
				.setOnPageChangeListener(new LiveViewGroup.OnPageChangeListener() {
					// On a page change the indicators are updated, the page's windows are loaded,
					// and the first window of the page is selected.
					@Override
					public void onPageChange(int newPageIndex,
							boolean isDoubleScreen) {
						LiveManager.this.pageIndicators.setSelectIndex(newPageIndex);
						LiveManager.this.landscapePageIndicators
								.setSelectIndex(newPageIndex);
						int newWinScreenIndex = LiveManager.this.loadPageWindows(
								newPageIndex, isDoubleScreen, -1, true);
						LiveManager.this.reSetSelectedWindow(newWinScreenIndex);
					}
				});
		// Each window's refresh click goes to onReFresh. When a stream opens successfully, the
		// activity is asked to open live voice.
		for (PlayWindow ws : this.windowStructList) {
			ws.getPlayViewItemContainer().setOnRefreshClickListener(this);
			ws.getRealPlay().setOpenPlaySuccListener(
					new RealPlayer.OnOpenPlaySuccListener() {
						@Override
						public void onOpenPlaySucc() {
							LiveManager.this.realPlayActivity.requestOpenLiveVoice();
						}
					});
		}
	}
	
	private void playShotSound(){
		try {  
            // the previous shot's player is released before a new one is made
            if (null != mediaPlayer) {
                mediaPlayer.release();
            }
            // A new player is made for every shot. It is kept in the field so the next shot can
            // release it.
            mediaPlayer = new MediaPlayer();  
            if(mediaPlayer.isPlaying()) {  
                mediaPlayer.reset();  
            }  
            //获取文件  
            AssetFileDescriptor fileDescriptor = realPlayActivity.getResources().openRawResourceFd(R.raw.camera_shutter);  
            // Offset and length are passed because the raw resource's descriptor can point into a
            // larger file. The descriptor is closed once the player has its data source.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());  
            fileDescriptor.close();  
            //准备及播放  
            mediaPlayer.prepare();  
            mediaPlayer.start();  
        } catch(IllegalStateException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
	}

	/**
	 * onDeleteWindowLive is called from onLongPressEnd with the newly selected window, and says
	 * whether the removed window held the last channel.
	 */
	public static abstract interface OnDeleteWindowListener {
		public abstract void onDeleteWindowLive(PlayWindow w, boolean isLastWindow);
		public abstract void onDeleteAllWindowLive();
	}
	
	/**
	 * Optionally clears the global selection, then resets to page 0 in one-per-page mode with a
	 * single empty placeholder window. This method does not stop playback; stopAllLive does that.
	 */
	public void deleteAllLive(boolean needClearSelectedList) {
		if (needClearSelectedList) {
			GlobalAppManager.getInstance().getSelectedList().clear();
			this.channelManager.reCreateAllSelected(false);
		}
		this.liveViewGroup.setCurrentPage(0);
		this.liveViewGroup.setIsManyMode(false);
		reCreateWindowSerial(0, false);
		layoutWindows(this.liveViewGroup, this.windowStructList, false);
	}

	/**
	 * Returns the first window whose layout is marked selected, or null if none is.
	 */
	public PlayWindow getCurrentWindow() {
		for (PlayWindow w : this.windowStructList) {
			if (w.getPlayViewItemContainer().getWindowLayout().isWindowSelected())
				return w;
		}
		return null;
	}

	public LandscapeToolbar getLandscapeControlbar() {
		return this.landscapeToolbar;
	}

	public LiveViewGroup getLiveViewGroup() {
		return this.liveViewGroup;
	}

	public PlayControl getPlayControl() {
		return this.playControl;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes this manager's
	 * state.
	 */
	public ArrayList<PlayWindow> getWindowStructList() {
		return this.windowStructList;
	}

	public void hideLandscapeToolbarFrame() {
		this.landscapeToolbarFrame.setVisibility(View.GONE);
	}

	public void hidePageIndicator() {
		this.pageIndicatorFrame.setVisibility(View.GONE);
	}

	public boolean isJudgeActionRunning() {
		return this.judgeActionRunning;
	}

	public boolean isStillShotPic() {
		return this.stillShotPic;
	}

	/**
	 * Recomputes the window sizes from GlobalApplication's current screen metrics and the group's
	 * current mode.
	 */
	public void measureWindows() {
		layoutWindows(this.liveViewGroup, this.windowStructList,
				this.liveViewGroup.isManyMode());
	}

	@Override
	public void onReFresh(int vIndex) {
		playWindowChannel(vIndex);
	}

	public void openFirstScreenLive() {
		// More than one channel selects four-per-page mode. Up to four channels are then started,
		// in list windows 0..3, and window 0 is selected.
		boolean isManyMode = GlobalAppManager.getInstance().getSelectedList().size() > 1;
		reCreateWindowSerial(GlobalAppManager.getInstance().getSelectedList().size(), isManyMode);
		this.liveViewGroup.setIsManyMode(isManyMode);
		layoutWindows(this.liveViewGroup, this.windowStructList, isManyMode);
		int firstPageCount = 0;
		if (GlobalAppManager.getInstance().getSelectedList().size() < 4) {
			firstPageCount = GlobalAppManager.getInstance().getSelectedList().size();
		} else {
			firstPageCount = 4;
		}
		for (int i = 0; i < firstPageCount; i++) {
			SelectedChannel c2 = GlobalAppManager.getInstance()
					.getSelectedList().get(i);
			PlayWindow playWindow = this.windowStructList.get(i);
			startChannelPlay(c2, playWindow);
		}
		reSetSelectedWindow(0);
	}

	/**
	 * Gives each window a serial (its page or slot position, or -1 to hide it) and a flag saying
	 * whether a live channel goes with it. Examples: 0 channels show window 0 as an empty
	 * placeholder, and 1 channel shows window 0 with it.
	 */
	public void reCreateWindowSerial(int selectedSize, boolean isDoubleSelect) {
		if (selectedSize == 0) {
			for (int i = 0; i < this.windowStructList.size(); i++) {
				PlayWindow ws = this.windowStructList.get(i);
				if (i == 0) {
					ws.getPlayViewItemContainer().setWindowSerial(0);
					ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				} else {
					ws.getPlayViewItemContainer().setWindowSerial(-1);
					ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				}
			}
		} else if (1 == selectedSize) {
			for (int i = 0; i < this.windowStructList.size(); i++) {
				PlayWindow ws = this.windowStructList.get(i);
				if (i == 0) {
					ws.getPlayViewItemContainer().setWindowSerial(0);
					ws.getPlayViewItemContainer().setHaveLiveChannel(true);
				} else {
					ws.getPlayViewItemContainer().setWindowSerial(-1);
					ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				}
			}
		} else if (isDoubleSelect) {
			// The number of pages of four is rounded up. Example: 6 channels give 5/4+1 = 2 pages,
			// so windows 0..7 are visible, 0..5 are live and 6..7 are empty. selectedSize is at
			// least 2 here, so Math.abs has no effect.
			int screenCount = (Math.abs(selectedSize - 1)) / 4 + 1;
			for (int i = 0; i < this.windowStructList.size(); i++) {
				PlayWindow ws = this.windowStructList.get(i);
				if (i < 4 * screenCount) {
					ws.getPlayViewItemContainer().setWindowSerial(i);
					if (i < selectedSize)
						ws.getPlayViewItemContainer().setHaveLiveChannel(true);
					else
						ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				} else {
					ws.getPlayViewItemContainer().setWindowSerial(-1);
					ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				}
			}
		} else {
			// In one-per-page mode there is exactly one visible window for each channel, and each
			// one is live.
			for (int i = 0; i < this.windowStructList.size(); i++) {
				PlayWindow ws = this.windowStructList.get(i);
				if (i < selectedSize) {
					ws.getPlayViewItemContainer().setWindowSerial(i);
					ws.getPlayViewItemContainer().setHaveLiveChannel(true);
				} else {
					ws.getPlayViewItemContainer().setWindowSerial(-1);
					ws.getPlayViewItemContainer().setHaveLiveChannel(false);
				}
			}
		}
	}

	/**
	 * Restarts the windows of the current page and stops all others.
	 */
	public void rePlayLive() {
		boolean isDoubleScreen = this.liveViewGroup.isManyMode();
		loadPageWindows(this.liveViewGroup.getCurrentPage(), isDoubleScreen, -1, true);
	}

	/**
	 * Marks only the window at selectedIndex as selected. An index outside the list leaves no
	 * window selected.
	 */
	public void reSetSelectedWindow(int selectedIndex) {
		for (int i = 0; i < this.windowStructList.size(); i++) {
			PlayWindow ws = this.windowStructList.get(i);
			if (selectedIndex == i)
				ws.getPlayViewItemContainer().getWindowLayout().setWindowSelected(true);
			else
				ws.getPlayViewItemContainer().getWindowLayout().setWindowSelected(false);
		}
	}

	public void requestCloseLiveVoice(PlayWindow ws) {
		// Closing voice runs as an OperationTask on the activity, off the caller's thread.
		RealPlayActivity.OperationTask closeVoiceTask = this.realPlayActivity.new OperationTask(RealPlayActivity.OperationType.CLOSE_LIVE_VOICE, ws);
		closeVoiceTask.execute(null, null, null);
	}

	/**
	 * Requires external storage with at least 56 MiB free (58,720,256 bytes), and only acts when
	 * the selected window is playing.
	 */
	public void requestLiveShotPicture() {
		if (ImageUtils.isSDCardViable()) {
			if (ImageUtils.getSDCardRemainSize() < 56 * 1024 * 1024) {
				MessageToast.makeText(this.realPlayActivity,
						R.string.toast_sdmemory, Toast.LENGTH_SHORT).show();
			} else {
				final PlayWindow ws = getCurrentWindow();
				if (PlayWindow.WindowStatus.PLAYING == ws.getWindowStatus()) {
					// While the previous shot is still flagged, no capture is made. Instead, one
					// reset is queued to clear the flag after three seconds.
					if (isStillShotPic()) {
						if (!isJudgeActionRunning()) {
							setJudgeActionRunning(true);
							this.liveHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setStillShotPicture(false);
									setJudgeActionRunning(false);
								}
							}, 3000L);
						}
					} else {
						setStillShotPicture(true);
						// The file capture runs in a PICTURE_SHOT task, while the flash, which
						// lasts 300 ms, and the shutter sound play at once on this thread.
						RealPlayActivity.OperationTask pictureShotTask = this.realPlayActivity.new OperationTask(RealPlayActivity.OperationType.PICTURE_SHOT, ws);
						pictureShotTask.execute(null, null, null);
						ws.getPlayViewItemContainer().getFlashImageView().setVisibility(View.VISIBLE);
						FlashAnimation flashAnim = new FlashAnimation(ws.getPlayViewItemContainer().getFlashImageView(), this.liveViewGroup);
						flashAnim.setDuration(300L);
						ws.getPlayViewItemContainer().getFlashImageView().startAnimation(flashAnim);
						playShotSound();
					}
				}
			}
		} else {
			MessageToast.makeText(this.realPlayActivity, R.string.toast_nosdcard, Toast.LENGTH_SHORT).show();
		}
	}

	public void requestOpenLiveVoice() {
		PlayWindow ws = getCurrentWindow();
		if (PlayWindow.WindowStatus.PLAYING == ws.getWindowStatus()) {
			RealPlayActivity.OperationTask openVoiceTask = this.realPlayActivity.new OperationTask(RealPlayActivity.OperationType.OPEN_LIVE_VOICE, ws);
			openVoiceTask.execute(null, null, null);
		}
	}

	/**
	 * Returns 1 when the capture succeeds and 0 when it fails. It returns -1 when there is no
	 * storage directory, no window, no live action, no playback or no picture path.
	 */
	public int requestPicShot(PlayWindow ws) {
		int result = -1;
		if (Environment.getExternalStorageDirectory() == null) {
			result = -1;
		} else {
			if ((ws == null) || (ws.getLiveActionVector().size() < 1)) {
				return -1;
			}
			if (!ws.getRealPlay().isPlaying()) {
				result = -1;
			} else {
				LiveAction liveAction = (LiveAction) ws.getLiveActionVector().get(0);
				// The file name comes from the channel and device names of the window's first
				// LiveAction. The full path is kept for the capture toast.
				String wannaPicName = ImageUtils.getImageName(liveAction.getChannel().getName(),  liveAction.getDevice().getName());
				String picPath = ImageUtils.getPicturePath();
				if (picPath == null) {
					result = -1;
				} else {
					this.capturedPicPath = (picPath + "/" + wannaPicName + ".jpeg");
					File file = new File(this.capturedPicPath);
					// A failure to create the file is only logged, and the capture is still
					// attempted.
					try {
						 file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					boolean shotSuccess = liveAction.getWindowStruct().getRealPlay().capturePictrue(file);
					if (shotSuccess) {
						result = 1;
					} else {
						result = 0;
					}
				}
			}
		}
		return result;
	}

	public void requestStopAllLiveVoice() {
		// Only windows that are playing are told to stop sound.
		for (PlayWindow ws : this.windowStructList) {
			if (ws.getRealPlay().isPlaying()) {
				ws.getRealPlay().stopSound();
			}
		}
	}

	public void setJudgeActionRunning(boolean judgeActionRunning) {
		this.judgeActionRunning = judgeActionRunning;
	}

	public void setOnDeleteWindowLiveListener(OnDeleteWindowListener listener) {
		this.onDeleteWindowListener = listener;
	}

	public void setStillShotPicture(boolean stillShotPic) {
		this.stillShotPic = stillShotPic;
	}

	/**
	 * Synchronized on LiveManager, the same lock the countdown task uses when it counts and clears
	 * the showing flag.
	 */
	public synchronized void showCapturePicToastFrame() {
		// While the toast is already showing, only the text and the timer are refreshed, so a
		// second countdown task is never started. The task counts under the same lock, so a
		// capture either resets its countdown or comes after it.
		if(this.capturePicToastShowing){
			this.capturePicText.setText(this.capturedPicPath);
			this.capturePicToastCount = 0;
		} else {
			this.capturePicToastCount = 0;
			this.capturePicToastShowing = true;
			this.capturePicToastFrame.setVisibility(View.VISIBLE);
			updateCapturePicToastPosition();
			this.capturePicText.setText(this.capturedPicPath);
			CapturePicToastTask toastTask = new CapturePicToastTask();
			toastTask.execute(null, null, null);
		}
	}

	public void showLandscapeToolbarFrame() {
		this.landscapeToolbarFrame.setVisibility(View.VISIBLE);
		updateLandscapeToolbarPosition();
	}

	public void showPageIndicator() {
		this.pageIndicatorFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes the same lock as the toast methods. It returns false for a null window or one that is
	 * not playing; otherwise it returns the result of openSound.
	 */
	public boolean startSelectedWindowVoice(PlayWindow ws) {
		boolean openSoundSuccess = false;
		synchronized (this) {
			if ((ws == null) || (!ws.getRealPlay().isPlaying())) {
				openSoundSuccess = false;
			} else {
				openSoundSuccess = ws.getRealPlay().openSound();
			}
		}
		return openSoundSuccess;
	}

	public void stopAllLive() {
		// Closes the activity's controls before stopping every window, whatever state each window
		// is in.
		this.realPlayActivity.closeAllControl();
		for (PlayWindow ws : this.windowStructList)
			this.playControl.stopLivePlay(ws);
	}
}
