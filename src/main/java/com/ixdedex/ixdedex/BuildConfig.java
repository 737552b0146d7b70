package com.ixdedex.ixdedex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
