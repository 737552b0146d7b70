/*
 * Callbacks for a zoom step (scale change around point x,y) and for completion.
 */
package com.ixdedex.viewimage;

public interface ZoomAnimationListener {
	public void onZoom(float deltaScale, float x, float y);
	public void onComplete();
}
