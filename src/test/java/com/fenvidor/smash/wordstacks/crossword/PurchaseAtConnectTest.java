/*
 * Checks purchases that are already owned when billing first connects during app start. The
 * completed one (purchaseState 0) is consumed, rewarded once in the game and tracked once. The
 * pending one (state 4) stays owned and unrewarded.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static com.fenvidor.smash.wordstacks.crossword.PurchaseTest.HUGE;
import static com.fenvidor.smash.wordstacks.crossword.PurchaseTest.TRACK;
import static com.fenvidor.smash.wordstacks.crossword.PurchaseTest.purchase;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.logs;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.scripts;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenvidor.smash.wordstacks.crossword.billing.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Owned purchases found when the client connects at start; pending ones skipped. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAtConnectTest {

    @Test
    public void ownedPurchasesAtConnectAreConsumedAndReported() throws Exception {
        Purchase pending = purchase(HUGE, "t2", 4, null);
        // Both are added before getInstance so they are already owned when the manager connects
        // inside TestRun.start, which also idles the posted callbacks.
        BillingClient.addOwnedPurchase(purchase(HUGE, "t1", 0, null));
        BillingClient.addOwnedPurchase(pending);
        BillingManager bm = BillingManager.getInstance(TestRun.start());
        // Only the pending purchase remains, so t1 was consumed and t2 was not.
        assertEquals(singletonList(pending), BillingClient.owned);
        assertEquals(1, scripts().stream().filter("window.NativeToJsFun.buyCoinSuccess()"::equals).count());
        assertEquals(2, bm.errorState);
        assertEquals(1, logs("AppsFlyerLib").stream().filter(m -> m.startsWith(TRACK)).count());
    }
}
