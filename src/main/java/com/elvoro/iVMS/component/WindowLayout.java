/*
 * Keeps its own selection flag in step with the view's selected state, so the flag and the drawn
 * frame agree whenever setWindowSelected is used.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The framed body of one live window. Its selected state is the current-window mark; the frame
 * drawable shows it.
 */
public class WindowLayout extends LinearLayout {

    private boolean windowSelected = false;

    public WindowLayout(Context context) {
        super(context);
    }

    public WindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isWindowSelected() {
        return windowSelected;
    }

    public void setWindowSelected(boolean selected) {
        windowSelected = selected;
        // Setting both keeps isWindowSelected and the drawn state in agreement.
        setSelected(selected);
        invalidate();
    }
}
