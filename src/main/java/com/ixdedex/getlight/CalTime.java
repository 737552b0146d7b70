/*
 * Measures wall-clock milliseconds from start, or construction, to calout, and logs the label
 * followed by the count under debugOutput.
 */
package com.ixdedex.getlight;

import android.util.Log;

import java.util.Date;

public class CalTime
{
	Date date0;
	String m_str;
	public  CalTime()
	{
		date0 = new Date();
	}	
	
	public void start(String str)
	{
		date0 = new Date();
		m_str = str;
	}

	public void calout()
	{
		Date date1 = new Date();
		long elapsed = date1.getTime() - date0.getTime();
		log(m_str+elapsed);
	}

	void log(String str)
	{
		Log.i("debugOutput", str);
	}
}
