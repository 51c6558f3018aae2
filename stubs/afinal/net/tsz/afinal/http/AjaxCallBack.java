/*
 * Stand-in for the afinal library's AjaxCallBack (net.tsz.afinal), which no registry serves:
 * the answer to a FinalHttp request, called on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
