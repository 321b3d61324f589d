/*
 * Drives MainActivity.purchase(sku) through BillingClient's test hooks and checks what reaches the
 * game scripts, the analytics logs, the toasts and BillingManager's fields. setUp registers the
 * HUGE product before the manager starts. It also marks errorState with -1, so each test can see
 * whether the flow changed it. The purchase helper signs purchase JSON with an RSA key and hands
 * the matching public key to BillingManager, so signature checks pass unless a test signs other
 * text.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static com.fenvidor.smash.wordstacks.crossword.TestRun.idle;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.logs;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fenvidor.smash.wordstacks.crossword.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** purchase(sku) through the billing stand-in, with a test key of its own. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    static final String HUGE = "com.fenvidor.smash.wordstacks.crossword.hugebdle_24.99";
    /**
     * Start of the AppsFlyer log line for a tracked HUGE purchase; one test also checks the params
     * that follow it.
     */
    static final String TRACK = "validateAndTrackInAppPurchase price=24.99 USD";
    static KeyPair keys;
    BillingManager bm;

    /** Purchase JSON for sku (purchaseState 4 = pending), signed with the test key over signedJson (or itself). */
    static Purchase purchase(String sku, String token, int state, String signedJson) throws Exception {
        // The key pair is generated only on the first call and kept in the static field, so later
        // calls reuse it.
        if (keys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            keys = g.generateKeyPair();
        }
        // Set on every call, not just when the key is made, so publicKey matches keys whatever it
        // held before.
        BillingManager.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // For purchase(HUGE, "t1", 0, null) this gives orderId o-t1, productId HUGE, purchaseToken
        // t1 and purchaseState 0; o-t1 is the order_id the tracking check expects.
        String json = "{\"orderId\":\"o-" + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":" + state + "}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        // When signedJson is given, the signature covers other text than the JSON returned, so
        // verifying that purchase fails.
        s.update((signedJson == null ? json : signedJson).getBytes());
        return new Purchase(json, Base64.getEncoder().encodeToString(s.sign()));
    }

    static long count(String tag, String msg) {
        return logs(tag).stream().filter(msg::equals).count();
    }

    /**
     * n is a running total for the test, since logs and toasts accumulate; currentSku keeps the
     * attempted sku even though nothing was bought.
     */
    void assertFailShown(int n, String sku) {
        assertEquals(n, count("FirebaseAnalytics", "logEvent shop_systemwindow_failshow {}"));
        assertEquals(WordCrossApp.getContext().getString(R.string.toast_billing_connect_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(n, ShadowToast.shownToastCount());
        assertEquals(sku, bm.currentSku);
    }

    @Before
    public void setUp() {
        BillingClient.addProduct(new SkuDetails("{\"productId\":\"" + HUGE + "\",\"price\":\"$24.99\"}"));
        bm = BillingManager.getInstance(TestRun.start());
        bm.errorState = -1;
    }

    @Test
    public void verifiedPurchaseIsConsumedThenRewardedAndTracked() throws Exception {
        Purchase p = purchase(HUGE, "t1", 0, null);
        // Queued so launchBillingFlow for HUGE returns it as paid and adds it to owned; idle then
        // runs the posted update and consume callbacks.
        BillingClient.queuePurchase(p);
        MainActivity.purchase(HUGE);
        idle();
        assertFalse(BillingClient.owned.contains(p));
        assertTrue(scripts().contains("window.NativeToJsFun.buyCoinSuccess()"));
        assertEquals(2, bm.errorState);
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.startsWith(TRACK + " params={order_id=o-t1}")));
    }

    @Test
    public void notReadyOrUnknownSkuShowsConnectError() {
        // Calls the disconnect callback the manager registered, so it treats billing as not ready.
        BillingClient.stateListener.onBillingServiceDisconnected();
        MainActivity.purchase(HUGE);
        // Querying while disconnected adds no second failure, as the count of 1 below shows.
        bm.queryPurchases();
        idle();
        assertFailShown(1, HUGE);
        // Never added with addProduct, so BillingClient does not know this sku.
        String sku = "com.fenvidor.smash.wordstacks.crossword.1000coins_0.99";
        MainActivity.purchase(sku);
        idle();
        assertFailShown(2, sku);
        assertTrue(logs("BillingClient").stream().noneMatch(m -> m.startsWith("launchBillingFlow")));
    }

    @Test
    public void badSignatureReachesNeitherGameNorTracking() throws Exception {
        // Signed over different JSON, so the signature fails; the purchase is still consumed but
        // neither rewarded nor tracked.
        BillingClient.queuePurchase(purchase(HUGE, "t2", 0, "{\"productId\":\"other\"}"));
        MainActivity.purchase(HUGE);
        idle();
        assertTrue(logs("BillingClient").contains("consume t2"));
        assertFalse(scripts().contains("window.NativeToJsFun.buyCoinSuccess()"));
        assertTrue(logs("AppsFlyerLib").stream().noneMatch(m -> m.startsWith(TRACK)));
        assertEquals(-1, bm.errorState);
    }

    @Test
    public void cancelAndFailureReportFail() {
        // Nothing is queued, so launchBillingFlow reports USER_CANCELED, which sets errorState to
        // 3.
        MainActivity.purchase(HUGE);
        idle();
        assertEquals(3, bm.errorState);
        bm.errorState = -1;
        // An ERROR update with a null list also counts as a failure; with the cancel above it
        // makes two fail events.
        BillingClient.purchasesUpdatedListener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null);
        assertEquals(3, bm.errorState);
        assertEquals(2, count("FirebaseAnalytics", "logEvent shop_systemwindow_fail {}"));
        assertFalse(scripts().contains("window.NativeToJsFun.buyCoinSuccess()"));
    }
}
