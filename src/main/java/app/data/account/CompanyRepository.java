/*
 * Fetches the company list by posting empty new params to HttpUri.COMPANY_CHOOSE without a loading
 * indicator.
 */
package app.data.account;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.contract.account.CompanyContract;
import app.network.ApiClient;

import java.util.Map;

public class CompanyRepository implements CompanyContract.CompanyPresenter {

    @Override
    public void loadCompanies(ApiClient.ResultCallback<XmlNodeData> callback) {
        Map<String, String> params = ApiClient.newParams();
        ApiClient.postXmlCached(HttpUri.COMPANY_CHOOSE, params, callback, false);
    }

    /**
     * Empty, so the repository keeps no view reference.
     */
    @Override
    public void bind(CompanyContract.CompanyView view) {

    }
}
