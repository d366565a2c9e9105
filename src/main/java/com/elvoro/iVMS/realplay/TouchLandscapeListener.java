/*
 * Declares one no-argument callback, onTouchLandscape, for implementers to handle.
 */
package com.elvoro.iVMS.realplay;

public interface TouchLandscapeListener {
	
	public abstract void onTouchLandscape();

}
