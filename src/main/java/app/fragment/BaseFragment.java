/*
 * Base for screens that inflate a layout chosen by the subclass, receive network results as the
 * ApiClient callback, and report page visibility to MobclickAgent. onCreateView reads getPageName
 * and getLayoutId, stores the inflated view in rootView, then calls initView, so findView works
 * from initView onward. Request start, success and failure events drive one reusable loading
 * dialog. A 5348 failure code sends the user to LoginActivity and marks the session logged out.
 * The pageStarted flag pairs page start and end events across resume, pause and hide changes.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.umeng.analytics.MobclickAgent;

import app.config.Session;
import app.network.ApiClient;
import app.util.AppConstants;
import app.util.NetworkUtils;
import app.courier.core.dialog.LoadingDialog;

/**
 * dec : fragment的父类
 */
public abstract class BaseFragment extends Fragment implements
    ApiClient.ResultCallback<XmlNodeData>, AppConstants.HttpKeys {

  /**
   * Set in onCreateView before initView runs. findView reads it, so it is null until then.
   */
  public View rootView;
  public LoadingDialog progressDialog;
  public String pageName;
  /**
   * Becomes true on the first resume while visible. Until then, hide changes send no page events,
   * so no end is logged for a page that never started.
   */
  public boolean pageStarted;

  /**
   * 检查网络是否可用
   *
   * @param toast
   * @return true:可用，false:不可用
   */
  public boolean checkNetwork(boolean toast) {
    // With toast false the availability check is skipped and true is returned.
    if (toast && !NetworkUtils.isNetworkAvailable()) {
      showToast("\u4eb2\uff0c\u8bf7\u6253\u5f00\u4f60\u7684\u7f51\u7edc\u540e\u518d\u8bd5");
      return false;
    }
    return true;
  }

  public View findView(int resId) {
    return rootView.findViewById(resId);
  }

  /**
   * Exceptions from dismiss are swallowed, so a failed dismissal does not propagate into the
   * request callbacks that call this.
   */
  public void dismissProgress() {
    if (progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (Exception ex) {
      }
    }
  }

  @Override
  public void onRequestFailure(HttpUri uri, String code, String message,
      XmlNodeData node) {
    dismissProgress();
    showToast(message);
    if (ApiClient.ResultCodes.CODE_ERROR_5348.equals(code)) {
      Context context = getContext();
      // With no attached context, the application context starts LoginActivity. Starting an
      // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
      if (context == null) {
        context = CustomApplication.getInstance();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
      } else {
        startActivity(new Intent(context, LoginActivity.class));
      }
      // The session is marked logged out on both branches, after the login screen has been
      // launched.
      Session.setLoggedIn(false);
    }

  }

  @Override
  public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
    dismissProgress();
  }

  @Override
  public void onRequestStart(HttpUri uri, boolean showProgress) {
    if (showProgress) {
      showProgress();
    }
  }

  public void showProgress() {
    // Created once per fragment and reused. The message is reset on every show.
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(getActivity(),R.style.Theme_CustomDialog);
    }
    progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
    progressDialog.show();
  }

  public void showToast(String message) {
    CustomApplication.getInstance().showToast(message);
  }

  /**
   * When uploadSt is 1, an update dialog opens, and its confirm button opens uploadUrl through
   * ACTION_VIEW. Otherwise a toast appears only when checkVersion is true, so a silent check shows
   * nothing.
   */
  public void checkUpdate(XmlNodeData node, boolean checkVersion) {
    int uploadSt = node.getInteger("uploadSt"); // 1:有新版本
    if (uploadSt == 1) {
      final String uploadUrl = node.getText("uploadUrl"); // 下载路径
      final String uploadDesc = node.getText("uploadDesc"); // 升级描述
      final Dialog dialog = new Dialog(getActivity(),R.style.Theme_CustomDialog);
      dialog.setContentView(R.layout.dialog_default_layout);
      TextView view = dialog.findViewById(R.id.message);
      view.setText("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u662f\u5426\u66f4\u65b0\uff1f\n\n" + uploadDesc);
      dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          Uri uri = Uri.parse(uploadUrl);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          startActivity(intent);
        }
      });
      dialog.show();
      View linearLayout = dialog.findViewById(R.id.content_view);
      Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_animation);
      linearLayout.startAnimation(animation);

    } else if (checkVersion) {
      showToast("\u5f53\u524d\u7248\u672c\u5df2\u7ecf\u4e3a\u6700\u65b0\u7248\u672c\u4e86");
    }
  }

  public abstract String getPageName();

  public abstract int getLayoutId();

  public abstract void initView();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    pageName = getPageName();
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(getLayoutId(), container, false);
    initView();
    return rootView;
  }


  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hidden fragments stay resumed, so hide changes stand in for pause and resume in page
    // tracking.
    if (pageStarted) {
      if (hidden) {
        MobclickAgent.onPageEnd(pageName);
      } else {
        MobclickAgent.onPageStart(pageName);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // A hidden page already logged its end in onHiddenChanged, so ending it again is skipped.
    if (!isHidden()) {
      MobclickAgent.onPageEnd(pageName);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isHidden()) {
      pageStarted = true;
      MobclickAgent.onPageStart(pageName);
    }
  }
}
