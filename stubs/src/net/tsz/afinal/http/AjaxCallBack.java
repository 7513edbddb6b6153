// Stands in for afinal's AjaxCallBack: the result of a FinalHttp request, delivered on the main thread.
package net.tsz.afinal.http;

/**
 * Only success and failure are reported here; afinal also calls onStart and onLoading.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
