/*
 * Checks ChangePassword against the backend that BackendTestBase starts, with each test on a fresh
 * phone whose saved and registered password is "old".
 */
package com.albelio.funnysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePasswordTest extends BackendTestBase {

    private static ChangePassword open(String phone) {
        saveAccount(phone, "old");
        return Robolectric.buildActivity(ChangePassword.class).setup().get();
    }

    /**
     * Fills the three password fields, clicks change, and returns the latest toast once queued
     * main-thread work has run.
     */
    private static String change(ChangePassword screen, String old, String password, String repeat) {
        type(screen, R.id.editPassword_old, old);
        type(screen, R.id.editPassword, password);
        type(screen, R.id.editPassword_repeat, repeat);
        screen.findViewById(R.id.buttonChange).performClick();
        return toast();
    }

    @Test
    public void changesTheSavedPassword() {
        String phone = newPhone();
        ChangePassword screen = open(phone);
        assertEquals(text(R.string.password_changed), change(screen, "old", "new", "new"));
        assertEquals("new", screen.getSharedPreferences("settings", 0).getString("password", null));
        assertTrue(screen.isFinishing());
        // Registering again with "new" must succeed, so the server, not just the preferences,
        // holds the new password.
        assertEquals(":ok:", MobileApi.post("register.php", "phone", phone, "password", "new"));
    }

    @Test
    public void refusesDifferingPasswordsAWrongOldOneAndABlockedAccount() throws Exception {
        String phone = newPhone();
        ChangePassword screen = open(phone);
        assertEquals(text(R.string.passwords_not_same), change(screen, "old", "new", "other"));
        assertEquals(text(R.string.wrong_credentials), change(screen, "wrong", "new", "new"));
        // Blocks the account on the operator side, so the last attempt gets user_blocked even
        // though its old password is right.
        operator("block", "phone=" + phone);
        assertEquals(text(R.string.user_blocked), change(screen, "old", "new", "new"));
        // None of the three refusals may touch the saved password.
        assertEquals("old", screen.getSharedPreferences("settings", 0).getString("password", null));
    }
}
