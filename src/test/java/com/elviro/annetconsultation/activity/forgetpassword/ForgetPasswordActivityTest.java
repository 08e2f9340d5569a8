/*
 * Robolectric tests for the password-reset screen, reached by clicking the forgot-password link on
 * LoginActivity and run against the stub server. They cover an unknown phone being sent to
 * registration and a server error closing the loading dialog. They also cover the local refusals
 * that come before any request, a wrong code, and a successful reset after which only the new
 * password logs in.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.AppTestSupport;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.core.SessionCache;
import com.elviro.annetconsultation.wyyl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    /**
     * Phone used for the code request, the reset and the final logins; a successful reset is
     * expected to set the session user id to 10003.
     */
    private static final String PHONE = "13800000003";
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // The activity is built from the intent LoginActivity actually started, which also checks
        // that the link targets this screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void requestCode(String phone) {
        fill(R.id.et_forget_password_phone, phone);
        activity.findViewById(R.id.btn_forget_password_identifying).performClick();
    }

    private void modify(String code, String password, String confirm) {
        fill(R.id.et_forget_password_identify_code, code);
        fill(R.id.et_forget_password_new_password, password);
        fill(R.id.et_forget_password_confirm_password, confirm);
        activity.findViewById(R.id.btn_forget_password_instant_modify).performClick();
    }

    /**
     * A refusal means the given message is the latest toast and no activity was started.
     */
    private void assertRefused(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The toast count is taken before the click so the wait ends either when login finishes
     * (success) or when a new toast appears (failure).
     */
    private static boolean logsIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login.isFinishing();
    }

    @Test
    public void unknownPhoneOpensRegister() {
        requestCode("13999999999");
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No code may be recorded for a number the server does not know.
        assertNull(UserApi.sentCodes.get("13999999999"));
    }

    @Test
    public void aResetFailingOnTheServerClosesItsLoadingAndSaysSo() throws Exception {
        StubServer server = AppTestSupport.server();
        // Only paths ending in /forgetPwd get a 500; every other request under /resetdown gets
        // ok(null). Pointing server_address at that prefix makes just the reset call fail.
        server.route("/resetdown", r -> r.path.endsWith("/forgetPwd") ? StubServer.Reply.status(500) : StubServer.Reply.ok(null));
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_address", server.baseUrl() + "/resetdown").commit();
        fill(R.id.et_forget_password_phone, PHONE);
        modify("123456", "Annet2024x", "Annet2024x");
        AppTestSupport.waitFor(() -> activity.getString(R.string.no_net_work_retry).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must both show the retry message and dismiss the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusalsThenResetLogsInWithTheNewPassword() {
        // Any earlier code is dropped so that the value read after the 验证码已发送 toast comes from
        // this request.
        UserApi.sentCodes.remove(PHONE);
        requestCode(PHONE);
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = UserApi.sentCodes.get(PHONE);

        // The refusals are checked in this order: empty code, empty confirmation, mismatch, weak
        // password. Each leaves the screen open with its own toast.
        modify("", "Annet2024x", "Annet2024x");
        assertRefused(R.string.identifying_code_not_empty);
        modify(code, "Annet2024x", "");
        assertRefused(R.string.new_passwords_not_empty);
        modify(code, "Annet2024x", "Annet2024y");
        assertRefused(R.string.twice_password_not_same);
        modify(code, "abcdefgh", "abcdefgh");
        assertRefused(R.string.password_weak);
        // A weak password also puts the password_no text in the tip view.
        assertEquals(activity.getString(R.string.password_no),
                ((TextView) activity.findViewById(R.id.tv_forget_password_tip)).getText().toString());

        // Picks a six-digit value that is sure to differ from the real code.
        String wrong = code.equals("000000") ? "111111" : "000000";
        int toasts = ShadowToast.shownToastCount();
        modify(wrong, "Annet2024x", "Annet2024x");
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the real code the reset succeeds, the screen finishes and MainActivity starts.
        modify(code, "Annet2024x", "Annet2024x");
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10003", SessionCache.getUserId());

        // After the reset, logging in with annet789 must fail and logging in with the new password
        // must succeed.
        assertFalse(logsIn("annet789"));
        assertTrue(logsIn("Annet2024x"));
    }
}
