/*
 * Base screen that the app's activities extend. onCreate inflates one shared frame with a
 * navigation bar, toolbar, under bar, a four-entry main menu and a first-use menu guide, then
 * sends subclass setContentView calls into the frame's content container. While the
 * process-running flag is unset, it also measures the display into the GlobalApplication singleton
 * and loads the device, favorite and selected-channel data. A menu entry hides the menu when the
 * current screen already matches it; otherwise it finishes the current screen (except the live
 * screen) and starts the target for a result. Live and playback screens also receive screen on/off
 * broadcasts through onReceiveBroadcast.
 */
package com.elvoro.iVMS.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.devicemanager.DeviceListActivity;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.playback.PlayBackActivity;
import com.elvoro.iVMS.playback.PlaybackTimeRange;
import com.elvoro.iVMS.realplay.RealPlayActivity;
import com.elvoro.iVMS.sysconfig.SysConfigActivity;

import java.util.Locale;

import unnamed.GroupType;
import unnamed.ImageUtils;

public class BaseActivity extends Activity {

    private Button leftButton;

    private RelativeLayout navigationBar;

    private Button rightButton;

    // 内容区Layout
    private ViewGroup contentContainer;

    private Toolbar toolbar;

    private TextView titleView;

    private View rootView;

    /**
     * Set in onCreate just before the base frame is inflated. Until then the setContentView
     * overrides drop their calls, because contentContainer is still null.
     */
    private boolean layoutReady = false;

    private LinearLayout menuLayout;

    private FrameLayout liveFrame;

    private FrameLayout playbackFrame;

    private FrameLayout deviceManagerFrame;

    private FrameLayout configureFrame;

    private ImageView liveIndicator;

    private ImageView playbackIndicator;

    private ImageView deviceManagerIndicator;

    private ImageView configureIndicator;

    private RelativeLayout menuGuideLayout;

    private LinearLayout guideTopLayout;

    private LinearLayout guideBottomLayout;

    private ImageView leftControlIcon;

    private ImageView midControlIcon;

    private ImageView rightControlIcon;

    private ImageView farRightControlIcon;

    /**
     * Mirrors the KEY_GUIDE_MENU preference once showMenuGuide has read it. It starts true so that
     * a hideMenuGuide call before any show still writes the dismissal to preferences.
     */
    private boolean menuGuideShown = true;

    private ScreenReceiver screenReceiver;

    /**
     * Toggled by onStart and onStop and read through isActivityStop.
     */
    private boolean activityStopped = false;

    /**
     * Hides all four indicators first, so at most one is ever visible. A mode without a case
     * leaves all four hidden.
     */
    private void showIndicator(GroupType.Mode mode) {
        liveIndicator.setVisibility(View.GONE);
        playbackIndicator.setVisibility(View.GONE);
        deviceManagerIndicator.setVisibility(View.GONE);
        configureIndicator.setVisibility(View.GONE);

        switch (mode) {
        case LIVE:
            liveIndicator.setVisibility(View.VISIBLE);
            break;
        case PLAYBACK:
            playbackIndicator.setVisibility(View.VISIBLE);
            break;
        case DEVICEMANAGER:
            deviceManagerIndicator.setVisibility(View.VISIBLE);
            break;
        case CONFIGURE:
            configureIndicator.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Must run after the frame is set as the window content. The menu, indicator and guide views
     * are found through the activity's findViewById, which searches the window content rather than
     * rootView.
     */
    private void bindViews(View rootView) {
        navigationBar = (RelativeLayout) rootView.findViewById(R.id.navigation_bar);
        titleView = (TextView) navigationBar.findViewById(R.id.title_text);
        leftButton = (Button) navigationBar.findViewById(R.id.nav_left_button);
        rightButton = (Button) navigationBar.findViewById(R.id.nav_right_button);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        menuLayout = (LinearLayout) rootView.findViewById(R.id.main_menu_container);
        liveFrame = (FrameLayout) findViewById(R.id.live_container);
        liveIndicator = (ImageView) findViewById(R.id.live_indicator);
        playbackFrame = (FrameLayout) findViewById(R.id.playback_container);
        playbackIndicator = (ImageView) findViewById(R.id.playback_indicator);
        deviceManagerFrame = (FrameLayout) findViewById(R.id.device_manager_container);
        deviceManagerIndicator = (ImageView) findViewById(R.id.device_manager_indicator);
        configureFrame = (FrameLayout) findViewById(R.id.configure_container);
        configureIndicator = (ImageView) findViewById(R.id.configure_indicator);

        underBarLayout = (LinearLayout) rootView.findViewById(R.id.under_bar);
        underBarLeftButton = (Button) rootView.findViewById(R.id.under_bar_left_button);
        underBarCenterButton = (Button) rootView.findViewById(R.id.under_bar_center_button);
        underBarRightButton = (Button) rootView.findViewById(R.id.under_bar_right_button);

        menuGuideLayout = (RelativeLayout) findViewById(R.id.menu_guide_container);
        leftControlIcon = (ImageView) findViewById(R.id.left_icon);
        midControlIcon = (ImageView) findViewById(R.id.mid_icon);
        rightControlIcon = (ImageView) findViewById(R.id.right_icon);
        farRightControlIcon = (ImageView) findViewById(R.id.far_right_icon);

        // The Chinese locale gets its own guide drawables and its own set of margin offsets below.
        // Any other language uses the second set.
        final String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            leftControlIcon.setBackgroundResource(R.drawable.curtain_stop_pressed);
            midControlIcon.setBackgroundResource(R.drawable.guide_icon_playback_zh);
            rightControlIcon.setBackgroundResource(R.drawable.guide_icon_devices_zh);
            farRightControlIcon.setBackgroundResource(R.drawable.dvd_circle);
        } else {
            leftControlIcon.setBackgroundResource(R.drawable.btn_circle_red_normal);
            midControlIcon.setBackgroundResource(R.drawable.btn_circle_red_pressed);
            rightControlIcon.setBackgroundResource(R.drawable.btn_circle_right);
            farRightControlIcon.setBackgroundResource(R.drawable.btn_circle_right_normal);
        }

        guideTopLayout = (LinearLayout) findViewById(R.id.guide_top_container);
        guideBottomLayout = (LinearLayout) findViewById(R.id.guide_bottom_container);

        // Puts each guide icon's left edge at an odd eighth of the screen width, minus a per-icon
        // offset. On a 720-pixel-wide screen distance is 90, so the icons start at 90, 270, 450
        // and 630 minus their offsets. The screen width comes from initAppInfo, which must have
        // run earlier in the process.
        float distance = (float) (1.0 * GlobalApplication.getInstance().getScreenWidth() / 8.0);

        // The casts need each icon's parent to be a RelativeLayout. The margins are written into
        // these params objects in place.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftControlIcon.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) midControlIcon.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rightControlIcon.getLayoutParams();
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) farRightControlIcon.getLayoutParams();

        int zhLeftOffset = (int) getResources().getDimension(R.dimen.btn_vertical_top);
        int zhMidOffset = (int) getResources().getDimension(R.dimen.btn_margin_left);

        int zhRightOffset = (int) getResources().getDimension(R.dimen.margin_ten);
        int zhFarRightOffset = (int) getResources().getDimension(R.dimen.margin_fifteen);

        int rightOffset = (int) getResources().getDimension(R.dimen.btn_air_mode_width);
        int farRightOffset = (int) getResources().getDimension(R.dimen.curtain_width);

        int leftOffset = (int) getResources().getDimension(R.dimen.btn_wind_width);
        int midOffset = (int) getResources().getDimension(R.dimen.btn_wind_height);

        if ("zh".equals(language)) {
            params1.leftMargin = (int) (1 * distance - zhLeftOffset);
            params2.leftMargin = (int) (3 * distance - zhMidOffset);
            params3.leftMargin = (int) (5 * distance - zhRightOffset);
            params4.leftMargin = (int) (7 * distance - zhFarRightOffset);

        } else {
            params1.leftMargin = (int) (1 * distance - leftOffset);
            params2.leftMargin = (int) (3 * distance - midOffset);
            params3.leftMargin = (int) (5 * distance - rightOffset);
            params4.leftMargin = (int) (7 * distance - farRightOffset);
        }

    }

    private LinearLayout underBarLayout;

    private Button underBarLeftButton;

    private Button underBarCenterButton;

    private Button underBarRightButton;

    private void setActivityStopped(boolean stopped) {
        activityStopped = stopped;
    }

    /**
     * Registered only for live and playback screens, and onDestroy checks the same instanceof
     * condition, so every registration is matched by one unregister.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void setupListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuButtonClick();
            }
        });

        // One listener serves the menu container and all four entries, and it tells them apart by
        // view id.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // The entries have their own listener, so this case is a tap on the menu container
                // outside them, which closes the menu.
                case R.id.main_menu_container:
                    hideMenu();
                    break;

                case R.id.live_container:
                    // Finishing the current screen is the only action this entry takes; it starts
                    // no activity.
                    if (!(BaseActivity.this instanceof RealPlayActivity)) {
                        finish();
                    } else {
                        hideMenu();
                    }
                    showIndicator(GroupType.Mode.LIVE);
                    break;
                case R.id.playback_container:
                    if (BaseActivity.this instanceof PlayBackActivity) {
                        hideMenu();
                    } else {
                        // the live screen stays open underneath
                        if (!(BaseActivity.this instanceof RealPlayActivity)) {
                            finish();
                        }
                        openPlayback();
                    }
                    showIndicator(GroupType.Mode.PLAYBACK);
                    break;
                case R.id.device_manager_container:
                    if (BaseActivity.this instanceof DeviceListActivity) {
                        hideMenu();
                    } else {
                        if (!(BaseActivity.this instanceof RealPlayActivity)) {
                            finish();
                        }
                        openDeviceList();
                    }
                    showIndicator(GroupType.Mode.DEVICEMANAGER);

                    break;
                case R.id.configure_container:
                    if (BaseActivity.this instanceof SysConfigActivity) {
                        hideMenu();
                    } else {
                        if (!(BaseActivity.this instanceof RealPlayActivity)) {
                            finish();
                        }
                        openSysConfig();
                    }
                    showIndicator(GroupType.Mode.CONFIGURE);

                    break;
                default:
                    hideMenu();
                    break;
                }
                // Any menu click also dismisses the guide and saves the dismissal.
                hideMenuGuide();
            }
        };
        menuLayout.setOnClickListener(clickListener);
        liveFrame.setOnClickListener(clickListener);
        playbackFrame.setOnClickListener(clickListener);
        deviceManagerFrame.setOnClickListener(clickListener);
        configureFrame.setOnClickListener(clickListener);

        // A tap on either guide band dismisses the guide for good.
        View.OnClickListener guideClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideMenuGuide();
            }
        };
        guideTopLayout.setOnClickListener(guideClickListener);
        guideBottomLayout.setOnClickListener(guideClickListener);
    }

    /**
     * Static so it can run before any BaseActivity exists. It sets the process-running flag first,
     * and onCreate checks that flag to skip this setup later. It stores each screen metric and
     * frame size in the GlobalApplication singleton.
     */
    public static void initAppInfo(Activity activity) {
        GlobalApplication.getInstance().setProcessRunning(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // set is tablet flag
        boolean isTablet = ImageUtils.isTablet(dm);
        GlobalApplication.getInstance().setIsTablet(isTablet);

        // set screen info
        int width = display.getWidth();
        int height = display.getHeight();
        // On tablets the raw display height is replaced by the ImageUtils value.
        if (isTablet) {
            height = ImageUtils.getTabletDisplayScreenHeight(activity);
        }
        GlobalApplication.getInstance().setScreenWidth(width);
        GlobalApplication.getInstance().setScreenHeight(height);

        // set statusbar height
        int statusbarHeight = ImageUtils.getStatusbarHeight(activity);
        GlobalApplication.getInstance().setStatusBarHeight(statusbarHeight);

        // set titlebar height
        int titlebarHeight = GlobalApplication.getInstance().getResources()
                .getDrawable(R.drawable.top_line).getIntrinsicHeight();
        GlobalApplication.getInstance().setTitlebarHeight(titlebarHeight);

        // set toobar height
        int toolbarHeight = (int) GlobalApplication.getInstance().getApplicationContext()
                .getResources().getDimension(R.dimen.up_margin_left);
        GlobalApplication.getInstance().setToolbarHeight(toolbarHeight);

        // set control bar height
        int controlbarHeight = (int) GlobalApplication.getInstance().getApplicationContext()
                .getResources().getDimension(R.dimen.left_margin_top);
        GlobalApplication.getInstance().setControlbarHeight(controlbarHeight);

        // set surface frame padding
        int surfaceFramePadding = (int) GlobalApplication.getInstance().getResources()
                .getDimension(R.dimen.frame_margin_top);
        GlobalApplication.getInstance().setSurfaceFramePadding(surfaceFramePadding);

        // window view interval width
        int windowSpace = (int) GlobalApplication.getInstance().getResources()
                .getDimension(R.dimen.bottom_item_width);
        GlobalApplication.getInstance().setWindowSpace(windowSpace);

        // window info height
        int windowInfoHeight = (int) GlobalApplication.getInstance().getResources()
                .getDimension(R.dimen.button_width);
        GlobalApplication.getInstance().setWindowInfoHeight(windowInfoHeight);

        // The height left for the video windows is what remains after the fixed bars. For example,
        // 1280 − 50 − 90 − 100 − 120 gives 920.
        int allWindowContainerHeight = height - statusbarHeight - titlebarHeight - toolbarHeight
                - controlbarHeight;
        if (isTablet) {
            allWindowContainerHeight = height - statusbarHeight - titlebarHeight - toolbarHeight
                    - controlbarHeight;
        }
        GlobalApplication.getInstance().setAllWindowContainerHeight(allWindowContainerHeight);

        // live
        Rect liveRect = new Rect();
        // getPadding fills the Rect with the drawable's own padding, and that padding is stored as
        // the frame inset.
        GlobalApplication.getInstance().getResources().getDrawable(R.drawable.live_frame_bg)
                .getPadding(liveRect);
        GlobalApplication.getInstance().setLiveRect(liveRect);

        // control
        Rect controlRect = new Rect();
        GlobalApplication.getInstance().getResources().getDrawable(R.drawable.control_bar_frame)
                .getPadding(controlRect);
        GlobalApplication.getInstance().setControlBarRect(controlRect);

        // ptzskate
        Rect skateRect = new Rect();
        GlobalApplication.getInstance().getResources().getDrawable(R.drawable.single_circulate_pressed)
                .getPadding(skateRect);
        GlobalApplication.getInstance().setSkateRect(skateRect);

        // set landscape control layout margin
        int landWidthIncre = (int) GlobalApplication.getInstance().getResources().getDimension(R.dimen.ok_margin_top);

        int controlIconWidth = GlobalApplication.getInstance().getResources()
                .getDrawable(R.drawable.btn_light).getIntrinsicWidth();
        // The width is the icon width plus an increment on each side. With an increment of 10 and
        // a 60-pixel icon it comes to 80.
        GlobalApplication.getInstance().setLandscapeControlWidth(landWidthIncre * 2 + controlIconWidth);

        int controlIconHeight = GlobalApplication.getInstance().getResources()
                .getDrawable(R.drawable.btn_light).getIntrinsicHeight();
        GlobalApplication.getInstance().setLandscapeControlHeight(controlIconHeight);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * Empty hook that subclasses override. ScreenReceiver calls it for screen on/off broadcasts,
     * which are registered only on live and playback screens.
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {

    }

    protected void openSysConfig() {
        Intent intent = new Intent();
        intent.setClass(this, SysConfigActivity.class);
        // Request code 4 marks this launch in onActivityResult.
        startActivityForResult(intent, 4);
    }

    protected void openDeviceList() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceListActivity.class);
        // Request code 3 marks this launch in onActivityResult.
        startActivityForResult(intent, 3);
    }

    protected void openPlayback() {
        Intent intent = new Intent();
        intent.setClass(this, PlayBackActivity.class);
        // Request code 2 marks this launch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    protected void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true only for ORIENTATION_LANDSCAPE. Portrait and any other orientation value return
     * false.
     */
    protected boolean isLandscape() {
        switch (getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            return true;
        }
        return false;
    }

    protected void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        // Opening the menu also shows the guide, unless it was dismissed earlier.
        showMenuGuide();
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public RelativeLayout getNavigationBar() {
        return navigationBar;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Button getUnderBarCenterButton() {
        return underBarCenterButton;
    }

    public Button getUnderBarLeftButton() {
        return underBarLeftButton;
    }

    public Button getUnderBarRightButton() {
        return underBarRightButton;
    }

    /**
     * Acts only while the guide is marked as shown. It commits false for KEY_GUIDE_MENU
     * synchronously, so showMenuGuide keeps the guide hidden from then on, across launches too.
     */
    public void hideMenuGuide() {
        if (menuGuideShown) {
            SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME, Activity.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(SysConfigActivity.KEY_GUIDE_MENU, false);
            editor.commit();
            menuGuideLayout.setVisibility(View.GONE);
            menuGuideShown = false;
        }
    }

    /**
     * Asks the whole frame to measure and lay out again; it does not only redraw.
     */
    public void invalidate() {
        rootView.requestLayout();
    }

    public boolean isActivityStop() {
        return activityStopped;
    }

    /**
     * simulate menu click event
     */
    public void menuButtonClick() {
        showMenu();
        if (this instanceof RealPlayActivity) {
            showIndicator(GroupType.Mode.LIVE);
        } else if (this instanceof PlayBackActivity) {
            showIndicator(GroupType.Mode.PLAYBACK);
        } else if (this instanceof DeviceListActivity) {
            showIndicator(GroupType.Mode.DEVICEMANAGER);
        } else if (this instanceof SysConfigActivity) {
            showIndicator(GroupType.Mode.CONFIGURE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before content is set, which happens below.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs when the process flag is unset; initAppInfo sets it. The order matters: display
        // metrics come first because bindViews needs the screen width, and the database is set up
        // before the managers load their lists.
        if (!GlobalApplication.getInstance().isProcessRunning()) {
            initAppInfo(this);
            GlobalAppManager.getInstance().initDB(this);
            GlobalAppManager.getInstance().getDeviceManager().getDeviceList();
            GlobalAppManager.getInstance().getFavoriteManager().getAllFavorites();
            GlobalAppManager.getInstance().getSelectedChannelManager().getAllSelected();
            GlobalAppManager.getInstance().configNetSDK(this);
            PlaybackTimeRange.setDefaultSearchCalendar();

        }

        layoutReady = true;
        super.getWindow().getDecorView();
        // Inflated with no parent. The frame then becomes the window content directly.
        rootView = getLayoutInflater().inflate(R.layout.base_frame, null);
        // Calls Activity's own setContentView, because this class's overrides would send the frame
        // into the content container instead.
        super.setContentView(rootView);
        // Must follow the call above. bindViews and setupListeners expect the frame to already be
        // in the window.
        bindViews(rootView);
        setupListeners();
        if (this instanceof RealPlayActivity || this instanceof PlayBackActivity) {
            registerScreenReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof RealPlayActivity || this instanceof PlayBackActivity) {
            unregisterScreenReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is closed every time the screen comes back to the foreground.
        hideMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActivityStopped(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setActivityStopped(true);
    }

    /**
     * Replaces the content rather than adding to it, because the container is cleared first.
     * onContentChanged is called as Activity would call it.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutReady) {
            contentContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResID, contentContainer, true);
            onContentChanged();
        }
    }

    @Override
    public void setContentView(View view) {
        if (layoutReady) {
            contentContainer.removeAllViews();
            contentContainer.addView(view);
            onContentChanged();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (layoutReady) {
            contentContainer.removeAllViews();
            contentContainer.addView(view, params);
            onContentChanged();
        }
    }

    public void setContentViewBG(int id) {
        contentContainer.setBackgroundResource(id);
    }

    public void setNavigationbarVisible(boolean visible) {
        if (visible) {
            navigationBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.GONE);
        }
    }

    public void setRightButtonBG(int id) {
        rightButton.setBackgroundResource(id);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    @Override
    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    @Override
    public void setTitleColor(int resid) {
        titleView.setTextColor(resid);
    }

    public void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void setUnderBarVisible(boolean visible){
        if (visible) {
            underBarLayout.setVisibility(View.VISIBLE);
        } else {
            underBarLayout.setVisibility(View.GONE);
        }
    }


    /**
     * shows the menu guide unless it has been dismissed before
     */
    public void showMenuGuide() {
        SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME, Activity.MODE_PRIVATE);
        menuGuideShown = sp.getBoolean(SysConfigActivity.KEY_GUIDE_MENU, true);

        if (menuGuideShown) {
            menuGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards screen on/off broadcasts to onReceiveBroadcast, so subclasses override only that
     * hook.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }

    }

}
