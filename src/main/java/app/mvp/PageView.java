/*
 * Callbacks a page view provides: show a message, report a request's error code and text, and set
 * or hide loading.
 */
package app.mvp;

import com.talvatia.courier.network.HttpUri;

/**
 * 一个页面content视图应实现的功能
 */
public interface PageView extends MvpView2 {

    void showMessage(String message);

    void handleRequestError(HttpUri uri, String errCode, String errMsg);

    void setLoadingState(boolean isLoading);

    void hideLoading();
}
