/*
 * Drives the pan-tilt-zoom controls of the live view by wiring the portrait panel buttons, the
 * landscape toolbar and a popup frame that holds the zoom, focus, aperture and preset sub-panels,
 * then turning presses into numeric SDK command codes. UI handlers never call the camera
 * themselves; they hand codes to the PTZActionListener set by the host, which in turn calls
 * ptzAction or ptzPresetAction with a PlayWindow. Each of those runs the SDK call on a new thread
 * and posts any UI result, such as the auto button state or an error toast, back through the
 * activity's live handler. setOnPTZActionListener and setTouchLandscapeListener must be called
 * before the first touch or click, because the handlers call both listeners directly.
 */
package com.elvoro.iVMS.realplay;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.netsdk.HCNetSDK;
import com.dratelix.smart.R;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.global.GlobalApplication;

/**
 * 云台控制管理类 
 * 
 */
public class PTZManager {
	
	public static String LOG_TAG = "PTZManager";
	/** 最大可控预置点数 256 */ 
	private static final int MAX_PRESET = 256;
	
	private RealPlayActivity activity;
	private PTZActionListener ptzListener;
	/**
	 * Taken from the activity in the constructor; every UI change that follows a worker-thread SDK
	 * call is posted here instead of running on the worker.
	 */
	private Handler liveHandler;

	private TouchLandscapeListener touchLandscapeListener;

	/**
	 * Set by the worker that posts the error toast, cleared on liveHandler 2000 ms after it shows.
	 */
	private volatile boolean errorToastShowing = false;
	
	/**
	 * Written only by openPTZ and closePTZ and read through isPTZOpen; no branch in this class
	 * depends on it.
	 */
	private boolean ptzOpen = false;
	/**
	 * Set only on liveHandler after the SDK reports success for command 29, so it follows the
	 * confirmed camera state rather than the button press; the touch and preset handlers read it
	 * to stop auto before sending their own command.
	 */
	private boolean autoOpen = false;
	private boolean zoomOpen = false;
	private boolean focusOpen = false;
	private boolean apertureOpen = false;
	private boolean presetPointOpen = false;

	/**
	 * These start true and openPTZ resets them to true; a worker sets one false when a start
	 * command in its group fails and true when one succeeds, while stop commands leave them
	 * unchanged.
	 */
	private boolean autoOpenSucc = true;
	private boolean zoomOpenSucc = true;
	private boolean focusOpenSucc = true;
	private boolean apertureOpenSucc = true;

	/** 云台控制动作参数：开始 0 */
	public static final int ACTION_START = 0;
	/** 云台控制动作参数：镜头转动停止 1 */
	public static final int ACTION_STOP = 1;

	/** 云台控制速度 4 */
	public static final int PTZ_SPEED = 4;

	/**
	 * Portrait-only controls; in landscape the toolbar's own buttons are used instead, and each
	 * show method picks which one to mark selected from the current orientation.
	 */
	private LinearLayout ptzLayout;
	private ImageButton autoButton;
	private ImageButton zoomButton;
	private ImageButton focusButton;
	private ImageButton apertureButton;
	private ImageButton presetButton;

	/**
	 * Overlay that hosts the sub-panels; a click that lands on the frame itself closes whatever
	 * panel is open.
	 */
	private RelativeLayout popFrame;
	private LinearLayout panelLayout;
	private LinearLayout zoomLayout;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private LinearLayout focusLayout;
	private ImageButton focusNearButton;
	private ImageButton focusFarButton;
	private LinearLayout apertureLayout;
	private ImageButton apertureOpenButton;
	private ImageButton apertureCloseButton;
	private LinearLayout presetLayout;
	private EditText presetEdit;
	private Button presetCallButton;
	private Button presetSetButton;

	private LandscapeToolbar landscapeToolbar;

	/**
	 * findViewById is called here, so the activity's layout with all these ids must already be set
	 * when the manager is built.
	 */
	public PTZManager(RealPlayActivity activity) {
		this.activity = activity;
		liveHandler = this.activity.getLiveHandler();
		initViews(activity);
		bindListeners();
	}

	/**
	 * 根据位置获取对应的云台方向动作命令
	 */
	public static int getActionIdByPosition(int position) {
		// Positions 0 to 7 each map to a distinct direction code, and any other position yields
		// -1.
		int actionId = -1;
		switch (position) {
			case 0 :
				actionId = 24;
				break;
			case 1 :
				actionId = 28;
				break;
			case 2 :
				actionId = 22;
				break;
			case 3 :
				actionId = 27;
				break;
			case 4 :
				actionId = 23;
				break;
			case 5 :
				actionId = 25;
				break;
			case 6 :
				actionId = 21;
				break;
			case 7 :
				actionId = 26;
				break;
		}
		return actionId;
	}

	/**
	 * 根据按钮 ID 获取对应的云台命令
	 */
	private int getActionCodeByViewId(int viewId) {
		// Any view not listed, including the panel toggles such as btn_zoom, yields -1; the zoom,
		// focus, aperture and auto codes match the groups PTZActionTask tracks (11/12, 13/14,
		// 15/16, 29), and 8 and 39 are the only codes PresetActionTask acts on.
		int actionCode = -1;
		switch (viewId) {
			case R.id.btn_auto :
				actionCode = 29;
				break;
			case R.id.zoom_in_btn :
				actionCode = 11;
				break;
			case R.id.zoom_out_btn :
				actionCode = 12;
				break;
			case R.id.focus_near_btn :
				actionCode = 13;
				break;
			case R.id.focus_far_btn :
				actionCode = 14;
				break;
			case R.id.aperture_open_btn :
				actionCode = 15;
				break;
			case R.id.aperture_close_btn :
				actionCode = 16;
				break;
			case R.id.set_preset_btn :
				actionCode = 8;
				break;
			case R.id.call_preset_btn :
				actionCode = 39;
				break;
		}
		return actionCode;
	}

	private void initViews(Activity activity) {
		ptzLayout = (LinearLayout) activity.findViewById(R.id.layout_ptz);
		autoButton = (ImageButton) activity.findViewById(R.id.btn_auto);
		zoomButton = (ImageButton) activity.findViewById(R.id.btn_zoom);
		focusButton = (ImageButton) activity.findViewById(R.id.btn_focus);
		apertureButton = (ImageButton) activity.findViewById(R.id.btn_aperture);
		presetButton = (ImageButton) activity.findViewById(R.id.btn_preset_point);

		popFrame = (RelativeLayout) activity.findViewById(R.id.pop_layout);
		panelLayout = (LinearLayout) activity.findViewById(R.id.ptz_panel_layout);
		zoomLayout = (LinearLayout) activity.findViewById(R.id.zoom_layout);
		zoomInButton = (ImageButton) activity.findViewById(R.id.zoom_in_btn);
		zoomOutButton = (ImageButton) activity.findViewById(R.id.zoom_out_btn);
		focusLayout = (LinearLayout) activity.findViewById(R.id.focus_layout);
		focusNearButton = (ImageButton) activity.findViewById(R.id.focus_near_btn);
		focusFarButton = (ImageButton) activity.findViewById(R.id.focus_far_btn);
		apertureLayout = (LinearLayout) activity.findViewById(R.id.aperture_layout);
		apertureOpenButton = (ImageButton) activity.findViewById(R.id.aperture_open_btn);
		apertureCloseButton = (ImageButton) activity.findViewById(R.id.aperture_close_btn);
		presetLayout = (LinearLayout) activity.findViewById(R.id.preset_layout);
		presetEdit = (EditText) activity.findViewById(R.id.preset_edittext);
		presetCallButton = (Button) activity.findViewById(R.id.call_preset_btn);
		presetSetButton = (Button) activity.findViewById(R.id.set_preset_btn);

		landscapeToolbar = (LandscapeToolbar) activity.findViewById(R.id.landscape_toolbar);

	}

	private void bindListeners() {
		// The five portrait toggles and the landscape toolbar share onPanelButtonClick, so both
		// orientations flip the same open flags.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				onPanelButtonClick(view);
			}
		};
		autoButton.setOnClickListener(listener);
		zoomButton.setOnClickListener(listener);
		focusButton.setOnClickListener(listener);
		apertureButton.setOnClickListener(listener);
		presetButton.setOnClickListener(listener);
		// Hold-to-move: ACTION_DOWN sends a start and ACTION_UP sends a stop with the same code,
		// while other actions send nothing; returning false leaves the event unconsumed so the
		// button keeps its normal press handling.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (GlobalApplication.getInstance().isLandScape()) {
					touchLandscapeListener.onTouchLandscape();
				}

				// Only a stop request is sent here; autoOpen is cleared later, once the worker
				// reports that the stop succeeded.
				if (isAutoOpen()) {
					doCloseAuto();
				}
				int actionCode = getActionCodeByViewId(view.getId());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ptzListener.onPTZAction(actionCode, ACTION_START, PTZ_SPEED);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ptzListener.onPTZAction(actionCode, ACTION_STOP, PTZ_SPEED);
				}
				return false;
			}
		};

		LandscapeToolbar.OnPTZBarClickListener ptzBarListener = new LandscapeToolbar.OnPTZBarClickListener() {
            @Override
            public void ptzBarClick(View view) {
                onPanelButtonClick(view);
            }
        };

		// The toolbar's buttons carry ids such as auto_btn and focal_length_btn, which
		// onPanelButtonClick treats exactly like their portrait counterparts.
		landscapeToolbar.setOnPTZBarClickListener(ptzBarListener);
		
		// Tapping the frame outside a sub-panel dismisses the frame and resets every panel's
		// selection state and open flag.
		popFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popFrame.setVisibility(View.GONE);
				hideAllPopups();
			}
		});
		zoomInButton.setOnTouchListener(touchListener);
		zoomOutButton.setOnTouchListener(touchListener);
		focusNearButton.setOnTouchListener(touchListener);
		focusFarButton.setOnTouchListener(touchListener);
		apertureOpenButton.setOnTouchListener(touchListener);
		apertureCloseButton.setOnTouchListener(touchListener);

		presetCallButton.setOnClickListener(clickListener);
		presetSetButton.setOnClickListener(clickListener);
	}

	/**
	 * Each panel case toggles one sub-panel: opening first calls hideAllPopups so at most one is
	 * open, and the show method then makes the frame visible again. For example, with zoom open, a
	 * focus tap closes zoom and the frame, then showFocus(true) shows the frame with the focus
	 * layout and sets focusOpen. The auto case sends a command instead, and its flag flips only
	 * after the worker confirms.
	 */
	private void onPanelButtonClick(View v) {
		switch (v.getId()) {
			case R.id.btn_auto:
			case R.id.auto_btn:
				if (isAutoOpen()) {
					doCloseAuto();
				} else {
					doOpenAuto();
				}
				break;
			case R.id.btn_zoom:
			case R.id.focal_length_btn:
				if (isZoomOpen()) {
					showZoom(false);
					setZoomOpen(false);
					hidePTZPopFrame();
				} else {
					hideAllPopups();
					showZoom(true);
					setZoomOpen(true);
				}
				break;
			case R.id.btn_focus:
			case R.id.focus_btn:
				if (isFocusOpen()) {
					popFrame.setVisibility(View.GONE);
					showFocus(false);
					setFocusOpen(false);
					hidePTZPopFrame();
				} else {
					hideAllPopups();
					showFocus(true);
					setFocusOpen(true);
				}
				break;
			case R.id.btn_aperture:
			case R.id.aperture_btn:
				if (isApertureOpen()) {
					popFrame.setVisibility(View.GONE);
					showAperture(false);
					setApertureOpen(false);
					hidePTZPopFrame();
				} else {
					hideAllPopups();
					showAperture(true);
					setApertureOpen(true);
				}
				break;
			case R.id.btn_preset_point:
			case R.id.preset_point_btn:
				if (isPresetPointOpen()) {
					popFrame.setVisibility(View.GONE);
					showPresetPoint(false);
					setPresetPointOpen(false);
				} else {
					hideAllPopups();
					showPresetPoint(true);
					setPresetPointOpen(true);
				}
				break;
		}
	}

	/**
	 * Clears the view and the flag of all four sub-panels and hides the frame; callers that then
	 * open a panel rely on its show method to make the frame visible again.
	 */
	private void hideAllPopups() {
		showZoom(false);
		setZoomOpen(false);
		showFocus(false);
		setFocusOpen(false);
		showAperture(false);
		setApertureOpen(false);
		showPresetPoint(false);
		setPresetPointOpen(false);
		hidePTZPopFrame();
	}

	public void showPTZPopFrame() {
		popFrame.setVisibility(View.VISIBLE);
	}

	public void hidePTZPopFrame() {
		popFrame.setVisibility(View.GONE);
	}

	/**
	 * Shared by the call and set preset buttons: the view id picks code 39 or 8, and the typed
	 * number becomes the preset index.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (GlobalApplication.getInstance().isLandScape()) {
				touchLandscapeListener.onTouchLandscape();
			}

			if (isAutoOpen()) {
				doCloseAuto();
			}
			int actionCode = getActionCodeByViewId(view.getId());
			String idString = presetEdit.getText().toString().trim();
			// Text that is empty after trimming is rejected with a toast before parsing.
			if (idString == null || "".equals(idString)) {
				MessageToast.makeText(activity, R.string.ptz_preset_error, Toast.LENGTH_SHORT).show();
				return;
			}
			int id = Integer.parseInt(idString);
			// Only 1 to MAX_PRESET inclusive is sent, so "0" and "300" show the error toast while
			// " 12 " is trimmed and sent as preset 12.
			if (id < 1 || id > MAX_PRESET) {
				MessageToast.makeText(activity, R.string.ptz_preset_error, Toast.LENGTH_SHORT).show();
				return;
			}
			ptzListener.onPTZPresetAction(actionCode, id);
		}
	};

	/**
	 * Only requests the stop; the auto button and autoOpen change later, on liveHandler, if the
	 * SDK call succeeds.
	 */
	public void doCloseAuto() {
		ptzListener.onPTZAction(29, ACTION_STOP, PTZ_SPEED);
	}

	public void doOpenAuto() {
		ptzListener.onPTZAction(29, ACTION_START, PTZ_SPEED);
	}

	/**
	 * Only the button for the current orientation changes its selected state; the other
	 * orientation's button is left as it was.
	 */
	public void showAutoButton(boolean isOpen) {
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.getAutoButton().setSelected(isOpen);
		} else {
			autoButton.setSelected(isOpen);
		}
	}

	/**
	 * Showing also makes the frame visible, but hiding leaves the frame alone, so callers hide it
	 * themselves; the same pattern holds for focus, zoom and preset.
	 */
	public void showAperture(boolean show) {
		if (show) {
			popFrame.setVisibility(View.VISIBLE);
			apertureLayout.setVisibility(View.VISIBLE);
		} else {
			apertureLayout.setVisibility(View.GONE);
		}
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.getApertureButton().setSelected(show);
		} else {
			apertureButton.setSelected(show);
		}
	}

	public void showFocus(boolean show) {
		if (show) {
			popFrame.setVisibility(View.VISIBLE);
			focusLayout.setVisibility(View.VISIBLE);
		} else {
			focusLayout.setVisibility(View.GONE);
		}
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.getFocusButton().setSelected(show);
		} else {
			focusButton.setSelected(show);
		}
	}

	public void showZoom(boolean show) {
		if (show) {
			popFrame.setVisibility(View.VISIBLE);
			zoomLayout.setVisibility(View.VISIBLE);
		} else {
			zoomLayout.setVisibility(View.GONE);
		}
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.getFocalLengthButton().setSelected(show);
		} else {
			zoomButton.setSelected(show);
		}
	}

	/**
	 * The input is cleared on every show so a number from an earlier visit is never reused.
	 */
	public void showPresetPoint(boolean show) {
		if (show) {
			popFrame.setVisibility(View.VISIBLE);
			presetLayout.setVisibility(View.VISIBLE);
			presetEdit.setText("");
		} else {
			presetLayout.setVisibility(View.GONE);
		}
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.getPresetPointButton().setSelected(show);
		} else {
			presetButton.setSelected(show);
		}
	}
	
	public boolean isApertureOpen() {
		return apertureOpen;
	}

	public boolean isAutoOpen() {
		return autoOpen;
	}

	public boolean isFocusOpen() {
		return focusOpen;
	}

	public boolean isPresetPointOpen() {
		return presetPointOpen;
	}

	public boolean isZoomOpen() {
		return zoomOpen;
	}

	public boolean isPTZOpen() {
		return ptzOpen;
	}

	public void setApertureOpen(boolean apertureOpen) {
		this.apertureOpen = apertureOpen;
	}

	public void setAutoOpen(boolean autoOpen) {
		this.autoOpen = autoOpen;
	}

	public void setFocusOpen(boolean focusOpen) {
		this.focusOpen = focusOpen;
	}

	public void setPresetPointOpen(boolean presetPointOpen) {
		this.presetPointOpen = presetPointOpen;
	}

	public void setZoomOpen(boolean zoomOpen) {
		this.zoomOpen = zoomOpen;
	}

	public void setPTZOpen(boolean ptzOpen) {
		this.ptzOpen = ptzOpen;
	}

	public boolean isAutoOpenSucc() {
		return autoOpenSucc;
	}

	public boolean isZoomOpenSucc() {
		return zoomOpenSucc;
	}

	public boolean isFoucsOpenSucc() {
		return focusOpenSucc;
	}

	public boolean isApertureOpenSucc() {
		return apertureOpenSucc;
	}

	public void setAutoOpenSucc(boolean autoOpenSucc) {
		this.autoOpenSucc = autoOpenSucc;
	}

	public void setZoomOpenSucc(boolean zoomOpenSucc) {
		this.zoomOpenSucc = zoomOpenSucc;
	}

	public void setFoucsOpenSucc(boolean focusOpenSucc) {
		this.focusOpenSucc = focusOpenSucc;
	}

	public void setApertrueOpenSucc(boolean apertureOpenSucc) {
		this.apertureOpenSucc = apertureOpenSucc;
	}

	/**
	 * Hides whichever bar matches the orientation and clears every open flag and button selection;
	 * this is local state only, and no stop command is sent to the camera.
	 */
	public void closePTZ() {
		setPTZOpen(false);
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.hidePTZbar();
		} else {
			ptzLayout.setVisibility(View.GONE);
		}
		popFrame.setVisibility(View.GONE);
		setApertureOpen(false);
		setAutoOpen(false);
		setZoomOpen(false);
		setFocusOpen(false);
		setPresetPointOpen(false);

		showAutoButton(false);
		showZoom(false);
		showFocus(false);
		showAperture(false);
		showPresetPoint(false);
	}

	/**
	 * The popup stays hidden when the bar opens, and every success flag is reset to true; the open
	 * flags are left as closePTZ set them.
	 */
	public void openPTZ() {
		setPTZOpen(true);
		if (GlobalApplication.getInstance().isLandScape()) {
			landscapeToolbar.showPTZControlbar();
		} else {
			ptzLayout.setVisibility(View.VISIBLE);
		}
		popFrame.setVisibility(View.GONE);
		setApertrueOpenSucc(true);
		setAutoOpenSucc(true);
		setZoomOpenSucc(true);
		setFoucsOpenSucc(true);
	}

	/**
	 * Edits the panel's existing layout params in place, so the new bottom margin takes effect
	 * when the panel is next laid out.
	 */
	public void upDatePopPanelMargin(boolean isPortrait) {
		int bottomMargin;
		if (isPortrait) {
			bottomMargin = (int) (activity.getResources().getDimension(R.dimen.down_margin_top));
		} else {
			bottomMargin = (int) (activity.getResources().getDimension(R.dimen.down_margin_left));
		}
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
		rllp.bottomMargin = bottomMargin;
	}

	/**
	 * 云台控制
	 *
	 * @param actionCode 动作类型
	 * @param command 启动/关闭
	 * @param speed 速度
	 */
	public void ptzAction(int actionCode, int command, int speed, PlayWindow playWindow) {
		// Each command gets its own thread because PTZControl is a blocking SDK call that must
		// stay off the UI thread.
		new Thread(new PTZActionTask(actionCode, command, speed, playWindow)).start();
	}

	/**
	 * 云台预置点控制
	 *
	 * @param actionCode 动作类型
	 * @param index 预置点
	 */
	public void ptzPresetAction(int actionCode, int index, PlayWindow playWindow) {
		// Same pattern as ptzAction: one thread per preset request, with any error toast posted
		// back through liveHandler.
		new Thread(new PresetActionTask(actionCode, index, playWindow)).start();
	}

	/**
	 * Worker for one directional, lens or auto command; it records success per command group and
	 * reports auto state and errors back on liveHandler.
	 */
	private class PTZActionTask implements Runnable {

		private int actionCode;
		private int command;
		private int speed;
		private PlayWindow playWindow;

		public PTZActionTask(int actionCode, int command, int speed, PlayWindow playWindow) {
			this.actionCode = actionCode;
			this.command = command;
			this.speed = speed;
			this.playWindow = playWindow;
		}

		public void run() {
            boolean isSucc = playWindow.getRealPlay().PTZControl(actionCode, command, speed);
			// The success flags change only for start commands; a stop command's result affects
			// nothing but the auto state below.
			if (command == ACTION_START) {
				if (isSucc) {
					switch (actionCode) {
						// 变倍
						case 11:
						case 12:
							setZoomOpenSucc(true);
							break;
						// 聚焦
						case 13:
						case 14:
							setFoucsOpenSucc(true);
							break;
						// 光圈
						case 15:
						case 16:
							setApertrueOpenSucc(true);
							break;
						// 自动
						case 29:
							setAutoOpenSucc(true);
							break;
					}
				} else {
					// The SDK error code is read on this worker thread right after the failing
					// call. It is kept in a local so the runnable posted to liveHandler turns this
					// failure's code into a message.
					final int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
					// This limits error toasts to one per window. The flag is set when the toast
					// is posted and cleared 2000 ms after it shows, so a burst of failed starts
					// within 2 s gives one toast.
					if (!errorToastShowing) {	
						errorToastShowing = true;
						liveHandler.post(new Runnable(){
							@Override
							public void run() {
								String error = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(errorCode);
								MessageToast.makeText(activity, error, Toast.LENGTH_SHORT).show();
								liveHandler.postDelayed(new Runnable() {
									public void run() {
										errorToastShowing = false;
									}
								}, 2000);
							}
						});
					}
					// Failure marks only the group of the failing code, so a failed zoom start
					// leaves the focus, aperture and auto flags as they were.
					switch (actionCode) {
						case 11:
						case 12:
							setZoomOpenSucc(false);
							break;
						case 13:
						case 14:
							setFoucsOpenSucc(false);
							break;
						case 15:
						case 16:
							setApertrueOpenSucc(false);
							break;
						case 29:
							setAutoOpenSucc(false);
							break;
					}
				}
			}
			// The auto state changes only when the SDK accepted the command. For example, a
			// successful start of 29 posts showAutoButton(true) and autoOpen = true, while a
			// failed start leaves autoOpen false, so the next auto tap sends another start.
			if (29 == actionCode && isSucc) {
				if (command == ACTION_START) {
					liveHandler.post(new Runnable(){
						@Override
						public void run() {
							showAutoButton(true);
							setAutoOpen(true);
						}
					});
				} else {
					liveHandler.post(new Runnable() {
						@Override
						public void run() {
							showAutoButton(false);
							setAutoOpen(false);
						}
					});
				}
			}
		}

	}

	/**
	 * Worker for one preset call or set; any code other than 39 or 8, such as -1, skips the SDK
	 * call entirely.
	 */
	private class PresetActionTask implements Runnable {

		private int actionCode;
		private int presetIndex;
		private PlayWindow playWindow;

		public PresetActionTask(int actionCode, int presetIndex, PlayWindow playWindow) {
			this.actionCode = actionCode;
			this.presetIndex = presetIndex;
			this.playWindow = playWindow;
		}

		public void run() {
			// 调用或设置预置点，失败时提示错误
			if ((39 == actionCode || 8 == actionCode)
					&& !playWindow.getRealPlay().PTZSetPreset(actionCode, presetIndex)) {
				// The error is read on this worker right after the failing call, and every failure
				// posts its own toast, with no throttling flag as in PTZActionTask.
				final int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
				liveHandler.post(new Runnable(){
					@Override
					public void run() {
						String error = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(errorCode);
						MessageToast.makeText(activity, error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

	}
	
	/**
	 * Implemented by the host, which decides which PlayWindow receives each code and is expected
	 * to forward it to ptzAction or ptzPresetAction.
	 */
	public interface PTZActionListener {

		public void onPTZAction(final int actionCode, final int command, final int speed);

		public void onPTZPresetAction(final int actionCode, final int index);

	}

	public void setOnPTZActionListener(PTZActionListener listener) {
		ptzListener = listener;
	}

	public void setTouchLandscapeListener(TouchLandscapeListener listener) {
		touchLandscapeListener = listener;
	}

	public enum PTZMode {
		AUTO, FOCAL_LENGTH, FOCUS, APERTURE, PRESERT_POINT
	}
}
