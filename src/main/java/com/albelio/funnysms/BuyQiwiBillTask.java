/*
 * Asks the activity to request a bill for the user in the background, with the user id shown in
 * the progress dialog meanwhile, and reports success or failure as a toast. Unlike the balance
 * tasks, it calls an instance method of the activity from the worker thread.
 */
package com.albelio.funnysms;

import android.os.AsyncTask;
import android.widget.Toast;

final class BuyQiwiBillTask extends AsyncTask {

    final BuyQiwiActivity activity;

    @Override
    protected final void onPreExecute() {
        activity.progressDialog.setMessage(String.format(
                activity.getString(R.string.qiwi_bill), activity.userId));
        activity.progressDialog.show();
    }

    BuyQiwiBillTask(BuyQiwiActivity buyQiwiActivity) {
        activity = buyQiwiActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        // Only the first parameter is used.
        return activity.requestQiwiBill(values[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String value = (String) result;
        super.onPostExecute(value);
        activity.progressDialog.dismiss();
        // A reply such as "qiwi:0" splits into ["qiwi", "0"] and counts as success. "qiwi:5", or
        // any reply without "qiwi:", gets the error toast that names the user id.
        if (value.contains("qiwi:")) {
            String[] response = value.split(":");
            if (response[1].equalsIgnoreCase("0")) {
                Toast.makeText(activity, String.format(activity.getString(R.string.qiwi_ok),
                                                       activity.userId), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, String.format(activity.getString(R.string.qiwi_error),
                                                       activity.userId), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, String.format(activity.getString(R.string.qiwi_error),
                                                   activity.userId), Toast.LENGTH_LONG).show();
        }
    }
}
