/*
 * Robolectric tests of the login screen. Each test types into the phone and password fields, taps
 * login, and checks the result. A good login stores the user in SessionCache, opens MainActivity
 * and connects IM. A wrong password shows the failure toast and keeps the screen. An empty field
 * is refused with a toast and nothing is started.
 */
package com.elviro.annetconsultation.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.tencent.ImState;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Brings up the test server before the screen exists, so the login request has a server to
        // reach.
        AppTestSupport.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodCredentialsOpenMainActivity() {
        // Reset first, so the final wait proves that this login connected IM.
        ImState.isConnected = false;
        login("13800000001", "annet123");
        // The login completes asynchronously, so the test polls until the screen finishes.
        AppTestSupport.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", SessionCache.getUserId());
        assertEquals("张医生", SessionCache.getUserName());
        AppTestSupport.waitFor(() -> ImState.isConnected);
    }

    @Test
    public void wrongPasswordStaysWithToast() {
        login("13800000001", "wrong");
        // The failure toast comes only after the server answers, so the test waits for it.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        login("13800000001", "");
        // No wait is needed: the empty-field toast appears synchronously on the tap.
        assertEquals(activity.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        login("", "annet123");
        // Each refused empty field shows its own toast, so two taps give two toasts.
        assertTrue(ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
