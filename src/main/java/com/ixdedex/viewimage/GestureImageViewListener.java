/*
 * Callback contract reporting touch coordinates, position changes and a scale value.
 */
package com.ixdedex.viewimage;

public interface GestureImageViewListener {
	public void onTouch(float x, float y);
	public void onPosition(float x, float y);
	public void onScale(float scale);
}
