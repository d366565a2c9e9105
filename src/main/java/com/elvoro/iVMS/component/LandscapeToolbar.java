/*
 * Connects the toolbar's buttons to three listeners set by the caller and keeps exactly one bar
 * visible. findViews must run once after the layout is inflated and before any show, hide or
 * getter call, because every field is null until then, and it ends by showing the control bar. The
 * listeners are read and null-checked at click time, so they can be set before or after findViews,
 * or cleared with null. Touches are reported to a fourth listener through onInterceptTouchEvent
 * without taking any touch from the children.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dratelix.smart.R;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

/**
 * The full-screen toolbar of live view (layout landscape_toolbar). It shows one of three bars at a
 * time: the control bar, the PTZ bar or the quality bar. Clicks on the control bar and on the
 * close buttons of the other two go to the control-bar listener; PTZ and quality buttons go to
 * their own listeners.
 */
public class LandscapeToolbar extends FrameLayout {

    public interface OnControlbarClickListener {
        void landControlbarClick(View v);
    }

    public interface OnPTZBarClickListener {
        void ptzBarClick(View v);
    }

    public interface OnQualityClickListener {
        void qualityClick(View v);
    }

    /**
     * These are the three bars, and showBar sets exactly one of them VISIBLE and the others GONE.
     */
    private View controlBar;
    private View ptzBar;
    private View qualityBar;
    private View alarmButton;
    private View autoButton;
    private View focalLengthButton;
    private View focusButton;
    private View apertureButton;
    private View presetPointButton;
    private View clearButton;
    private View balanceButton;
    private View fluentButton;
    private View customButton;

    private OnControlbarClickListener controlbarClickListener;
    private OnPTZBarClickListener ptzBarClickListener;
    private OnQualityClickListener qualityClickListener;
    private TouchLandscapeListener touchLandscapeListener;

    public LandscapeToolbar(Context context) {
        super(context);
    }

    public LandscapeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every id used here must exist in the inflated layout, or the setOnClickListener calls throw.
     */
    public void findViews() {
        controlBar = findViewById(R.id.landscape_control_bar);
        ptzBar = findViewById(R.id.landscape_ptz_bar);
        qualityBar = findViewById(R.id.landscape_quality_bar);
        alarmButton = findViewById(R.id.landscape_alarm_btn);
        autoButton = findViewById(R.id.auto_btn);
        focalLengthButton = findViewById(R.id.focal_length_btn);
        focusButton = findViewById(R.id.focus_btn);
        apertureButton = findViewById(R.id.aperture_btn);
        presetPointButton = findViewById(R.id.preset_point_btn);
        clearButton = findViewById(R.id.landscape_quality_clear);
        balanceButton = findViewById(R.id.landscape_quality_balance);
        fluentButton = findViewById(R.id.landscape_quality_fluent);
        customButton = findViewById(R.id.landscape_quality_custom);

        OnClickListener controlListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlbarClickListener != null) {
                    controlbarClickListener.landControlbarClick(v);
                }
            }
        };
        // The close buttons of the PTZ and quality bars also go to the control-bar listener, so
        // one handler decides what shows next. The alarm button is also kept in alarmButton for
        // getAlarmButton.
        int[] controlIds = { R.id.landscape_capture_btn, R.id.landscape_ptz_btn, R.id.landscape_quality_btn,
                R.id.landscape_alarm_btn, R.id.landscape_talk_btn, R.id.landscape_sound_btn,
                R.id.landscape_stop_all_btn, R.id.landscape_ptz_close_btn, R.id.landscape_quality_close_btn };
        for (int id : controlIds) {
            findViewById(id).setOnClickListener(controlListener);
        }

        OnClickListener ptzListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ptzBarClickListener != null) {
                    ptzBarClickListener.ptzBarClick(v);
                }
            }
        };
        for (View v : new View[] { autoButton, focalLengthButton, focusButton, apertureButton, presetPointButton }) {
            v.setOnClickListener(ptzListener);
        }

        OnClickListener qualityListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qualityClickListener != null) {
                    qualityClickListener.qualityClick(v);
                }
            }
        };
        for (View v : new View[] { clearButton, balanceButton, fluentButton, customButton }) {
            v.setOnClickListener(qualityListener);
        }
        showControlbar();
    }

    /**
     * Every touch on the toolbar tells the listener, so the toolbar stays up while it is used.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLandscapeListener != null) {
            touchLandscapeListener.onTouchLandscape();
        }
        // Returning false never takes the gesture, so the buttons inside still get their clicks.
        return false;
    }

    /**
     * Bars are compared by reference, so passing any other view hides all three.
     */
    private void showBar(View bar) {
        controlBar.setVisibility(bar == controlBar ? VISIBLE : GONE);
        ptzBar.setVisibility(bar == ptzBar ? VISIBLE : GONE);
        qualityBar.setVisibility(bar == qualityBar ? VISIBLE : GONE);
    }

    public void showControlbar() {
        showBar(controlBar);
    }

    public void showPTZControlbar() {
        showBar(ptzBar);
    }

    /**
     * Both hide methods return to the control bar, whichever bar is showing.
     */
    public void hidePTZbar() {
        showBar(controlBar);
    }

    public void showQualityControlBar() {
        showBar(qualityBar);
    }

    public void hideQualitybar() {
        showBar(controlBar);
    }

    /**
     * Selects the quality button of level 0 clear, 1 balance, 2 fluent or 3 custom; any other
     * level selects none.
     */
    public void setQualityLevel(int level) {
        // The array order must match the levels, because the index equals the level. Level 2
        // selects fluent and deselects the other three, while 4 or -1 deselects all of them.
        View[] levelButtons = { clearButton, balanceButton, fluentButton, customButton };
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].setSelected(i == level);
        }
    }

    /**
     * This getter and the ones below return null until findViews has run.
     */
    public View getAlarmButton() {
        return alarmButton;
    }

    public View getAutoButton() {
        return autoButton;
    }

    public View getFocalLengthButton() {
        return focalLengthButton;
    }

    public View getFocusButton() {
        return focusButton;
    }

    public View getApertureButton() {
        return apertureButton;
    }

    public View getPresetPointButton() {
        return presetPointButton;
    }

    public View getClearButton() {
        return clearButton;
    }

    public View getBalanceButton() {
        return balanceButton;
    }

    public View getFluentButton() {
        return fluentButton;
    }

    public View getCustomButton() {
        return customButton;
    }

    public void setOnLandControlbarListener(OnControlbarClickListener listener) {
        controlbarClickListener = listener;
    }

    public void setOnPTZBarClickListener(OnPTZBarClickListener listener) {
        ptzBarClickListener = listener;
    }

    public void setOnQualityClickListener(OnQualityClickListener listener) {
        qualityClickListener = listener;
    }

    /**
     * Receives onTouchLandscape for every touch that passes through the toolbar.
     */
    public void setOnTouchLandscapeControlBarListener(TouchLandscapeListener listener) {
        touchLandscapeListener = listener;
    }
}
