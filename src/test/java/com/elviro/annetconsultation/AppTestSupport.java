/*
 * Shared helpers for Robolectric tests. server() starts one StubServer and keeps it for the life
 * of the JVM. Whenever Robolectric hands out a new Application, it cancels every queued Volley
 * request, and on each call it writes the server's base URL into the "settings" preferences under
 * "server_address". login() fills LoginActivity's form with seeded credentials and builds the
 * MainActivity that the login starts. waitFor() pumps the main looper and polls a condition, which
 * lets tests wait for replies that arrive asynchronously. message, custom and text build IM
 * messages that tests deliver or compare.
 */
package com.elviro.annetconsultation;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.http.HttpManager;
import com.elviro.annetconsultation.wyyl.R;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once, points the app at it, and waits for replies on the main thread. */
public final class AppTestSupport {
    /**
     * Created on the first call and never replaced, so one server and its stored data outlive
     * individual tests and their Application objects.
     */
    private static StubServer server;
    /**
     * The Application seen on the previous call, compared by identity; a different object means a
     * new test has begun.
     */
    private static Object lastApplication;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start();
        }
        // Runs once per Application, so requests queued by the previous test are cancelled before
        // this test sends any.
        if (lastApplication != RuntimeEnvironment.getApplication()) {
            lastApplication = RuntimeEnvironment.getApplication();
            cancelEarlierTestsRequests();
        }
        // Written on every call because each test starts with fresh preferences. commit() stores
        // the value synchronously, so the address is in place before the caller sends a request.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_address", server.baseUrl()).commit();
        return server;
    }

    /** A reply to an earlier test's request must not reach this test's main looper: cancel them all. */
    private static void cancelEarlierTestsRequests() {
        try {
            // The queue is read reflectively from HttpManager's field named queue. If that field
            // is missing, the ReflectiveOperationException surfaces as IllegalStateException.
            java.lang.reflect.Field queue = HttpManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(HttpManager.getInstance())).cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in as the first seeded user and opens the MainActivity that the login starts. */
    public static MainActivity login() throws IOException {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("annet123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen is finishing only after the server's reply has been handled, so by then
        // the Intent for the next screen has been recorded on its shadow.
        waitFor(login::isFinishing);
        // getNextStartedActivity supplies the Intent the login started, with its extras, so
        // MainActivity is built as the app launched it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time: 10_000 ms, or roughly 500 checks at 20 ms
        // each, fewer when idling itself takes time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs queued main-thread work first, such as network callbacks Volley posts to the
            // main thread, so the condition sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after the last idle before the deadline fails, so
            // a result that lands just in time still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause lets background threads, such as network calls to the server, make
                // progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An IM message holding the elements in order. */
    public static TIMMessage message(TIMElem... elems) {
        TIMMessage message = new TIMMessage();
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
        return message;
    }

    public static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        // UTF-8 matches the charset that readers of custom data use to decode it, such as
        // ChatConsultationTest.sent.
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    public static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }
}
