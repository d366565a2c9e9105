/*
 * Runs the live view screen by wiring LiveManager, PTZManager, VoiceTalkController,
 * AlarmController and QualityPanel to the toolbar, the landscape control bar and their pop-up
 * frames. onCreate builds these objects and then binds their listeners. User actions from both
 * toolbars go through doAction, which opens at most one control bar at a time and ends with
 * refreshControlState. Slow device work runs in AsyncTasks whose results are applied on the UI
 * thread, and liveHandler carries delayed work such as hiding the landscape toolbar and ending a
 * pinch zoom. liveStopped and selectionChanged carry state across onStop, screen off and activity
 * results, so onResume knows whether to restart, replay or leave live view as it is.
 */
package com.elvoro.iVMS.realplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.ChannelActivity;
import com.elvoro.iVMS.component.AlarmScrollBar;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.LandscapeToolbar;
import com.elvoro.iVMS.component.LiveViewGroup;
import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.component.MessageToast;
import com.elvoro.iVMS.component.PTZPopFrame;
import com.elvoro.iVMS.component.Toolbar;
import com.elvoro.iVMS.component.Toolbar.Action;
import com.elvoro.iVMS.component.Toolbar.ItemData;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageUtils;
import unnamed.QualityPanel;

/**
 * The live view screen: the window grid of the selected channels with its toolbar (capture, PTZ,
 * quality, alarm output, two-way talk, live sound, stop all), the portrait control bars and the
 * full-screen landscape toolbar. The managers do the work; this class wires them together, runs
 * their background operations and follows the activity life cycle and rotation.
 */
public class RealPlayActivity extends BaseActivity {

    /**
     * Selects what an OperationTask does in doInBackground and how onPostExecute handles the
     * result.
     */
    public enum OperationType {
        PICTURE_SHOT, OPEN_LIVE_VOICE, CLOSE_LIVE_VOICE, OPEN_TWOWAY_VOICE_TALK, CLOSE_TWOWAY_VOICE_TALK
    }

    /** Request code of the channel selection; 2, 3 and 4 are taken by the side menu. */
    private static final int REQUEST_SELECT_CHANNELS = 1;
    /**
     * An OK result with this code also marks the selection as changed in onActivityResult.
     */
    private static final int REQUEST_DEVICE_LIST = 3;
    /** The landscape toolbar hides after this long without a touch. */
    private static final long LANDSCAPE_TOOLBAR_SHOW_MS = 5000;
    /** A pinch on the PTZ frame zooms for this long. */
    private static final long PINCH_ZOOM_MS = 300;

    /** Made first: the managers read it in their constructors. */
    private final Handler liveHandler = new Handler(Looper.getMainLooper());

    private LiveManager liveManager;
    private PTZManager ptzManager;
    private VoiceTalkController voiceTalkController;
    private AlarmController alarmController;
    private QualityPanel qualityPanel;
    private PTZPopFrame ptzPopFrame;
    private View liveFrame;
    private View controlBarFrame;

    /**
     * The user's sound toggle, starting on. requestOpenLiveVoice checks it, so once the user turns
     * sound off it stays off across window changes until toggled again.
     */
    private boolean liveSoundOn = true;
    /** PTZ direction command running from a drag on the PTZ frame, -1 when none. */
    private int arrowCommand = -1;
    /**
     * Set by stopLive and cleared when live is replayed. It keeps stopAllLive from running twice
     * and tells onResume and screen-on that a replay is due.
     */
    private boolean liveStopped = false;
    /**
     * Set in onActivityResult and consumed in onResume, so the restart happens once the activity
     * is visible again.
     */
    private boolean selectionChanged = false;

    private final Runnable hideLandscapeToolbarTask = new Runnable() {
        @Override
        public void run() {
            liveManager.hideLandscapeToolbarFrame();
        }
    };

    /**
     * Every touch in landscape shows the toolbar and restarts the hide timer. The old callback is
     * removed first, so touches at 0 s and 3 s hide the toolbar at 8 s, not at 5 s.
     */
    private final TouchLandscapeListener touchLandscapeListener = new TouchLandscapeListener() {
        @Override
        public void onTouchLandscape() {
            if (GlobalApplication.getInstance().isLandScape()) {
                liveManager.showLandscapeToolbarFrame();
                liveHandler.removeCallbacks(hideLandscapeToolbarTask);
                liveHandler.postDelayed(hideLandscapeToolbarTask, LANDSCAPE_TOOLBAR_SHOW_MS);
            }
        }
    };

    public Handler getLiveHandler() {
        return liveHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_play_view);
        setTitle(R.string.live_view_title);
        getRightButton().setText(R.string.live_select_channels);
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RealPlayActivity.this, ChannelActivity.class),
                        REQUEST_SELECT_CHANNELS);
            }
        });
        liveFrame = findViewById(R.id.live_frame);
        controlBarFrame = findViewById(R.id.live_control_bar);
        ptzPopFrame = (PTZPopFrame) findViewById(R.id.ptz_pop_frame);
        // Runs before the managers are built and before applyOrientation, which reads the
        // orientation and live rect it stores.
        updateScreenInfo();

        liveManager = new LiveManager(this);
        ptzManager = new PTZManager(this);
        voiceTalkController = new VoiceTalkController(this);
        alarmController = new AlarmController(this);
        qualityPanel = new QualityPanel(this);

        // The order matters: initToolbar needs liveManager's landscape control bar and ends in
        // refreshControlState, which reads every manager and qualityPanel, so all of them must
        // exist before it runs.
        initToolbar();
        bindManagerListeners();
        bindPTZListeners();
        bindQualityListeners();
        applyOrientation();

        // Live view starts only when channels are already selected; otherwise the screen waits for
        // a choice made through the right button.
        if (!GlobalAppManager.getInstance().getSelectedList().isEmpty()) {
            liveManager.openFirstScreenLive();
        }
    }

    private void initToolbar() {
        // The buttons appear in the order they are added here.
        List<ItemData> items = new ArrayList<ItemData>();
        items.add(new ItemData(Action.CAPTURE_PIC, R.drawable.tb_capture));
        items.add(new ItemData(Action.PTZ, R.drawable.tb_ptz));
        items.add(new ItemData(Action.QUALITY, R.drawable.tb_quality));
        items.add(new ItemData(Action.ALARM, R.drawable.tb_alarm));
        items.add(new ItemData(Action.VOICE_TALK, R.drawable.tb_talk));
        items.add(new ItemData(Action.SOUND, R.drawable.tb_sound));
        items.add(new ItemData(Action.STOP_ALL, R.drawable.tb_stop_all));
        getToolbar().setItemsData(items);
        getToolbar().setOnItemsClickListener(new Toolbar.OnItemClickListener() {
            @Override
            public void onItemClick(Toolbar.ActionImageButton button) {
                doAction(button.getItemData().getActionID());
            }
        });
        liveManager.getLandscapeControlbar().setOnLandControlbarListener(
                new LandscapeToolbar.OnControlbarClickListener() {
                    @Override
                    public void landControlbarClick(View v) {
                        // Each landscape button leads to the same action as its toolbar button;
                        // the open and close buttons of PTZ and quality both go to the same
                        // toggle.
                        switch (v.getId()) {
                        case R.id.landscape_capture_btn:
                            doAction(Action.CAPTURE_PIC);
                            break;
                        case R.id.landscape_ptz_btn:
                        case R.id.landscape_ptz_close_btn:
                            doAction(Action.PTZ);
                            break;
                        case R.id.landscape_quality_btn:
                        case R.id.landscape_quality_close_btn:
                            doAction(Action.QUALITY);
                            break;
                        case R.id.landscape_alarm_btn:
                            doAction(Action.ALARM);
                            break;
                        case R.id.landscape_talk_btn:
                            doAction(Action.VOICE_TALK);
                            break;
                        case R.id.landscape_sound_btn:
                            doAction(Action.SOUND);
                            break;
                        case R.id.landscape_stop_all_btn:
                            doAction(Action.STOP_ALL);
                            break;
                        }
                    }
                });
        liveManager.getLandscapeControlbar().setOnTouchLandscapeControlBarListener(touchLandscapeListener);
        refreshControlState();
    }

    private void bindManagerListeners() {
        liveManager.getPlayControl().setOnPlayActionListener(new PlayControl.OnLiveStartFinishListener() {
            @Override
            public void onStartLiveFinish(PlayWindow playWindow, DeviceInfo deviceInfo, ChannelInfo channelInfo,
                    boolean succ) {
                // Results for windows other than the current one are ignored. Success on the
                // current window refreshes the quality choices, and failure closes its controls.
                if (playWindow != liveManager.getCurrentWindow()) {
                    return;
                }
                if (succ) {
                    showQualityAbility(channelInfo);
                } else {
                    closeAllControl();
                }
            }
        });
        LiveViewGroup group = liveManager.getLiveViewGroup();
        group.setOnTouchLandscapeListener(touchLandscapeListener);
        group.setOnCurrentSelectedWindowListener(new LiveViewGroup.OnCurrentWindowListener() {
            @Override
            public void onCurrentWindow(LiveViewItemContainer container) {
                // Controls belong to one window, and live sound follows the current window.
                closeAllControl();
                // requestOpenLiveVoice posts its work, so it runs after this stop request and
                // opens sound on the newly selected window.
                liveManager.requestStopAllLiveVoice();
                requestOpenLiveVoice();
            }
        });
        liveManager.setOnDeleteWindowLiveListener(new LiveManager.OnDeleteWindowListener() {
            @Override
            public void onDeleteWindowLive(PlayWindow w, boolean isLastWindow) {
                // Removing windows can change the current window, so the toolbar marks are
                // refreshed.
                refreshControlState();
            }

            @Override
            public void onDeleteAllWindowLive() {
                refreshControlState();
            }
        });
        alarmController.getHorizontalAlarmScrollBar().setOnTouchLandscapeListener(touchLandscapeListener);
        ((AlarmScrollBar) findViewById(R.id.alarm_scrollbar)).setOnTouchLandscapeListener(touchLandscapeListener);
    }

    private void bindPTZListeners() {
        ptzManager.setTouchLandscapeListener(touchLandscapeListener);
        // PTZ commands always go to the current window and are dropped when there is none.
        ptzManager.setOnPTZActionListener(new PTZManager.PTZActionListener() {
            @Override
            public void onPTZAction(int actionCode, int command, int speed) {
                PlayWindow window = liveManager.getCurrentWindow();
                if (window != null) {
                    ptzManager.ptzAction(actionCode, command, speed, window);
                }
            }

            @Override
            public void onPTZPresetAction(int actionCode, int index) {
                PlayWindow window = liveManager.getCurrentWindow();
                if (window != null) {
                    ptzManager.ptzPresetAction(actionCode, index, window);
                }
            }
        });
        ptzPopFrame.setTouchLandscapeListener(touchLandscapeListener);
        ptzPopFrame.setOnArrowActionListener(new PTZPopFrame.OnArrowActionListener() {
            @Override
            public void onArrawAction(int arrawDirection, int speed, int state, boolean isClicked) {
                // A stop always ends the direction that is running; a new direction first stops
                // the old one.
                if (arrowCommand != -1) {
                    sendPTZ(arrowCommand, PTZManager.ACTION_STOP, speed);
                    arrowCommand = -1;
                }
                if (PTZManager.ACTION_START == state) {
                    // The drag direction is turned into a PTZ action code, and that code is
                    // remembered in arrowCommand so a later event or closePTZ can stop it.
                    arrowCommand = PTZManager.getActionIdByPosition(arrawDirection);
                    sendPTZ(arrowCommand, PTZManager.ACTION_START, speed);
                }
            }
        });
        ptzPopFrame.setOnZoomActionListener(new PTZPopFrame.OnZoomActionListener() {
            @Override
            public void onZoomAction(boolean isLarger) {
                // isLarger chooses between two action codes. Each pinch starts its code and posts
                // its own stop PINCH_ZOOM_MS later.
                final int code = isLarger ? 11 : 12;
                sendPTZ(code, PTZManager.ACTION_START, PTZManager.PTZ_SPEED);
                liveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendPTZ(code, PTZManager.ACTION_STOP, PTZManager.PTZ_SPEED);
                    }
                }, PINCH_ZOOM_MS);
            }
        });
    }

    /**
     * Sends to the current window and does nothing when there is none.
     */
    private void sendPTZ(int actionCode, int command, int speed) {
        PlayWindow window = liveManager.getCurrentWindow();
        if (window != null) {
            ptzManager.ptzAction(actionCode, command, speed, window);
        }
    }

    private void bindQualityListeners() {
        qualityPanel.setPortraitQualityButtonClickListener(new QualityPanel.PortraitQualityListener() {
            @Override
            public void onPortraitQualityButtonClickListener(View v) {
                PlayWindow window = liveManager.getCurrentWindow();
                // Quality changes need a window that is playing a channel; without one the click
                // does nothing.
                ChannelInfo channel = (window == null) ? null : window.getLivePlayingChannelInfo();
                if (channel == null) {
                    return;
                }
                switch (v.getId()) {
                // Portrait and landscape buttons share one mapping: clear is level 0, balance is
                // level 1, smooth or fluent is level 2.
                case R.id.quality_btn_clear:
                case R.id.landscape_quality_clear:
                    // The AsyncTask parameters are not used; everything the task needs is passed
                    // to its constructor.
                    new SetQualityTask(window, channel, 0, null).execute(null, null, null);
                    break;
                case R.id.quality_btn_balance:
                case R.id.landscape_quality_balance:
                    new SetQualityTask(window, channel, 1, null).execute(null, null, null);
                    break;
                case R.id.quality_btn_smooth:
                case R.id.landscape_quality_fluent:
                    new SetQualityTask(window, channel, 2, null).execute(null, null, null);
                    break;
                // The custom button does not set anything yet. It opens the custom pop-up, whose
                // set button then sends level 3 with the chosen stream values.
                case R.id.quality_btn_custom:
                case R.id.landscape_quality_custom:
                    qualityPanel.initCustomListData(window, channel);
                    qualityPanel.showCustomPopFrame(true);
                    qualityPanel.setIsCustomOpen(true);
                    break;
                }
            }
        });
        qualityPanel.setCustomSetButtonListener(new QualityPanel.CustomSetListener() {
            @Override
            public void onCustomSetButtonClick(PlayWindow window, ChannelInfo channel,
                    QualityPanel.StreamSelection streamSelection) {
                new SetQualityTask(window, channel, 3, streamSelection).execute(null, null, null);
            }
        });
    }

    /** Enables the quality presets the channel supports and marks its current level. */
    private void showQualityAbility(ChannelInfo channel) {
        // The channel must not be null; the ability flags and the current level all come from its
        // AbilityAndStreamInfo.
        ChannelInfo.AbilityAndStreamInfo info = channel.getAbilityAndStreamInfo();
        qualityPanel.supportClear(info.isAbilitySupportClear());
        qualityPanel.supportBalance(info.isAbilitySupportBalance());
        qualityPanel.supportFluent(info.isAbilitySupportFluent());
        qualityPanel.supportCustom(info.isAbilitySupportCustom());
        qualityPanel.setQualityLevel(info.getCurQualityLevel());
    }

    private void doAction(Action action) {
        PlayWindow window = liveManager.getCurrentWindow();
        // playing is computed once, before the switch. Opening PTZ, quality, alarm or talk
        // requires it, while closing them does not.
        boolean playing = window != null && PlayWindow.WindowStatus.PLAYING == window.getWindowStatus();
        switch (action) {
        case CAPTURE_PIC:
            liveManager.requestLiveShotPicture();
            break;
        case PTZ:
            // PTZ, quality and alarm act as toggles, and opening one closes the others first, so
            // at most one control bar is open.
            if (ptzManager.isPTZOpen()) {
                closePTZ();
            } else if (playing) {
                closeAllControl();
                ptzManager.openPTZ();
                ptzPopFrame.setVisibility(View.VISIBLE);
            }
            break;
        case QUALITY:
            if (qualityPanel.isQuaityOpen()) {
                qualityPanel.closeQuaity();
            } else if (playing) {
                closeAllControl();
                showQualityAbility(window.getLivePlayingChannelInfo());
                qualityPanel.openQuality();
            }
            break;
        case ALARM:
            if (alarmController.isAlarmOpen()) {
                alarmController.closeAlarm();
            } else if (playing) {
                closeAllControl();
                // The alarm outputs belong to the device of the first entry in the window's live
                // action vector.
                openAlarm(window.getLiveActionVector().get(0).getDevice());
            }
            break;
        case VOICE_TALK:
            // A window already in two-way talk is closed even if it is no longer playing.
            if (window != null && window.isVoiceTalking()) {
                voiceTalkController.requestCloseVoiceTalk(window);
            } else if (playing) {
                voiceTalkController.requestOpenVoiceTalk(window);
            }
            break;
        case SOUND:
            // Turning sound off closes it only on the current window; turning it on goes through
            // requestOpenLiveVoice and its checks.
            liveSoundOn = !liveSoundOn;
            if (liveSoundOn) {
                requestOpenLiveVoice();
            } else if (window != null) {
                liveManager.requestCloseLiveVoice(window);
            }
            break;
        case STOP_ALL:
            liveManager.stopAllLive();
            break;
        default:
            break;
        }
        // Every action ends by updating the selected state of the buttons and the page dots.
        refreshControlState();
    }

    /** Reads the device's alarm outputs and shows them in both alarm bars. */
    private void openAlarm(DeviceInfo device) {
        // The device's alarm information is read first, then getAlarmOutInfo is used.
        alarmController.getDeviceAlarmInfo(device);
        byte[] status = device.getAlarmOutInfo();
        ArrayList<AlarmScrollBar.AlarmItem> items = new ArrayList<AlarmScrollBar.AlarmItem>();
        // One item per byte, with its index as the output number; a non-zero byte means on, so {0,
        // 1} gives output 0 off and output 1 on. Both alarm bars get the same list.
        for (int i = 0; i < status.length; i++) {
            items.add(new AlarmScrollBar.AlarmItem(AlarmScrollBar.ItemType.ALARM, device.getUserID(), i,
                    status[i] != 0));
        }
        alarmController.setDataPortraitAlarm(items);
        alarmController.setDataLandscapeAlarm(items);
        alarmController.openAlarm();
    }

    private void closePTZ() {
        // A direction started by a drag is stopped before the frame is hidden, so the camera is
        // not left moving with no frame to stop it.
        if (arrowCommand != -1) {
            sendPTZ(arrowCommand, PTZManager.ACTION_STOP, PTZManager.PTZ_SPEED);
            arrowCommand = -1;
        }
        ptzManager.closePTZ();
        ptzPopFrame.setVisibility(View.GONE);
    }

    /**
     * Closes PTZ, quality (with its pop-up) and alarm output. Two-way talk is closed by
     * PlayControl when a talking window stops.
     */
    public void closeAllControl() {
        closePTZ();
        qualityPanel.closeQuaity();
        qualityPanel.showCustomPopFrame(false);
        qualityPanel.setIsCustomOpen(false);
        alarmController.closeAlarm();
        refreshControlState();
    }

    /**
     * Marks the toolbar buttons of the open controls and, in portrait, shows the page dots only
     * when no control bar covers them.
     */
    private void refreshControlState() {
        // The talk marks come from the current window, so they change when the selected window
        // changes.
        PlayWindow window = liveManager.getCurrentWindow();
        boolean talking = window != null && window.isVoiceTalking();
        boolean anyBarOpen = ptzManager.isPTZOpen() || qualityPanel.isQuaityOpen() || alarmController.isAlarmOpen();
        Toolbar toolbar = getToolbar();
        toolbar.getActionButton(Action.PTZ).setSelected(ptzManager.isPTZOpen());
        toolbar.getActionButton(Action.QUALITY).setSelected(qualityPanel.isQuaityOpen());
        toolbar.getActionButton(Action.ALARM).setSelected(alarmController.isAlarmOpen());
        toolbar.getActionButton(Action.VOICE_TALK).setSelected(talking);
        toolbar.getActionButton(Action.SOUND).setSelected(liveSoundOn);
        // The landscape talk and sound buttons mirror the toolbar marks, so they match after a
        // rotation.
        findViewById(R.id.landscape_talk_btn).setSelected(talking);
        findViewById(R.id.landscape_sound_btn).setSelected(liveSoundOn);
        // In landscape, applyOrientation keeps the page dots hidden, so only portrait is decided
        // here.
        if (!GlobalApplication.getInstance().isLandScape()) {
            if (anyBarOpen) {
                liveManager.hidePageIndicator();
            } else {
                liveManager.showPageIndicator();
            }
        }
    }

    /**
     * Called on the SDK's data thread when a window starts decoding: opens live sound on the
     * current window, on the UI thread, unless sound is off or two-way talk runs.
     */
    public void requestOpenLiveVoice() {
        // The work is posted to the main looper, so this can be called from any thread. The
        // conditions are checked when the work runs, not when it is requested.
        liveHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayWindow window = liveManager.getCurrentWindow();
                if (liveSoundOn && window != null && !voiceTalkController.getVoiceTalkManager().isTalking()) {
                    liveManager.requestOpenLiveVoice();
                }
            }
        });
    }

    /** Screen size and orientation into GlobalApplication, before anything is laid out. */
    private void updateScreenInfo() {
        // Stores the screen size and orientation in GlobalApplication. In landscape the windows
        // get the full screen height and an empty live rect.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalApplication app = GlobalApplication.getInstance();
        app.setScreenWidth(dm.widthPixels);
        app.setScreenHeight(dm.heightPixels);
        boolean landscape = isLandscape();
        app.setIsLandScape(landscape);
        Rect liveRect = new Rect();
        int allWindowContainerHeight;
        if (landscape) {
            allWindowContainerHeight = dm.heightPixels;
        } else {
            // In portrait, the live rect is the padding of the frame background, and the status
            // bar, title bar, toolbar and control bar heights are subtracted: 1920 - 50 - 100 -
            // 120 - 150 leaves 1500 px for the windows.
            app.getResources().getDrawable(R.drawable.live_frame_bg).getPadding(liveRect);
            allWindowContainerHeight = dm.heightPixels - app.getStatusBarHeight() - app.getTitlebarHeight()
                    - app.getToolbarHeight() - app.getControlbarHeight();
        }
        app.setLiveRect(liveRect);
        app.setAllWindowContainerHeight(allWindowContainerHeight);
    }

    /** Lays the screen out for the orientation stored by updateScreenInfo. */
    private void applyOrientation() {
        // Landscape goes full screen and hides the menu, navigation bar, toolbar and control bar;
        // portrait does the reverse.
        boolean landscape = GlobalApplication.getInstance().isLandScape();
        if (landscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideMenu();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            liveManager.hideLandscapeToolbarFrame();
        }
        setNavigationbarVisible(!landscape);
        setToolbarVisible(!landscape);
        controlBarFrame.setVisibility(landscape ? View.GONE : View.VISIBLE);
        Rect liveRect = GlobalApplication.getInstance().getLiveRect();
        // The padding is set before measureWindows, so the windows are sized to fit inside the new
        // frame.
        liveFrame.setPadding(liveRect.left, liveRect.top, liveRect.right, liveRect.bottom);
        liveManager.measureWindows();
        if (landscape) {
            liveManager.hidePageIndicator();
        } else {
            liveManager.showPageIndicator();
        }
        ptzManager.upDatePopPanelMargin(!landscape);
        qualityPanel.upDatePopPanelMargin(!landscape);
        refreshControlState();
    }

    /**
     * The open controls are closed in the old orientation and opened again in the new one, so
     * they move between the portrait bars and the landscape toolbar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The open states are read before closeAllControl clears them. Only one control is
        // reopened, checked in the order PTZ, quality, alarm, and doAction reopens it only if the
        // current window is playing.
        boolean ptzOpen = ptzManager.isPTZOpen();
        boolean qualityOpen = qualityPanel.isQuaityOpen();
        boolean alarmOpen = alarmController.isAlarmOpen();
        closeAllControl();
        updateScreenInfo();
        applyOrientation();
        if (ptzOpen) {
            doAction(Action.PTZ);
        } else if (qualityOpen) {
            doAction(Action.QUALITY);
        } else if (alarmOpen) {
            doAction(Action.ALARM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new selection from the channel list, or "live view" from a device, restarts live view.
        if (Activity.RESULT_OK == resultCode
                && (REQUEST_SELECT_CHANNELS == requestCode || REQUEST_DEVICE_LIST == requestCode)) {
            selectionChanged = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new selection wins over a plain replay: all windows are stopped and the first screen
        // of the new selection is opened.
        if (selectionChanged) {
            selectionChanged = false;
            liveStopped = false;
            liveManager.stopAllLive();
            liveManager.openFirstScreenLive();
        } else if (liveStopped) {
            liveStopped = false;
            liveManager.rePlayLive();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping live view here sets liveStopped, so onResume replays it.
        stopLive();
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            stopLive();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && liveStopped && !isActivityStop()) {
            liveStopped = false;
            liveManager.rePlayLive();
        }
    }

    private void stopLive() {
        // A second stop, for example screen off followed by onStop, does nothing.
        if (!liveStopped) {
            liveStopped = true;
            liveManager.stopAllLive();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending task on liveHandler, including the landscape toolbar hide and pinch
        // zoom stops, before all live views are stopped.
        liveHandler.removeCallbacksAndMessages(null);
        liveManager.stopAllLive();
        super.onDestroy();
    }

    /**
     * One background operation on a window: capture, live sound on or off, two-way talk on or
     * off. The result is handled on the UI thread.
     */
    public class OperationTask extends AsyncTask<Object, Object, Object> {

        private final OperationType type;
        private final PlayWindow window;

        public OperationTask(OperationType type, PlayWindow window) {
            this.type = type;
            this.window = window;
        }

        @Override
        protected void onPreExecute() {
            // Two-way talk is marked as running before the background work starts, and
            // onPostExecute clears the mark for both talk types.
            if (OperationType.OPEN_TWOWAY_VOICE_TALK == type || OperationType.CLOSE_TWOWAY_VOICE_TALK == type) {
                voiceTalkController.setVoiceTalkRunning(true);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            switch (type) {
            case PICTURE_SHOT:
                return liveManager.requestPicShot(window);
            case OPEN_LIVE_VOICE:
                return liveManager.startSelectedWindowVoice(window);
            case CLOSE_LIVE_VOICE:
                window.getRealPlay().stopSound();
                return true;
            case OPEN_TWOWAY_VOICE_TALK:
                // Live sound and two-way talk do not share the speaker.
                liveManager.requestStopAllLiveVoice();
                // The result is treated as success in onPostExecute only when it is Boolean.TRUE.
                return voiceTalkController.startTwoWayTalk(window);
            case CLOSE_TWOWAY_VOICE_TALK:
                // closeTwoWayTalk takes a list, so the single window is wrapped in one.
                ArrayList<PlayWindow> windows = new ArrayList<PlayWindow>();
                windows.add(window);
                voiceTalkController.closeTwoWayTalk(windows);
                return true;
            default:
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (type) {
            case PICTURE_SHOT:
                // Only the Integer 1 counts as a successful capture; any other value, including
                // null, shows the failure toast.
                if (Integer.valueOf(1).equals(result)) {
                    liveManager.showCapturePicToastFrame();
                } else {
                    MessageToast.makeText(RealPlayActivity.this, R.string.live_capture_failed, Toast.LENGTH_SHORT)
                            .show();
                }
                // The capture flag is cleared whatever the outcome.
                liveManager.setStillShotPicture(false);
                break;
            case OPEN_TWOWAY_VOICE_TALK:
                voiceTalkController.setVoiceTalkRunning(false);
                // When talk fails to open, the last error code is shown as text and live sound is
                // requested again, since it was stopped before the attempt.
                if (!Boolean.TRUE.equals(result)) {
                    int code = voiceTalkController.getVoiceTalkManager().getVoiceTalkLastErrorCode();
                    MessageToast.makeText(RealPlayActivity.this,
                            GlobalApplication.getInstance().getInfoManager().getErrorStringByID(code),
                            Toast.LENGTH_SHORT).show();
                    requestOpenLiveVoice();
                }
                break;
            case CLOSE_TWOWAY_VOICE_TALK:
                voiceTalkController.setVoiceTalkRunning(false);
                requestOpenLiveVoice();
                break;
            default:
                break;
            }
            // The marks are refreshed after every task type, including the sound tasks that have
            // no case of their own.
            refreshControlState();
        }
    }

    /**
     * Stopping a window that is in two-way talk: the talk is closed first, then the window is
     * stopped the normal way.
     */
    public class StopVoiceTalkTask extends AsyncTask<Object, Object, Object> {

        private final PlayWindow window;

        public StopVoiceTalkTask(PlayWindow window) {
            this.window = window;
        }

        @Override
        protected Object doInBackground(Object... params) {
            ArrayList<PlayWindow> windows = new ArrayList<PlayWindow>();
            windows.add(window);
            // The talk is closed off the UI thread; the window is stopped in onPostExecute only
            // after that has finished.
            voiceTalkController.closeTwoWayTalk(windows);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            liveManager.getPlayControl().stopLivePlay(window);
            refreshControlState();
        }
    }

    /**
     * Sets a quality level (3 with the custom selection) on the device and restarts the window
     * so the new stream is used. A failure shows on the window until the stream-config checker
     * puts the real quality back.
     */
    private class SetQualityTask extends AsyncTask<Object, Object, Object> {

        private final PlayWindow window;
        private final ChannelInfo channel;
        private final int level;
        private final QualityPanel.StreamSelection selection;

        SetQualityTask(PlayWindow window, ChannelInfo channel, int level, QualityPanel.StreamSelection selection) {
            this.window = window;
            this.channel = channel;
            this.level = level;
            this.selection = selection;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The device call runs off the UI thread; its result is compared with Boolean.TRUE in
            // onPostExecute.
            return channel.setQualityLevel(level, selection);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The window may have been stopped while the call ran; if its live action vector is
            // empty, the result is dropped.
            if (window.getLiveActionVector().isEmpty()) {
                return;
            }
            DeviceInfo device = window.getLiveActionVector().get(0).getDevice();
            if (Boolean.TRUE.equals(result)) {
                qualityPanel.setQualityLevel(level);
                // On success the panel marks the level and the window is started again on the same
                // device and channel.
                liveManager.getPlayControl().startLivePlay(window, device, channel);
            } else {
                // On failure the window is flagged, and its on-screen text shows the failure
                // message.
                window.setStreamConfigSuccess(false);
                ImageUtils.updateOSD(window, device, channel, R.string.quality_set_failed);
            }
        }
    }
}
