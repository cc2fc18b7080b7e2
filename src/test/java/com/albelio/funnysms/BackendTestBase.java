package com.albelio.funnysms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobileapi.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the stand-in backend, started in this process. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    @BeforeClass
    public static void startBackend() throws IOException {
        StubServer.start();
    }

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A phone number that no earlier run has registered. */
    static String newPhone() {
        return "7" + (System.nanoTime() % 10000000000L);
    }

    /** Registers the phone with the backend and saves it as the app's account. */
    static void saveAccount(String phone, String password) {
        MobileApi.post("register.php", "phone", phone, "password", password);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("phone", phone).putString("password", password).commit();
    }

    /** The operator's side of the backend: /stub/block or /stub/message. */
    static void operator(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://www.messaging-service.example/stub/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    static String text(int id, Object... values) {
        return RuntimeEnvironment.getApplication().getString(id, values);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs what the main thread has queued; then the latest toast. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
