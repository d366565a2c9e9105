/*
 * Plays back recorded video of one camera channel in a single window, with a portrait toolbar and
 * a landscape overlay of controls. The channel is picked in PlayBackChannelActivity; on a
 * successful result startPlayback looks up the matching device and channel in the global device
 * list and passes them, a time range filled by PlaybackTimeRange and the surface view to a
 * PlaybackSlotController. That controller reports back through the PlaybackCallback methods here,
 * which update both time bars, the play/pause buttons, the status text and the progress and
 * refresh indicators. Rotation is handled in onConfigurationChanged, which resizes the views and
 * shows the landscape controls, and a background task hides those controls again after a quiet
 * period.
 */
package com.elvoro.iVMS.playback;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.ChannelGroup;
import com.elvoro.iVMS.channelmanager.ChannelItem;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.CameraSound;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.component.FlashAnimation;
import com.elvoro.iVMS.component.LandscapeToolbar.OnControlbarClickListener;
import com.elvoro.iVMS.component.LiveViewGroup;
import com.elvoro.iVMS.component.LiveViewGroup.OnWindowLongClickListener;
import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.component.PlayBackLandscapeToolBar;
import com.elvoro.iVMS.component.TimeBar;
import com.elvoro.iVMS.component.Toolbar;
import com.elvoro.iVMS.component.Toolbar.Action;
import com.elvoro.iVMS.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.component.Toolbar.ItemData;
import com.elvoro.iVMS.component.Toolbar.OnItemClickListener;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.VibrationUtils;

public class OldPlayBackActivity extends BaseActivity implements PlaybackCallback {

	private static final String TAG = "PlayBackActivity";
	/**
	 * Static, so the selection is shared by every instance of the activity. startPlayback and
	 * updateStatusText dereference it, so it must be set before either runs; stopPlayback clears
	 * both fields to null.
	 */
	protected static ChannelItem selectedChannel;
	protected static ChannelGroup selectedDevice;

	/**
	 * Lowest background alpha of the drop hint as a fraction of 255, applied when the dragged
	 * window has not moved above its start: 0.3 * 255 gives 76.
	 */
	private static final float DIM_RATIO = 0.3f;
	private ImageView hintImage;
	private LinearLayout bottomBar;
	private FrameLayout leftPanel, videoContainer;

	/**
	 * Screen positions captured when a long press starts. They are the fixed reference points that
	 * onLongPressedMoveY compares the dragged window against.
	 */
	private int[] groupLocation = new int[2], itemLocation = new int[2];
	private PlayBackLandscapeToolBar landToolBar;

	private TimeBar timeBar, landTimeBar;
	private LiveViewItemContainer itemContainer;
	private Toolbar toolbar;
	/**
	 * Volatile because HideControlsTask reads and writes this flag from a pool thread while the UI
	 * thread sets it.
	 */
	private volatile boolean controlsVisible = false;

	/**
	 * Counts 500 ms steps since the landscape controls were last touched. Resetting it to 0
	 * restarts the hide countdown.
	 */
	private volatile int waitCount = 0;
	private FrameLayout surfaceContainer;
	private RelativeLayout playerLayout;
	private LiveViewGroup liveGroup;
	private TextView statusText;
	private RelativeLayout landControls;
	private CustomSurfaceView surfaceView;
	private Handler handler;
	private KeyguardLock mKeyguardLock;
	/**
	 * Slot 0, with this activity as its PlaybackCallback. Every call from the controller to the
	 * callback methods below lands on this instance.
	 */
	private PlaybackSlotController playbackController = new PlaybackSlotController(0,
			this);

	private final static int MAX_WAIT_COUNT = 10;
	/**
	 * Set during a long-press drag when the window has been moved far enough up; onLongPressEnd
	 * then stops playback.
	 */
	private boolean dropToHide = false;
	/**
	 * Set before the channel picker starts and cleared in onStart, so onStop can tell a trip to
	 * the picker from the app going to the background.
	 */
	private boolean channelPickerOpen = false;
	private int contentHeight, liveWidth, windowWidth, windowHeight,
			availableWidth;

	/**
	 * Order matters: bindViews must run first because layoutWindows looks up views inside
	 * itemContainer. setupToolbar must run before setListeners, and setListeners needs the time
	 * bars and the controller already in place. The landscape controls start hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_back_layout);

		handler = new Handler(getMainLooper());
		bindViews();
		layoutWindows();
		setTitleText();
		setupToolbar();
		setListeners();
		hideLandControls();
	}

	/**
	 * Shared by the portrait toolbar; the landscape bar maps its own view IDs to the same three
	 * methods. Other actions are ignored.
	 */
	private void handleToolbarAction(Action actionID) {
		switch (actionID) {
		case CAPTURE_PIC:
			capturePicture();
			break;
		case PLAY_PAUSE:
			togglePlayPause();
			break;
		case STOP_ALL:
			stopAll();
			break;

		default:
			break;
		}

	}

	/**
	 * An empty or null status shows just "device channel"; for example, status "Paused" gives
	 * "Cam1 Ch2 (Paused)".
	 */
	private void updateStatusText(String currentStatus) {
		if (null == currentStatus || currentStatus.length() == 0) {
			statusText.setText(selectedDevice.getName() + " "
					+ selectedChannel.getName());
		} else {
			statusText.setText(selectedDevice.getName() + " "
					+ selectedChannel.getName() + " " + "(" + currentStatus + ")");
		}
	}

	private void disableKeyguard() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager
				.newKeyguardLock("PlayBackActivity");
		mKeyguardLock.disableKeyguard();
		// Runs on every onStart; onStop re-enables the keyguard. Sensor orientation lets rotation
		// reach onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Resets the single window to its empty state: it hides the surface and refresh button, clears
	 * the text and both time bars, and drops the selection. startPlayback cannot run again until a
	 * new channel is picked.
	 */
	private void stopPlayback() {

		playbackController.stopPlay();
		surfaceView.setVisibility(View.INVISIBLE);
		showRefreshButton(false);
		statusText.setText("");
		itemContainer.setHaveLiveChannel(false);
		timeBar.reset();
		landTimeBar.reset();
		selectedChannel = null;
		selectedDevice = null;

	}

	/**
	 * The hint image sits below the live area: its top margin is the top inset of the shared live
	 * rect.
	 */
	private void bindViews() {
		bottomBar = (LinearLayout) findViewById(R.id.player_bottom_bar);
		hintImage = (ImageView) findViewById(R.id.player_bottom_back);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintImage
				.getLayoutParams();
		layoutParams.topMargin = GlobalApplication.getInstance().getLiveRect().top;
		hintImage.setLayoutParams(layoutParams);

		videoContainer = (FrameLayout) findViewById(R.id.content_container);

		videoContainer.setBackgroundResource(R.drawable.playback_video_bg);
		videoContainer.setPadding(0, 0, 0, 0);
		playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
		itemContainer = (LiveViewItemContainer) findViewById(R.id.live_window_container);
		// findSubViews must run before getWindowLayout, getFlashImageView and the other getters
		// used later on this container.
		itemContainer.findSubViews();
		itemContainer.getWindowLayout().setWindowSelected(true);
		liveGroup = (LiveViewGroup) findViewById(R.id.live_window_group);

		leftPanel = (FrameLayout) findViewById(R.id.left_panel);
		timeBar = (TimeBar) findViewById(R.id.time_bar);

		landControls = (RelativeLayout) findViewById(R.id.play_back_landscape_controls);
		landToolBar = (PlayBackLandscapeToolBar) landControls
				.findViewById(R.id.play_back_landscape_toolbar);
		landTimeBar = (TimeBar) landControls
				.findViewById(R.id.play_back_landscape_time_bar);
		// The landscape toolbar looks up its own child views here; getPausePlayButton in
		// setPlayBackStatus depends on this.
		landToolBar.findViews();
	}

	/**
	 * Request code 1 is matched in onActivityResult, which starts playback only on RESULT_OK.
	 */
	private void openChannelPicker() {
		Intent intent = new Intent();
		intent.setClass(OldPlayBackActivity.this, PlayBackChannelActivity.class);
		channelPickerOpen = true;
		startActivityForResult(intent, 1);

	}

	private void hideLandControls() {
		landControls.setVisibility(View.GONE);
	}

	/**
	 * Lines the landscape toolbar up with the portrait layout. Its left part takes the measured
	 * width of the portrait time bar, and it sits at two thirds of the screen height, so a 1080 px
	 * high screen gives a top margin of 720.
	 */
	private void layoutLandControls() {
		final int screenHeight = GlobalApplication.getInstance()
				.getScreenHeight();
		final int measuredWidth = timeBar.getMeasuredWidth();

		FrameLayout leftLayout = (FrameLayout) landToolBar
				.findViewById(R.id.landscape_controlbar_left_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftLayout
				.getLayoutParams();
		params.width = measuredWidth;
		leftLayout.setLayoutParams(params);

		int yDis = screenHeight * 2 / 3;
		RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) landToolBar
				.getLayoutParams();
		toolbarParams.topMargin = yDis;
		landToolBar.setLayoutParams(toolbarParams);

	}

	private void setTitleText() {
		super.setTitle(R.string.play_back_text);
	}

	/**
	 * The three items map to Action values that handleToolbarAction switches on. The PLAY_PAUSE
	 * button's selected state is later driven by setPlayBackStatus.
	 */
	private void setupToolbar() {
		toolbar = super.getToolbar();

		List<ItemData> datas = new ArrayList<ItemData>();

		datas.add(new ItemData(Action.CAPTURE_PIC, R.drawable.tb_capture));
		datas.add(new ItemData(Action.PLAY_PAUSE, R.drawable.pb_pause_play));
		datas.add(new ItemData(Action.STOP_ALL, R.drawable.tb_stop_all));

		toolbar.setItemsData(datas);

		OnItemClickListener mItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(ActionImageButton view) {
				Log.e(TAG,
						"toolbar click: " + view.getItemData()
								.getActionID());
				handleToolbarAction(view.getItemData()
						.getActionID());
			}

		};
		toolbar.setOnItemsClickListener(mItemClickListener);

	}

	// playback status: 0 = stopped, 1 = playing, 2 = paused
	private void capturePicture() {
		// Does nothing when playback is idle. Otherwise the controller takes the picture, while a
		// 300 ms flash runs over the window and the camera sound plays. Success or failure comes
		// back through onCapturePictureSucc or onCapturePictureFailed.
		if (playbackController.getPlaybackStatus() != PlaybackEngine.MODE_IDLE) {
			playbackController.capturePicture();
			itemContainer.getFlashImageView().setVisibility(View.VISIBLE);
			FlashAnimation flashAnimation = new FlashAnimation(
					itemContainer.getFlashImageView(), liveGroup);
			flashAnimation.setDuration(300);
			itemContainer.getFlashImageView().startAnimation(
					flashAnimation);

			CameraSound cameraSound = new CameraSound(this);
			cameraSound.playSound();
		}
	}

	/**
	 * Only flips between paused and playing. In idle or any other status it does nothing, so it
	 * cannot start playback.
	 */
	private void togglePlayPause() {
		if (PlaybackEngine.MODE_PAUSED == playbackController.getPlaybackStatus()) {
			playbackController.resumePlay();
		} else if (PlaybackEngine.MODE_PLAYING == playbackController
				.getPlaybackStatus()) {
			playbackController.pausePlay();
		}
	}

	private void stopAll() {
		stopPlayback();
	}

	/**
	 * Wires the channel picker button, the refresh button, long-press drag to close, the landscape
	 * control bar, and the touches that reveal the landscape controls.
	 */
	private void setListeners() {

		getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelPicker();
			}
		});

		itemContainer.getRefreshImageView().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Posted rather than called directly, so startPlayback runs after the
						// click has been handled.
						handler.post(new Runnable() {

							@Override
							public void run() {
								startPlayback();
							}
						});
					}
				});

		liveGroup
				.setOnWindowLongClickListener(new OnWindowLongClickListener() {
					@Override
					public void onDoubleClick(int x, int y, boolean first,
							boolean second) {
					}

					// Records both positions before any move event, because onLongPressedMoveY
					// measures against them. The hint starts pressed, at alpha (int)(255 - 0.7 *
					// 255) = 76.
					@Override
					public void onLongPress(
							LiveViewItemContainer liveViewItemContainer) {
						liveGroup.getLocationOnScreen(groupLocation);
						liveViewItemContainer.getWindowLayout()
								.getLocationOnScreen(itemLocation);

						bottomBar.setVisibility(View.VISIBLE);
						hintImage
								.setBackgroundResource(R.drawable.btn_bottom_pressed);
						hintImage.getBackground().setAlpha(
								(int) (255 - 0.7f * 255));

						VibrationUtils.Vibrate(OldPlayBackActivity.this,
								100);
					}

					// Playback is stopped only if the last move left dropToHide set; releasing
					// anywhere else just hides the bar.
					@Override
					public void onLongPressEnd() {
						bottomBar.setVisibility(View.GONE);
						if (dropToHide) {
							stopPlayback();
						}
					}

					@Override
					public void onLongPressedMoveY(
							LiveViewItemContainer liveViewItemContainer) {
						// dropToHide is cleared first, so only a move whose latest position is
						// past the threshold closes the window.
						int dropLocation[] = new int[2];
						liveViewItemContainer.getWindowLayout()
								.getLocationOnScreen(dropLocation);
						dropToHide = false;
						if (GlobalApplication.getInstance().isLandScape()) {
							// Landscape gives an extra margin of one fifth of the live window
							// height, so a 500 px high window must be dragged 100 px above the
							// group's top.
							int TAB_HEIGHT = GlobalApplication.getInstance()
									.getLiveWindowHeight() / 5;
							if (dropLocation[1] < groupLocation[1] - TAB_HEIGHT) {
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom);
								hintImage.getBackground().setAlpha(255);
								dropToHide = true;
							} else if (dropLocation[1] > itemLocation[1]) {
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								hintImage.getBackground().setAlpha(
										(int) (DIM_RATIO * 255));
							} else {
								// Alpha fades linearly from 76 at the start position to 255 at the
								// threshold. With threshold 100, start 300 and drop 200, ratio =
								// 0.5 and alpha = (1 - 0.5 * 0.7) * 255 = 165.
								float ratio = (float) ((dropLocation[1] - (groupLocation[1] - TAB_HEIGHT))
										* 1.0
										/ (itemLocation[1] - (groupLocation[1] - TAB_HEIGHT)));
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								hintImage
										.getBackground()
										.setAlpha(
												(int) ((1.0 - ratio
														* (1 - DIM_RATIO))
														* 255.0));
							}
						} else {
							if (dropLocation[1] < groupLocation[1]) {
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom);
								hintImage.getBackground().setAlpha(255);
								dropToHide = true;
							} else if (dropLocation[1] > itemLocation[1]) {
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								hintImage.getBackground().setAlpha(
										(int) (DIM_RATIO * 255));
							} else {
								// Same fade as landscape, but the threshold is the group's top
								// edge. With group top 200, start 400 and drop 300, ratio = 0.5
								// and alpha = 165.
								float ratio = (float) ((dropLocation[1] - groupLocation[1])
										* 1.0
										/ (itemLocation[1] - groupLocation[1]));
								hintImage
										.setBackgroundResource(R.drawable.btn_bottom_pressed);
								hintImage
										.getBackground()
										.setAlpha(
												(int) ((1.0 - ratio
														* (1 - DIM_RATIO))
														* 255.0));
							}
						}
					}

				});

		landToolBar
				.setOnLandControlbarListener(new OnControlbarClickListener() {

					@Override
					public void landControlbarClick(View v) {
						switch (v.getId()) {
						case R.id.landscape_controlbar_pause:
							togglePlayPause();
							break;
						case R.id.landscape_controlbar_capture_screen:
							capturePicture();
							break;
						case R.id.landscape_controlbar_close:
							stopAll();
							break;
						default:
							break;
						}
					}

				});

		// A single listener is shared by the live group, the landscape time bar and the landscape
		// toolbar. Any touch there in landscape shows the controls or restarts their hide
		// countdown.
		TouchLandscapeListener mTouchLandscapeListener = new TouchLandscapeListener() {

			@Override
			public void onTouchLandscape() {
				if (GlobalApplication.getInstance().isLandScape()) {
					showLandControls();
				}
			}
		};

		liveGroup.setOnTouchLandscapeListener(mTouchLandscapeListener);
		landTimeBar.setOnTouchLandscapeListener(mTouchLandscapeListener);
		landToolBar
				.setOnTouchLandscapeControlBarListener(mTouchLandscapeListener);

		// Both time bars report seeks to the same controller, so dragging either one moves
		// playback.
		timeBar.setTimeBarCallback(playbackController);
		landTimeBar.setTimeBarCallback(playbackController);
	}

	/**
	 * Sizes the portrait window from the screen width minus the live rect's side insets, with a
	 * 4:3 video area. For example, width 1080, insets 10 and 10, padding 4 and split 2 give
	 * liveWidth 1060, windowWidth 1048 and windowHeight 786. contentHeight adds the info bar, 8
	 * and 4. These values are kept so onConfigurationChanged can restore portrait.
	 */
	private void layoutWindows() {
		final int width = GlobalApplication.getInstance().getScreenWidth();
		final int landLeftWidth = GlobalApplication.getInstance()
				.getLiveRect().left;
		final int landRightWidth = GlobalApplication.getInstance()
				.getLiveRect().right;
		final int padding = GlobalApplication.getInstance()
				.getSurfaceFramePadding();
		final int split = GlobalApplication.getInstance().getWindowSpace();
		final int winCtrlHeight = GlobalApplication.getInstance()
				.getWindowInfoHeight();

		availableWidth = width - landLeftWidth - landRightWidth;
		// Holds the same value as availableWidth.
		liveWidth = width - (landLeftWidth + landRightWidth);
		windowWidth = liveWidth - 2 * padding - 2 * split;
		windowHeight = (int) (windowWidth * 3.0 / 4);
		contentHeight = windowHeight + winCtrlHeight + padding * 2 + split
				* 2;
		surfaceContainer = (FrameLayout) itemContainer
				.findViewById(R.id.surface_frame);
		statusText = (TextView) itemContainer.findViewById(R.id.live_signal_text);
		surfaceView = (CustomSurfaceView) itemContainer
				.findViewById(R.id.real_play_surface);
		// A translucent format, so the surface does not cover the window's background while no
		// video is shown.
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		resizeViews(windowWidth, windowHeight, liveWidth, contentHeight);

	}

	private synchronized void showLandControls() {
		// Already shown: only restart the countdown, so a second HideControlsTask is never started
		// while one is running. The lock is the one the task counts under, so a touch either
		// restarts its countdown or comes after it has ended.
		if (controlsVisible) {
			waitCount = 0;
		} else {
			controlsVisible = true;
			waitCount = 0;
			landControls.setVisibility(View.VISIBLE);
			layoutLandControls();
			// off the serial queue, or pause and resume would wait until the controls hide
			new HideControlsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
		}
	}

	/**
	 * Called by the controller with search results. Both bars are cleared first, so a null list
	 * leaves them empty rather than showing stale files.
	 */
	@Override
	public void setSearchFileList(List<RecordFile> recordList) {

		if (null != timeBar) {
			timeBar.reset();
			if (null != recordList) {
				timeBar.addFileInfoList(recordList);
				Log.e(TAG, "setSearchFileList---File count: " + recordList.size());
			}
		}

		if (null != landTimeBar) {
			landTimeBar.reset();
			if (null != recordList) {
				landTimeBar.addFileInfoList(recordList);
			}
		}
	}

	@Override
	public void setTimeBarCurTime(Calendar currentTime) {
		timeBar.setCurrentTime(currentTime);
		landTimeBar.setCurrentTime(currentTime);
	}

	/**
	 * Only the portrait time bar is frozen or unfrozen here.
	 */
	@Override
	public void setTimebarFrozen(boolean stopTimer) {
		timeBar.setFrozen(stopTimer);
	}

	@Override
	public void resetTimeBarControl() {
		this.timeBar.reset();
		this.landTimeBar.reset();
	}

	@Override
	public void showRefreshButton(boolean visible) {
		if (visible) {
			itemContainer.getRefreshImageView().setVisibility(View.VISIBLE);
		} else {
			itemContainer.getRefreshImageView().setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressBar(boolean visible) {
		if (visible) {
			itemContainer.getProgressBar().setVisibility(View.VISIBLE);
		} else {
			itemContainer.getProgressBar().setVisibility(View.GONE);
		}

	}

	/**
	 * The play/pause button appears selected only while paused. Idle and playing both show it
	 * unselected.
	 */
	@Override
	public void setPlayBackStatus(int newPlayStatus) {
		switch (newPlayStatus) {
		case PlaybackEngine.MODE_IDLE:
			toolbar.getActionButton(Action.PLAY_PAUSE)
					.setSelected(false);
			landToolBar.getPausePlayButton().setSelected(false);
			break;
		case PlaybackEngine.MODE_PLAYING:
			toolbar.getActionButton(Action.PLAY_PAUSE)
					.setSelected(false);
			landToolBar.getPausePlayButton().setSelected(false);
			break;
		case PlaybackEngine.MODE_PAUSED:
			toolbar.getActionButton(Action.PLAY_PAUSE)
					.setSelected(true);
			landToolBar.getPausePlayButton().setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void setPlayStatusText(String showText) {
		updateStatusText(showText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The posted runnable runs after this callback returns. By then the selected channel must
		// be set, because startPlayback reads it.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1: {
			if (RESULT_OK == resultCode) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						startPlayback();
						itemContainer.setHaveLiveChannel(true);
					}
				});
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * The surface container and the surface view both get the window width and the window height
	 * minus the inset dimension. The content size goes to the live group separately.
	 */
	private void resizeViews(int newWindowWidth, int newWindowHeight,
			int newContentWidth, int newContentHeight) {
		// getDimension returns pixels as a float, which is truncated here.
		final int surfaceInset = (int) getResources().getDimension(
				R.dimen.playback_surface_inset);

		LinearLayout.LayoutParams surfaceContainerParam = (LinearLayout.LayoutParams) surfaceContainer
				.getLayoutParams();
		surfaceContainerParam.width = newWindowWidth;
		// The surface is shorter than the window by the surface inset, and the container
		// and surface use the same size.
		surfaceContainerParam.height = newWindowHeight - surfaceInset;
		surfaceContainer.setLayoutParams(surfaceContainerParam);
		FrameLayout.LayoutParams surfaceViewParam = (FrameLayout.LayoutParams) surfaceView
				.getLayoutParams();
		surfaceViewParam.width = newWindowWidth;
		surfaceViewParam.height = newWindowHeight - surfaceInset;
		surfaceView.setLayoutParams(surfaceViewParam);

		LinearLayout.LayoutParams statusTextParam = (LinearLayout.LayoutParams) statusText
				.getLayoutParams();
		statusTextParam.width = newWindowWidth;
		statusText.setLayoutParams(statusTextParam);

		liveGroup.setLiveWindowWidth(newContentWidth);
		liveGroup.setLiveWindowHeight(newContentHeight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final boolean isTablet = GlobalApplication.getInstance()
				.isTablet();
		final int statusBarHeight = GlobalApplication.getInstance()
				.getStatusBarHeight();
		final int titlebarHeight = GlobalApplication.getInstance()
				.getTitlebarHeight();
		final int menubarHeight = GlobalApplication.getInstance()
				.getControlbarHeight();
		final int toolbarHeight = GlobalApplication.getInstance()
				.getToolbarHeight();

		// The new display size is stored globally before the layout below uses it, and other code
		// reads it from there.
		Display display = this.getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		GlobalApplication.getInstance().setScreenWidth(width);
		GlobalApplication.getInstance().setScreenHeight(height);

		final boolean landscape = isLandscape();
		GlobalApplication.getInstance().setIsLandScape(landscape);

		if (landscape) {
			// hide the navigation
			hideMenu();
			OldPlayBackActivity.this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			OldPlayBackActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			videoContainer.setBackgroundResource(R.drawable.playback_video_bg);
			videoContainer.setPadding(0, 0, 0, 0);
			super.setNavigationbarVisible(false);
			super.setToolbarVisible(false);
			leftPanel.setVisibility(View.GONE);
			showLandControls();
			playerLayout.setBackgroundResource(android.R.color.transparent);
			playerLayout.setPadding(0, 0, 0, 0);
			videoContainer.requestLayout();

			// In landscape the surface fills the whole display, apart from the inset subtracted in
			// resizeViews.
			resizeViews(width, height, width, height);

			Rect padding = new Rect();
			// An empty Rect gives a live rect with no insets in landscape.
			GlobalApplication.getInstance().setLiveRect(padding);

		} else {

			// Hides the controls and clears the flag together. A running HideControlsTask then
			// finds the activity in portrait and leaves the view alone.
			if (controlsVisible) {
				hideLandControls();
				controlsVisible = false;
			}

			OldPlayBackActivity.this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			OldPlayBackActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			videoContainer.setBackgroundResource(R.drawable.playback_video_bg);
			videoContainer.setPadding(0, 0, 0, 0);
			super.setNavigationbarVisible(true);
			super.setToolbarVisible(true);
			leftPanel.setVisibility(View.VISIBLE);
			playerLayout.setBackgroundResource(R.drawable.live_frame_bg);
			videoContainer.requestLayout();

			resizeViews(windowWidth, windowHeight, liveWidth, contentHeight);

			Rect padding = new Rect();
			final Drawable backgroundDrawable = GlobalApplication.getInstance()
					.getResources()
					.getDrawable(R.drawable.live_frame_bg);
			// Portrait: the live rect comes from the padding of the live_frame_bg frame, the same
			// drawable set as the player background above.
			backgroundDrawable.getPadding(padding);
			GlobalApplication.getInstance().setLiveRect(padding);

		}

		// Height left for the windows. For example, a portrait phone 1920 px high with status 60,
		// title 100, toolbar 120 and menu 100 gives 1540. Tablets do not subtract the status bar,
		// and landscape uses the full height.
		int allWindowContainerHeight = 0;

		if (landscape) {
			allWindowContainerHeight = height;

		} else {

			if (isTablet) {
				allWindowContainerHeight = height - titlebarHeight
						- toolbarHeight - menubarHeight;
			} else {
				allWindowContainerHeight = height - statusBarHeight
						- titlebarHeight - toolbarHeight - menubarHeight;
			}
		}
		GlobalApplication.getInstance().setAllWindowContainerHeight(
				allWindowContainerHeight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onStart() {
		super.onStart();
		channelPickerOpen = false;
		// Clearing the flag here means onStop only skips the pause while the picker itself is
		// covering this activity.
		disableKeyguard();
	}

	@Override
	protected void onStop() {
		// Skips the pause while the channel picker covers the activity. Otherwise it pauses only a
		// controller that is neither idle nor already paused.
		if (channelPickerOpen) {
			// keep playing while the channel picker is shown
		} else {
			if (playbackController.getPlaybackStatus() != PlaybackEngine.MODE_IDLE
					&& playbackController.getPlaybackStatus() != PlaybackEngine.MODE_PAUSED) {
				playbackController.pausePlay();
			}
		}
		mKeyguardLock.reenableKeyguard();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops only a controller that reports it is playing.
		if (playbackController.isPlaying()) {
			playbackController.stopPlay();
		}
		super.onDestroy();
	}

	@Override
	public void onCapturePictureSucc(String fileName) {

	}

	@Override
	public void onCapturePictureFailed(String errorMsg) {
		MessageToast.makeText(
				this,
				GlobalApplication.getInstance()
						.getResources()
						.getString(R.string.capture_picture_failed),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Finds the device whose ID equals the selected channel's device ID, then the channel with the
	 * same type and number. If nothing matches, null is passed for the device, the channel or
	 * both.
	 */
	private void startPlayback() {
		DeviceInfo device = null;
		ChannelInfo tempChannelInfo = null;
		for (DeviceInfo mDevice : GlobalAppManager.getInstance().getDeviceList()) {
			if (mDevice.getID() == selectedChannel.getDeviceID()) {
				device = mDevice;
				for (ChannelInfo channel : mDevice.getChannelList()) {
					if (channel.getChannelType() == selectedChannel
							.getChannelType()
							&& channel.getChannelNo() == selectedChannel
									.getChannelNo()) {
						tempChannelInfo = channel;
						break;
					}
				}
				break;
			}
		}

		surfaceView.setVisibility(View.VISIBLE);
		// Both calendars start at the current time, and PlaybackTimeRange then fills them as the
		// default start and stop of the range.
		Calendar start = Calendar.getInstance(), stop = Calendar.getInstance();
		PlaybackTimeRange.initDefualtCalendar(start, stop);
		playbackController.startPlay(device, tempChannelInfo, start, stop,
				surfaceView);
	}

	/**
	 * Hides the landscape controls after about ten 500 ms steps, roughly five seconds, with no
	 * touch in between. The countdown runs on a pool thread and the hiding happens on the UI
	 * thread.
	 */
	private class HideControlsTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// try hide controlbar after MAX_WAIT_COUNT * 500 ms
			while (waitCount < MAX_WAIT_COUNT) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (OldPlayBackActivity.this) {
					// Counted and tested under the activity lock that showLandControls also holds.
					// A touch that resets waitCount is therefore either seen before this test or
					// comes after controlsVisible has been cleared.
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
			// Hides only if still in landscape; the portrait branch of onConfigurationChanged
			// hides the controls and clears controlsVisible itself. A touch since the countdown
			// ended has shown them again and handed them to a new task.
			if (GlobalApplication.getInstance().isLandScape() && !controlsVisible) {
				hideLandControls();
			}
		}

	}

}
