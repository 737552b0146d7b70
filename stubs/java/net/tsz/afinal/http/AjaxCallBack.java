// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (result of a FinalHttp request, on the main thread).
package net.tsz.afinal.http;

/**
 * There is no onStart or onLoading, which afinal's callback has.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
