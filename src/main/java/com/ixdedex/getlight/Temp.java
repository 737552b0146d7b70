/*
 * Declares one native method; its library must be loaded before any call.
 */
package com.ixdedex.getlight;

public class Temp
{
    public native void addLight4NA(long addrIn, long addrOut, int type, double gamma);
}
