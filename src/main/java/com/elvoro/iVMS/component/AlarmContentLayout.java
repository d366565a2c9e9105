/*
 * A LinearLayout that passes both constructors straight to the platform class and adds no layout
 * or drawing behaviour of its own.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlarmContentLayout extends LinearLayout
{
	private static final int ITEM_COUNT = 4;
	private int contentWidth;
	private int contentHeight;
	
	public AlarmContentLayout(Context context)
	{
		super(context);
	}

	public AlarmContentLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	

	

}
