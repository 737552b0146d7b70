/*
 * Single-step animation contract: update receives a GestureImageView and the elapsed time, in
 * milliseconds in FlingAnimation, and returns a boolean.
 */
package com.ixdedex.viewimage;

public interface Animation {
	public boolean update(GestureImageView view, long deltaTime);
}
