package com.ixdedex.ixdedex;
// throwaway: only the native loader of the real HomeActivity
public class HomeActivity {
	static {
		System.loadLibrary("getlightna");
	}
}
