/*
 * Declares the company-selection screen: CompanyView shows companies and binds a TextView,
 * CompanyActions receives the loaded list, and CompanyPresenter fetches it. CompanyActions extends
 * ProfileContract.ProfileActions, so company screens also provide navigate and finish2.
 */
package app.contract.account;

import android.widget.TextView;

import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.XmlNodeData;

import app.mvp.MvpView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import java.util.List;

/**
 * Business contract between the account UI and data layer.
 */
public interface CompanyContract {
    interface CompanyView extends MvpView<CompanyActions> {
        void showCompanies();

        void showCompanyInfo(String name, String website);

        void selectCompany(CompanyModel model);

        void bindCompanyView(TextView textView);
    }
    interface CompanyActions extends ProfileContract.ProfileActions {
        void showCompanyList(List<CompanyModel> companyArrayList);
    }
    interface CompanyPresenter extends PresenterBinder<CompanyView> {
        void loadCompanies(ApiClient.ResultCallback<XmlNodeData> resultCallback);
    }
}
