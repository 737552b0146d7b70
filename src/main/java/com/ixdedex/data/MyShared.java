/*
 * Wraps one private SharedPreferences file, named by the constructor argument, with typed put and
 * get helpers that share a single editor. Each put commits at once, synchronously on the calling
 * thread.
 */
package com.ixdedex.data;

import android.content.Context;
import android.content.SharedPreferences;

public class MyShared {
	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor edi;
	String name;
	public MyShared(String mname,Context mcontext){
		name = mname;
		context = mcontext;
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		edi = sp.edit();
	}
	public void put(String key,String value){
		edi.putString(key, value);
		edi.commit();
	}
	public void put(String key,int value){
		edi.putInt(key, value);
		edi.commit();
	}
	public void put(String key,boolean value){
		edi.putBoolean(key, value);
		edi.commit();
	}
	public void put(String key,Long value){
		edi.putLong(key, value);
		edi.commit();
	}
	public void put(String key,Float value){
		edi.putFloat(key, value);
		edi.commit();
	}
	
	/**
	 * A missing key gives a fixed default ("0" for strings, 0 for numbers, false for booleans), so
	 * a stored default can't be told apart from an absent key.
	 */
	public String getStr(String key){
		return sp.getString(key, "0");
	}
	public int getInt(String key){
		return sp.getInt(key, 0);
	}
	public boolean getboolean(String key){
		return sp.getBoolean(key, false);
	}
	public Long getLong(String key){
		return sp.getLong(key, 0L);
	}
	public Float getFloat(String key){
		return sp.getFloat(key, 0f);
	}
	
}
