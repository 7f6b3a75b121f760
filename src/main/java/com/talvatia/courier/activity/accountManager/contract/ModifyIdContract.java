/*
 * Declares the roles for the identity and company step. Its view extends the cell phone view, so
 * it can navigate as well as show a company list. The presenter loads and records companies,
 * writes into a bound text view and submits two identity image URLs with a flag.
 */
package com.talvatia.courier.activity.accountManager.contract;

import android.widget.TextView;

import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.mvp.IBasePresenter;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.http.HttpRequest2;
import app.courier.core.mvp.BaseModel;

import java.util.List;

public interface ModifyIdContract {
    interface View2 extends ModifyCellPhoneContract.View2{
        void showCompanies(List<CompanyModel> companies);
    }

    interface Model extends BaseModel<IPresenter>{
        void queryCompanies(HttpRequest2.RequestCallback<XmlNodeData> callback);
    }

    interface IPresenter extends IBasePresenter<View2>{
        void submitIdentity(String idFrontUrl,String idBackUrl,boolean isInKindPass);
        void loadCompanies();
        void selectCompany(CompanyModel selected);
        /**
         * The presenter keeps this TextView and writes into it directly, not through a View2
         * method.
         */
        void bindCompanyView(TextView textView);
    }
}
