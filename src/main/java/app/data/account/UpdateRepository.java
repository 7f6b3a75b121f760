/*
 * Posts account updates with attached files through ApiClient.postXmlWithFilesCached: update goes
 * to HttpUri.UPD_ID, updatePhone to HttpUri.UPDATE_PHONE.
 */
package app.data.account;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.contract.account.AccountContract;
import app.network.ApiClient;

import java.util.HashMap;

/**
 * Network-backed data layer for the account feature flow.
 */
public class UpdateRepository implements AccountContract.UpdatePresenter {

    /**
     * Empty, so no view is retained.
     */
    @Override
    public void bind(AccountContract.FaceView view) {

    }
    @Override
    public void update(HashMap<String, String> params, HashMap<String, String> filePaths, ApiClient.ResultCallback<XmlNodeData> callback) {
        // The loading flag is always false here, so the caller's UpdateActions handles
        // showLoading.
        ApiClient.postXmlWithFilesCached(HttpUri.UPD_ID, params, filePaths, callback, false);
    }

    @Override
    public void updatePhone(HashMap<String, String> params, HashMap<String, String> filePaths, ApiClient.ResultCallback<XmlNodeData> callback) {
        ApiClient.postXmlWithFilesCached(HttpUri.UPDATE_PHONE, params, filePaths, callback, false);
    }
}
