/*
 * Holds the screen width and height as statics; both stay 0 until assigned.
 */
package com.ixdedex.tools;

public class Tools {
	public static int window_width = 0;
	public static int window_hith = 0;

}
