/*
 * Serves as the launch entry that routes the user onward and never stays on screen. A repeated
 * launcher intent or a bring-to-front launch finishes at once. Otherwise it triggers the province
 * data check and loads the stored UnauthorizedModel. Its userId, transfinite flag and stored
 * year/day-of-year, compared with today, choose between LoginActivity and UnauthorizedAct. The
 * activity then finishes and resets the logged-in flag.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.talvatia.courier.activity.register.UnauthorizedAct;
import com.talvatia.courier.model.UnauthorizedModel;

import app.config.Session;
import app.util.NavigationHelper;
import app.util.ProvinceUpdater;

import java.util.Calendar;

public class StartActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the app is already running and the launcher sends MAIN/LAUNCHER again, this
        // activity is not the task root. Finishing here leaves the existing task on top instead of
        // restarting it.
        if (!isTaskRoot()
                && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        // 从后台被带到前台时不重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        new ProvinceUpdater().checkProvinceUpdate(this);
        UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(this);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // With no stored model or an empty userId, the launch intent itself is retargeted to
        // LoginActivity, so its extras are carried along.
        if (unauthorizedModel == null || TextUtils.isEmpty(unauthorizedModel.userId)) {
            intent = getIntent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else if (unauthorizedModel.transfinite
                && (year > unauthorizedModel.year_int || dayOfYear > unauthorizedModel.dayOfYear)) {
            NavigationHelper.intentFor(this, UnauthorizedAct.class).start();
        } else if (!unauthorizedModel.transfinite) {
            NavigationHelper.intentFor(this, UnauthorizedAct.class).start();
        } else {
            intent = getIntent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }
        // Every path that reaches this point finishes the entry screen and leaves the session
        // marked logged out.
        this.finish();
        Session.setLoggedIn(false);
    }
}
