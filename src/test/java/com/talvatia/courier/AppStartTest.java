package com.talvatia.courier;

import android.app.Activity;
import android.widget.EditText;

import com.talvatia.courier.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void withNoCourierStoredTheAppStartsAtTheLoginScreen() throws Exception {
        Activity shown = AppRun.start();

        assertTrue(shown.getApplication() instanceof CustomApplication);
        assertEquals(LoginActivity.class, shown.getClass());
        EditText account = shown.findViewById(R.id.acount);
        EditText password = shown.findViewById(R.id.pass);
        assertNotNull(account);
        assertNotNull(password);
        // the analytics and push SDKs start with the app and show nothing over it
        assertNull(ShadowToast.getTextOfLatestToast());
        // the login screen asks the server for a newer version as it opens
        assertTrue(AppRun.waitFor(() -> AppRun.backend.requests.stream()
                .anyMatch(r -> "sysUpdate".equals(r.get("action")))));
    }
}
