/*
 * Shared base for fragments. onCreateView asks the subclass for its page name and layout, inflates
 * the root and then calls initViews, so findView works from initViews onward. It reports page
 * start on resume or unhide and page end on pause or hide to the analytics agent. As a request
 * callback it shows a lazily created loading dialog when a request starts, closes it on success or
 * failure, toasts failure messages and sends the user to login for one response code. It also
 * offers an update prompt built from server data.
 */
package com.talvatia.courier.fragment;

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

import app.courier.core.AppData;
import app.courier.core.dialog.LoadingDialog;
import app.courier.core.network.HttpRequest2;
import app.courier.core.util.NetworkUtil;
import app.courier.core.util.PageHelper;

public abstract class BaseFragment extends Fragment implements HttpRequest2.RequestCallback<XmlNodeData>, PageHelper.Callback {
    public View rootView;//此Fragment界面根容器
    public boolean resumed;
    public String pageName;
    public LoadingDialog progressDialog;

    /**
     * Returns false and shows a toast only when showTips is set and no network is available; with
     * showTips false it returns true without checking.
     */
    public boolean checkNetwork(boolean showTips){
        if(showTips && !NetworkUtil.isNetworkAvailable()){
            showToast("亲，请打开你的网络后再试");
            return false;
        }
        return true;
    }

    public View findView(int resId){
        return rootView.findViewById(resId);
    }

    public abstract void initViews();

    public abstract String getPageName();

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = getPageName();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //切换Fragment
        if(resumed){//页面统计，如果当前Fragment已经显示过了（true）,则需要处理页面统计
            if(hidden){//隐藏了当前的Fragment
                MobclickAgent.onPageEnd(pageName);
            }else{//显示出了当前的Fragment
                MobclickAgent.onPageStart(pageName);
            }
        }

    }

    /**
     * A hidden fragment's page end was already reported by onHiddenChanged, so onPause reports
     * only for a visible one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(!isHidden()){//当前界面没有隐藏，则表示已经出现了
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()){
            resumed=true;//只要被resumed，就表示显示过此Fragment了
            MobclickAgent.onPageStart(pageName);
        }
    }

    /**
     * Does nothing when no dialog was ever created; any exception thrown by dismiss is swallowed.
     */
    public void dismissProgress(){
        if(progressDialog!=null){
            try{
                progressDialog.dismiss();
            }catch (Exception e){}
        }
    }

    @Override
    public void onRequestFailure(HttpUri requestUrl, String rspCd, String message, XmlNodeData requestParams) {
        dismissProgress();
        showToast(message);
        // For this response code the user is sent to LoginActivity and the logged-in flag is
        // cleared, after the failure message is toasted.
        if ("5348".equals(rspCd)) {
            Context context = getContext();
            // A detached fragment has no context, so the application context starts the activity,
            // and Android requires FLAG_ACTIVITY_NEW_TASK for starts from a non-activity context.
            if(context==null){
                context= CustomApplication.getInstance();
                Intent intent = new Intent(context,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                startActivity(new Intent(context, LoginActivity.class));
            }
            AppData.setLoggedIn(false);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri requestUrl, XmlNodeData responseData) {
        dismissProgress();
    }

    @Override
    public void onRequestLoading(HttpUri requestUrl, boolean isStart) {
        // Only the start of loading opens the dialog; closing it is left to the success and
        // failure callbacks.
        if(isStart){
            showProgress();
        }
    }

    public void showProgress() {
        // Created once, tied to the activity attached at that first call, and reused afterwards
        // with the same message.
        if(progressDialog==null){
            progressDialog=new LoadingDialog(getActivity(), R.style.Theme_CustomDialog);
        }
        progressDialog.setMessage("正在加载中...");
        progressDialog.show();
    }

    public void showToast(String toastStr) {
        CustomApplication.getInstance().showToast(toastStr);
    }

    /**
     * Reads uploadSt, uploadUrl and uploadDesc. An uploadSt of 1 opens a dialog whose confirm
     * button views uploadUrl through ACTION_VIEW; any other value only toasts, and only when
     * showLatest is set.
     */
    public void checkUpdate(XmlNodeData data, boolean showLatest){
        int uploadSt = data.getInteger("uploadSt");
        if(uploadSt==1){//需要更新
            final String apkUrl = data.getText("uploadUrl");
            String desc = data.getText("uploadDesc");
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dialog_default_layout);
            TextView msgView = (TextView) dialog.findViewById(R.id.message);
            msgView.setText("发现新版本，是否更新？\n\n"+desc);
            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Uri data = Uri.parse(apkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, data);
                    startActivity(intent);

                }
            });
            dialog.show();
            View contentView = dialog.findViewById(R.id.content_view);
            Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.my_animation);
            contentView.startAnimation(myAnimation);
        }else if(showLatest){//显示已经为最新版本了
            showToast("当前版本已经为最新版本了");
        }
    }

}
