/*
 * Declares two overloaded int-returning methods, one with no argument and one taking a position.
 */
package com.taobao.newxp.view.handler.umwall.tab;

public interface a {
	public int a();
	
	public int a(int position);
}
