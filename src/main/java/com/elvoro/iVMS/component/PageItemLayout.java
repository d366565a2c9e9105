/*
 * Fills a FrameLayout with the view_page_item layout in each constructor, so every instance, built
 * in code or from XML, starts with that content as its children.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elvoro.iVMS.R;

public class PageItemLayout  extends FrameLayout {
	private Context context;

	public PageItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		inflateLayout();
	}

	public PageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		inflateLayout();
	}
	
	public PageItemLayout(Context context) {
		super(context);
		this.context = context;
		
		inflateLayout();
	}
	
	/**
	 * With attachToRoot true the inflated views are added directly under this FrameLayout.
	 */
	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_page_item, this, true);
		
	}
}
