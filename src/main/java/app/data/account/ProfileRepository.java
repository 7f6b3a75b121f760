/*
 * Sends the verification check to HttpUri.GET_VERIFY_CHECK, passing the caller's params, callback
 * and loading flag through unchanged.
 */
package app.data.account;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.contract.account.ProfileContract;
import app.network.ApiClient;

import java.util.Map;

public class ProfileRepository implements ProfileContract.ProfilePresenter {

    /**
     * Empty, so no view is retained.
     */
    @Override
    public void bind(ProfileContract.ProfileView view) {

    }

    @Override
    public void checkVerify(Map<String, String> params, ApiClient.ResultCallback<XmlNodeData> callback, boolean showLoading) {
        ApiClient.postXmlCached(HttpUri.GET_VERIFY_CHECK, params, callback, showLoading);
    }
}
