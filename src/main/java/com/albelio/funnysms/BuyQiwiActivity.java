/*
 * Lets the saved account request a bill for a typed amount and shows its balance. onCreate loads
 * the phone and password from the "settings" preferences and wires the buy button to start a
 * BuyQiwiBillTask with the amount. It also starts a BuyQiwiBalanceTask at once. checkBalance posts
 * to getbalance.php and is shared with BuyGoogleActivity; requestQiwiBill posts to qiwibill.php
 * with this instance's saved credentials.
 */
package com.albelio.funnysms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class BuyQiwiActivity extends Activity {

    ProgressDialog progressDialog;
    String userId;
    String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_qiwi);
        progressDialog = new ProgressDialog(this);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        userId = settings.getString("phone", "");
        userKey = settings.getString("password", "");
        findViewById(R.id.buttonBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, not in onCreate, and passed on as raw text.
                String amount = ((EditText) findViewById(R.id.editAmount)).getText().toString();
                new BuyQiwiBillTask(BuyQiwiActivity.this).execute(new String[]{amount});
            }
        });
        new BuyQiwiBalanceTask(this).execute(new String[]{userId, userKey});
    }

    static String checkBalance(String userId, String userKey) {
        return MobileApi.post("getbalance.php", "phone", userId, "password", userKey);
    }

    String requestQiwiBill(String amount) {
        return MobileApi.post("qiwibill.php", "phone", userId, "password", userKey,
                "amount", amount);
    }
}
