/*
 * Inflates image_control_view and exposes its left, icon and right ImageViews as public fields for
 * callers to set images on.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelix.smart.R;

public class ImageControl extends LinearLayout {

	public ImageView leftImage;
	public ImageView iconImage;
	public ImageView rightImage;

	View rootView;

	public ImageControl(Context context,AttributeSet attr) {
		super(context,attr);
		
		// With a null parent the layout's root params are dropped, and addView below gives it this
		// LinearLayout's defaults.
		rootView =  LayoutInflater.from(context).inflate(R.layout.image_control_view, null);
		
		leftImage = (ImageView)rootView.findViewById(R.id.img_left);
		iconImage = (ImageView)rootView.findViewById(R.id.img_icon);
		rightImage = (ImageView)rootView.findViewById(R.id.img_right);

		addView(rootView);
	}

}
