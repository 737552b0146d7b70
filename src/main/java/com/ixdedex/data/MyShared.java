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
	public void put(String str,String mstr){
		edi.putString(str, mstr);
		edi.commit();
	}
	public void put(String str,int mstr){
		edi.putInt(str, mstr);
		edi.commit();
	}
	public void put(String str,boolean mstr){
		edi.putBoolean(str, mstr);
		edi.commit();
	}
	public void put(String str,Long mstr){
		edi.putLong(str, mstr);
		edi.commit();
	}
	public void put(String str,Float mstr){
		edi.putFloat(str, mstr);
		edi.commit();
	}
	
	public String getStr(String str){
		return sp.getString(str, "0");
	}
	public int getInt(String str){
		return sp.getInt(str, 0);
	}
	public boolean getboolean(String str){
		return sp.getBoolean(str, false);
	}
	public Long getLong(String str){
		return sp.getLong(str, 0l);
	}
	public Float getFloat(String str){
		return sp.getFloat(str, (float) 0);
	}
	
}
