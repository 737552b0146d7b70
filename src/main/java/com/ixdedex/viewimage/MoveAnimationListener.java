/*
 * Single callback that receives the x and y offset of each move step.
 */
package com.ixdedex.viewimage;

public interface MoveAnimationListener {
	public void onMove(float deltaX, float deltaY);
}
