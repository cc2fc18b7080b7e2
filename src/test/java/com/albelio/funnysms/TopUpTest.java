/*
 * Checks both top-up screens against the backend that BackendTestBase starts. BuyQiwiActivity
 * shows a new account's zero balance and bills whole amounts only. BuyGoogleActivity credits an
 * owned store item, consumes it, and shows either the balance or a retrieval error.
 */
package com.albelio.funnysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.inapp.billing.util.BillingHelper;
import com.inapp.billing.util.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopUpTest extends BackendTestBase {

    /**
     * toast() is called for its side effect of running queued main-thread work, so the balance
     * text is read only after the balance task has posted its result; the returned toast is
     * discarded.
     */
    private static String balance(Activity screen) {
        toast();
        return ((TextView) screen.findViewById(R.id.textBalanceBuy)).getText().toString();
    }

    @Test
    public void qiwiShowsTheBalanceAndBillsAWholeAmountOnly() {
        String phone = newPhone();
        saveAccount(phone, "secret");
        BuyQiwiActivity screen = Robolectric.buildActivity(BuyQiwiActivity.class).setup().get();
        assertEquals(text(R.string.balance, "0"), balance(screen));

        type(screen, R.id.editAmount, "100");
        screen.findViewById(R.id.buttonBuy).performClick();
        assertEquals(text(R.string.qiwi_ok, phone), toast());
        type(screen, R.id.editAmount, "ten");
        screen.findViewById(R.id.buttonBuy).performClick();
        assertEquals(text(R.string.qiwi_error, phone), toast());
    }

    @Test
    public void googleCreditsAndConsumesAnOwnedItem() {
        String phone = newPhone();
        saveAccount(phone, "secret");
        // An owned item "20" whose developerPayload is the account phone and whose token is unique
        // per run.
        BillingHelper.addPurchase(new Purchase("20", "{\"productId\":\"20\",\"purchaseToken\":\"t"
                + phone + "\",\"developerPayload\":\"" + phone + "\"}", "signature"));
        BuyGoogleActivity screen = Robolectric.buildActivity(BuyGoogleActivity.class).setup().get();
        assertEquals(text(R.string.balance, "20"), balance(screen));
        assertEquals(text(R.string.payment_compelete), toast());
        // The item must be gone from the inventory once it is consumed.
        screen.helper.queryInventoryAsync((result, inventory) -> assertNull(inventory.getPurchase("20")));
    }

    @Test
    public void googleWithoutPurchasesShowsTheBalanceOrAnErrorForWrongCredentials() {
        String phone = newPhone();
        saveAccount(phone, "secret");
        BuyGoogleActivity screen = Robolectric.buildActivity(BuyGoogleActivity.class).setup().get();
        assertEquals(text(R.string.balance, "0"), balance(screen));
        // With nothing owned, no payment toast may appear.
        assertNull(toast());


        // Replaces the saved password with a wrong one, so the new screen's balance request fails
        // and the balance line shows error_retrieve_balance.
        saveAccount(phone, "wrong");
        screen = Robolectric.buildActivity(BuyGoogleActivity.class).setup().get();
        assertEquals(text(R.string.balance, text(R.string.error_retrieve_balance)), balance(screen));
    }
}
