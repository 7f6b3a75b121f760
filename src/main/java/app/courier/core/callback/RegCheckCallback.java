/*
 * Handles the step-2 real-name check of registration. On acceptance it moves both the step
 * indicator and the screen to step 3. On any refusal it shows the reason, and when the code is
 * 5104 it also stores a lock for the current day in the saved UnauthorizedModel.
 */
package app.courier.core.callback;

import com.talvatia.courier.activity.NewRegistActivity;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.Calendar;

import app.network.ApiClient;

/**
 * NewRegistActivity's step 2 (FACE_REG_INF_CHECK): accepted real-name details open step 3 (face
 * capture). A refusal shows the reason; 5104 (attempts used up) saves the same-day lock as the
 * real-name screen does.
 */
public class RegCheckCallback implements ApiClient.ResultCallback<XmlNodeData> {
    public NewRegistActivity activity;

    public RegCheckCallback(NewRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        // The indicator is updated before the step itself, the same order that step 1 uses.
        activity.updateStepIndicator(3);
        activity.setStep(3);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
        activity.showToast(rDesc);
        if ("5104".equals(rcd)) {
            UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(activity);
            // When nothing is saved yet, the new record takes its userId from the screen's
            // in-memory model, which step 1 filled.
            if (model == null) {
                model = new UnauthorizedModel();
                model.userId = activity.unauthorizedModel.userId;
            }
            model.transfinite = true;
            // Storing the year together with the day of year keeps day 40 of one year apart from
            // day 40 of the next.
            Calendar calendar = Calendar.getInstance();
            model.year_int = calendar.get(Calendar.YEAR);
            model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            UnauthorizedModel.saveUnauthorizedModel(activity, model);
        }
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
    }
}
