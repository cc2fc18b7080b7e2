/*
 * Shows the account balance and settles store purchases for the account saved in the "settings"
 * preferences. onCreate reads the saved phone and password and starts a BuyGoogleBalanceTask with
 * them. It then sets up the BillingHelper and, only once setup succeeds, queries the inventory
 * with an InventoryQueryListener bound to this activity. The static helpers wrap MobileApi
 * requests, so each returns the reply's first line, or "" when the request fails.
 */
package com.albelio.funnysms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Purchase;

public class BuyGoogleActivity extends Activity {

    ProgressDialog progressDialog;
    String userId;
    String userKey;
    BillingHelper helper;

    /**
     * Only reports failures; a successful consume needs no further step here.
     */
    final BillingHelper.OnConsumeFinishedListener setupFinishedListener =
            new BillingHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, BillingResult result) {
                    if (result.isFailure()) {
                        logError("Failed to consume: " + result);
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_google);
        progressDialog = new ProgressDialog(this);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        userId = settings.getString("phone", "");
        userKey = settings.getString("password", "");
        // The task takes the phone first, then the password; empty strings go through when nothing
        // is saved.
        new BuyGoogleBalanceTask(this).execute(new String[]{userId, userKey});

        helper = new BillingHelper(this);
        helper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A failed setup stops here, so the inventory is never queried.
                if (result.isFailure()) {
                    logError("Failed to set up billing: " + result);
                    return;
                }
                helper.queryInventoryAsync(new InventoryQueryListener(BuyGoogleActivity.this));
            }
        });
    }

    static String checkBalance(String userId, String userKey) {
        return BuyQiwiActivity.checkBalance(userId, userKey);
    }

    static String checkPayment(String data, String signature) {
        return MobileApi.post("checkpayment.php", "data", data, "signature", signature);
    }

    static void logError(String message) {
        Log.e("SMSFunny", "Error: " + message);
    }
}
