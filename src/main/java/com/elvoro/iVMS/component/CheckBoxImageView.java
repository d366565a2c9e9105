/*
 * Image view whose background depends on a check-box type. The type is read from the checkBoxType
 * style attribute when the view is built, or set later with setCheckBoxType. applyType maps 0, 1
 * and 2 to the close, icon and normal drawables and keeps the type for getCheckBoxType.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratelix.smart.R;

public class CheckBoxImageView extends ImageView {

    public static final int TYPE_CLOSE = 0;

    public static final int TYPE_ICON = 1;

    public static final int TYPE_DEFAULT = 2;

    private int checkBoxType = TYPE_DEFAULT;

    public CheckBoxImageView(Context context) {
        this(context, null);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customTheme);
    }

    /**
     * defStyle is used only to resolve the styled attributes, not passed to super. The TypedArray
     * is recycled once the type has been read.
     */
    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox, defStyle, 0);
        // A missing value falls back to TYPE_DEFAULT.
        int type = array.getInt(R.styleable.CustomCheckBox_checkBoxType, TYPE_DEFAULT);
        applyType(type);
        array.recycle();
    }

    private void applyType(int type) {
        switch (type) {
        case TYPE_CLOSE:
            checkBoxType = TYPE_CLOSE;
            setBackgroundResource(R.drawable.check_box_close);
            break;
        case TYPE_ICON:
            checkBoxType = TYPE_ICON;
            setBackgroundResource(R.drawable.check_box_icon);
            break;
        case TYPE_DEFAULT:
            checkBoxType = TYPE_DEFAULT;
            setBackgroundResource(R.drawable.check_box_normal);
            break;
        // Any other value, for example 7, is stored as TYPE_DEFAULT, so getCheckBoxType only ever
        // returns one of the three constants.
        default:
            checkBoxType = TYPE_DEFAULT;
            setBackgroundResource(R.drawable.check_box_normal);
            break;
        }
    }

    public int getCheckBoxType(){
        return checkBoxType;
    }

    public void setCheckBoxType(int type){
        applyType(type);
    }

}
