/*
 * Builds a row of image buttons from a list of ItemData, each taking an equal share of the width.
 * The buttons are kept in a list so getActionButton can find one by its action. Each click hands
 * that button to the single item listener, which reads its ItemData to decide what to do.
 * setItemsData replaces all earlier buttons, so a button fetched before that call no longer
 * belongs to the bar.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dratelix.smart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom toolbar of the camera screens: one equal-width image button per item, in the order
 * given; a click reports the button, whose item tells the action.
 */
public class Toolbar extends LinearLayout {

    public enum Action {
        CAPTURE_PIC, PLAY_PAUSE, STOP_ALL, PTZ, QUALITY, ALARM, VOICE_TALK, SOUND
    }

    /**
     * Pairs an action with the drawable shown on its button; the drawable is read only when the
     * button is built.
     */
    public static class ItemData {
        private Action actionID;
        private int drawableRes;

        public ItemData(Action actionID, int drawableRes) {
            this.actionID = actionID;
            this.drawableRes = drawableRes;
        }

        public Action getActionID() {
            return actionID;
        }
    }

    public static class ActionImageButton extends ImageButton {
        private ItemData itemData;

        public ActionImageButton(Context context, ItemData itemData) {
            super(context);
            this.itemData = itemData;
            setImageResource(itemData.drawableRes);
            setBackgroundResource(R.drawable.toolbar_button_bg);
        }

        public ItemData getItemData() {
            return itemData;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionImageButton button);
    }

    /**
     * Mirrors the child buttons in order; getActionButton searches this list rather than the view
     * hierarchy.
     */
    private final List<ActionImageButton> buttons = new ArrayList<ActionImageButton>();
    private OnItemClickListener itemClickListener;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemsData(List<ItemData> items) {
        removeAllViews();
        buttons.clear();
        for (ItemData item : items) {
            final ActionImageButton button = new ActionImageButton(getContext(), item);
            // Captures this button so the listener receives the ActionImageButton itself, not just
            // a View.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on each click, so the listener may be set before or after setItemsData.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(button);
                    }
                }
            });
            // A width of 0 with weight 1 splits the bar evenly; with three items, each gets a
            // third.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            addView(button, lp);
            buttons.add(button);
        }
    }

    public void setOnItemsClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Returns null when no item has the action.
     */
    public View getActionButton(Action action) {
        for (ActionImageButton button : buttons) {
            // When several items share an action, the first match wins.
            if (button.getItemData().getActionID() == action) {
                return button;
            }
        }
        return null;
    }
}
