/*
 * A TextView that always reports itself focused, so a single-line marquee keeps scrolling even
 * when the view does not actually hold input focus.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }
    
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        /*
         * 必须重写isFocused方法，使TextView一直处于聚焦状态，
         * 这样将android:singleLine设置为true后，也可以显示滚动字幕。
         */
        return true;
    }
}
