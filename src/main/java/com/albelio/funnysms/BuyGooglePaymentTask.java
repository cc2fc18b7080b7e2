/*
 * Reports a purchase to the server through BuyGoogleActivity.checkPayment while the activity's
 * shared progress dialog is shown, then tells the user the outcome in a toast. On success it
 * chains a BuyGoogleBalanceTask so the balance label refreshes.
 */
package com.albelio.funnysms;

import android.os.AsyncTask;
import android.widget.Toast;

final class BuyGooglePaymentTask extends AsyncTask {

    final BuyGoogleActivity activity;

    @Override
    protected final void onPreExecute() {
        activity.progressDialog.setMessage(activity.getString(R.string.purchasing));
        activity.progressDialog.show();
    }

    BuyGooglePaymentTask(BuyGoogleActivity buyGoogleActivity) {
        activity = buyGoogleActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Expects two strings in this order: the encoded purchase data, then its signature, as
        // InventoryQueryListener passes them.
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        return BuyGoogleActivity.checkPayment(values[0], values[1]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String value = (String) result;
        super.onPostExecute(value);
        activity.progressDialog.dismiss();
        // Any reply containing ":ok:" counts as success. The follow-up balance task needs the
        // activity's userId and userKey to be set by this point.
        if (value.contains(":ok:")) {
            BuyGoogleBalanceTask task = new BuyGoogleBalanceTask(activity);
            task.execute(new String[]{activity.userId, activity.userKey});
            Toast.makeText(activity,
                           activity.getString(R.string.payment_compelete),
                           Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(activity,
                           activity.getString(R.string.payment_error),
                           Toast.LENGTH_LONG)
                    .show();
        }
    }
}
