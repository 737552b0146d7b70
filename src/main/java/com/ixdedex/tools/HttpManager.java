/*
 * Posts one user-data record per DiaoyanGood call through FinalHttp to saveUserData.php under
 * http_head. It sends goodid as name, type as text, and the int stored under "username" in the
 * "diaoyan" MyShared store. The call returns at once; the reply is only logged through LogCat.aaa,
 * and failures are ignored.
 */
package com.ixdedex.tools;

import android.content.Context;

import com.ixdedex.data.MyShared;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpManager {
	public final static String http_head = "http://www.api-server.example";
	public static String changjingid = "";

	public static void DiaoyanGood(Context context, final int type,
			String goodid) {
		AjaxParams params = new AjaxParams();
		MyShared mshared = new MyShared("diaoyan", context);
		params.put("name", goodid);
		params.put("type", type + "");
		params.put("username", mshared.getInt("username") + "");
		FinalHttp fh = new FinalHttp();
		fh.post(HttpManager.http_head + "/saveUserData.php?", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						LogCat.aaa(t.toString());
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}

				});
	}

}
