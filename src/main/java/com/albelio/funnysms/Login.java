/*
 * Login screen that fills the phone and password fields from the "settings" preferences. When a
 * phone was saved, it logs in by itself after 1.5 s by running a RegisterTask with that phone. The
 * login and remember buttons share one click animation. The options menu opens ChangePassword,
 * BuyQiwiActivity or BuyGoogleActivity.
 */
package com.albelio.funnysms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

public class Login extends Activity {

    /**
     * SCREENS and SCREEN_TITLES are parallel: index i is both the menu item id and the screen that
     * item starts, so both arrays must keep the same order and length.
     */
    private static final Class<?>[] SCREENS = {ChangePassword.class,
            BuyQiwiActivity.class, BuyGoogleActivity.class};
    private static final int[] SCREEN_TITLES = {R.string.change_password,
            R.string.buy_qiwi, R.string.buy_google};

    boolean autoLoginEnabled = true;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        progressDialog = new ProgressDialog(this);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.click);
        findViewById(R.id.buttonLogin).setOnClickListener(
                new LoginClickListener(this, animation));
        findViewById(R.id.buttonRemember).setOnClickListener(
                new RememberPromptListener(this, animation));

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        final String phone = settings.getString("phone", "");
        ((EditText) findViewById(R.id.editPhone)).setText(phone);
        ((EditText) findViewById(R.id.editPassword)).setText(settings
                .getString("password", ""));
        if (settings.contains("phone")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay ends, not when it is scheduled, so clearing the flag
                    // or losing the network in the meantime cancels the attempt; RegisterTask
                    // takes the password from the field, not from here.
                    if (autoLoginEnabled && isOnline()) {
                        new RegisterTask(Login.this).execute(new String[]{phone});
                    }
                }
            }, 1500);
        }
    }

    boolean isOnline() {
        return MobileApi.isOnline(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SCREENS.length; i++) {
            menu.add(Menu.NONE, i, i, SCREEN_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SCREENS[item.getItemId()]));
        return true;
    }
}
