/*
 * Exercises the Login screen against the backend started by BackendTestBase. A first login
 * registers a phone, a wrong password is refused, and the remember prompt sends a password. A
 * saved account logs in by itself after its delay, and an offline click shows no internet.
 */
package com.albelio.funnysms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends BackendTestBase {

    private static Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Remember takes two clicks: the button, then the positive button of the dialog it opens.
     */
    private static void clickRemember(Login login) {
        login.findViewById(R.id.buttonRemember).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void registersANewPhoneThenRefusesAWrongPassword() {
        String phone = newPhone();
        Login login = open();
        type(login, R.id.editPhone, phone);
        type(login, R.id.editPassword, "secret");
        // No delay has passed, so this is the click path, not the auto-login; the phone is new, so
        // this login registers it.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(text(R.string.login_ok), toast());
        SharedPreferences settings = login.getSharedPreferences("settings", 0);
        assertEquals(phone, settings.getString("phone", null));
        assertEquals("secret", settings.getString("password", null));

        type(login, R.id.editPassword, "wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(text(R.string.wrong_credentials), toast());
        // RegisterTask saves only on ":ok:", so the refused login leaves the earlier password in
        // place.
        assertEquals("secret", settings.getString("password", null));
    }

    @Test
    public void remindsThePasswordOfATypedPhone() {
        String phone = newPhone();
        MobileApi.post("register.php", "phone", phone, "password", "secret");
        Login login = open();
        type(login, R.id.editPhone, phone);
        clickRemember(login);
        assertEquals(text(R.string.password_sent), toast());

        // With the phone field empty, the toast is error_phone_remember instead.
        type(login, R.id.editPhone, "");
        clickRemember(login);
        assertEquals(text(R.string.error_phone_remember), toast());
    }

    @Test
    public void logsInBySelfWithASavedAccount() {
        String phone = newPhone();
        saveAccount(phone, "secret");
        Login login = open();
        assertEquals(phone, ((EditText) login.findViewById(R.id.editPhone)).getText().toString());
        // Two seconds passes the 1.5 s delay that Login posts, so the auto-login runs; tasks run
        // at once under BackendTestBase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(text(R.string.login_ok), toast());
    }

    @Test
    public void offlineClickSaysNoInternetAndStopsAutoLogin() {
        saveAccount(newPhone(), "secret");
        Login login = open();
        ConnectivityManager connectivity = (ConnectivityManager) login
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes MobileApi.isOnline false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(text(R.string.no_internet), toast());

        // With the network back and the 1.5 s delay past, the latest toast is still no_internet,
        // which shows the delayed login produced no new toast.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(text(R.string.no_internet), toast());
    }
}
