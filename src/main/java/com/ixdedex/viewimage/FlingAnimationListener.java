/*
 * Callbacks FlingAnimation.update invokes: onMove with each step's offset, and onComplete once its
 * velocity check fails.
 */
package com.ixdedex.viewimage;

public interface FlingAnimationListener {
	public void onMove(float deltaX, float deltaY);
	public void onComplete();
}
