/*
 * Per-frame fling step that moves by the current velocity, decays that velocity, and reports the
 * offset to a FlingAnimationListener.
 */
package com.ixdedex.viewimage;

public class FlingAnimation implements Animation {
	
	private float velocityX, velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		// deltaTime is in milliseconds: 1000 px/s over 16 ms moves 16 px, then the 0.95 factor
		// leaves 950 px/s.
		float delta = deltaTime / 1000f;
		float moveDeltaX = velocityX * delta;
		float moveDeltaY = velocityY * delta;
		
		velocityX *= factor;
		velocityY *= factor;
		
		boolean complete = false;
		// Returns true only while both components stay above 10; once either is at or below 10,
		// onComplete fires on that call and each later one.
		if( Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold )
			complete = true;
		
		if(listener != null) {
			listener.onMove(moveDeltaX, moveDeltaY);
			if(!complete) listener.onComplete();
		}
		
		return complete;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
