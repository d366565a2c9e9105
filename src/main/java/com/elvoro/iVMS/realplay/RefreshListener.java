/*
 * Single-method callback that takes an int index for a refresh request.
 */
package com.elvoro.iVMS.realplay;

public interface RefreshListener
{
	public void onReFresh(int index);
}
