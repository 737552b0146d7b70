/*
 * Holds app-wide constants; islog switches every LogCat method's output.
 */
package com.ixdedex.tools;

public class KongZhi_utils {
	public final static boolean islog = true;
	public static final String SHARED_NAME = "color";

}
