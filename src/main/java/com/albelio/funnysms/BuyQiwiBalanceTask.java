/*
 * Fetches the balance through BuyQiwiActivity.checkBalance on a background thread and fills the
 * activity's balance label with it. When the reply does not look like a balance, the label shows
 * the error text instead.
 */
package com.albelio.funnysms;

import android.os.AsyncTask;
import android.widget.TextView;

final class BuyQiwiBalanceTask extends AsyncTask {

    final BuyQiwiActivity activity;

    BuyQiwiBalanceTask(BuyQiwiActivity buyQiwiActivity) {
        activity = buyQiwiActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        return BuyQiwiActivity.checkBalance(values[0], values[1]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String tmp = (String) result;
        super.onPostExecute(tmp);
        TextView textBalance = (TextView) activity
                .findViewById(R.id.textBalanceBuy);
        // A reply of 1 to 14 characters is taken as the balance, so "0" is shown. An empty reply,
        // or one of 15 or more characters, shows the error text.
        if (tmp.length() != 0 && tmp.length() < 15) {
            textBalance.setText(String.format(
                    activity.getString(R.string.balance), tmp));
        } else {
            textBalance.setText(String.format(
                    activity.getString(R.string.balance),
                    activity.getString(R.string.error_retrieve_balance)));
        }
    }
}
