/*
 * Shows one dot per page in a centred horizontal row and marks the selected page's dot.
 * setItemCount rebuilds every dot from the current drawable and landscape flag, then reapplies the
 * stored selection. setIsLandscape and setMultiSelectable therefore take effect only at the next
 * rebuild or selection, while setItemDrawable rebuilds at once.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dratelix.smart.R;

/**
 * A row of page dots (PageItemLayout items); the dot of the selected page is shown selected.
 * With one page or none the dots are hidden.
 */
public class PageIndicatorsView extends LinearLayout {

    /**
     * Remembered so setItemDrawable can rebuild the same number of dots.
     */
    private int itemCount = 0;
    /**
     * Kept across rebuilds and never clamped, so an index past the last dot selects nothing.
     */
    private int selectIndex = 0;
    private boolean multiSelectable = false;
    private boolean landscape = false;
    private int itemDrawable = R.drawable.page_dot;

    public PageIndicatorsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setItemCount(int count) {
        itemCount = count;
        removeAllViews();
        // Landscape dots sit over the video, so they get a wider gap.
        int margin = (int) ((landscape ? 6 : 4) * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            PageItemLayout item = new PageItemLayout(getContext());
            // The first child of each PageItemLayout carries the dot drawable, and its selected
            // state marks the current page.
            item.getChildAt(0).setBackgroundResource(itemDrawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(item, lp);
        }
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when the
        // count moves between one and two.
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        setSelectIndex(selectIndex);
    }

    /**
     * Unless several dots may be selected, selecting one clears the others.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // When several dots may be selected, only the given index is set and none are cleared,
            // so earlier selections stay.
            if (i == index) {
                getChildAt(i).setSelected(true);
            } else if (!multiSelectable) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    public void setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
    }

    public void setIsLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setItemDrawable(int drawableRes) {
        itemDrawable = drawableRes;
        setItemCount(itemCount);
    }
}
