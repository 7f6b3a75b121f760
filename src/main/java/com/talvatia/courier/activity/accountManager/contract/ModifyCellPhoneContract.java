/*
 * Declares the roles for changing the cell phone number. The model requests a code with body
 * parameters and a boolean flag, and the presenter builds a styled hint and performs the change
 * with the code, captcha and old token. The view can start another activity or react to dismissal.
 */
package com.talvatia.courier.activity.accountManager.contract;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;

import com.talvatia.courier.mvp.IBasePresenter;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.http.HttpRequest2;
import app.courier.core.mvp.BaseModel;
import app.courier.core.mvp.BaseView;

import java.util.Map;

public interface ModifyCellPhoneContract {
    interface View2 extends BaseView {
        void navigateTo(Intent intent,Class<? extends Activity> cls);
        void onDismissed();
    }

    interface Model extends BaseModel<IPresenter>{
        void requestCode(Map<String,String> bodyParams,HttpRequest2.RequestCallback<XmlNodeData> callback,boolean newCellPhone);
    }

    interface IPresenter extends IBasePresenter<View2>{
        SpannableString getSpannedHint();
        String getCellPhone();
        void changeCellPhone(String code,String captcha,String oldToken);
    }
}
