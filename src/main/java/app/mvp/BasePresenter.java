/*
 * Abstract presenter that acts as an API result callback and holds its view weakly.
 */
package app.mvp;

import app.network.ApiClient;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends MvpView2,T> implements ApiClient.ResultCallback<T> {

    public WeakReference<V>  viewRef;

}
