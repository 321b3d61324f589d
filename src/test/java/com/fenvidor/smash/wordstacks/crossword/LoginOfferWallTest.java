/*
 * Robolectric tests for Facebook login and the Tapjoy offer wall as driven through MainActivity.
 * setUp resets Tapjoy's static state and GraphRequest.meAnswer, sets up a fresh activity and runs
 * pending work. Tests then feed login results into onActivityResult, or change Tapjoy.balance and
 * fire placement callbacks, run idle, and check toasts, recorded scripts and log lines. gifts
 * checks that every reward is logged to both Firebase and Thinking before counting rewards of a
 * given amount.
 */
package com.fenvidor.smash.wordstacks.crossword;

import static com.fenvidor.smash.wordstacks.crossword.TestRun.idle;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.logs;
import static com.fenvidor.smash.wordstacks.crossword.TestRun.scripts;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/** Facebook login and the Tapjoy offer wall. */
@RunWith(RobolectricTestRunner.class)
public class LoginOfferWallTest {
    /**
     * The controller is kept so tests can pause, resume and destroy the activity.
     */
    ActivityController<MainActivity> c;
    MainActivity a;

    @Before
    public void setUp() {
        Tapjoy.reset();
        GraphRequest.meAnswer = null;
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        idle();
    }

    void result(int code, String token) {
        // A null token gives null result data; otherwise the data carries the token and user id
        // "42".
        Intent data = token == null ? null : new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, "42");
        a.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, code, data);
        idle();
    }

    TJPlacement wall() {
        // Placement looked up by name; null if it was never created.
        return Tapjoy.placements.get("smash_android_offerwall");
    }

    long gifts(int cash) {
        // Every Firebase gift_success_coins event must be matched by one Thinking
        // gift_success_cash line, whatever the amount.
        assertEquals(logs("FirebaseAnalytics").stream().filter("logEvent gift_success_coins {}"::equals).count(),
                logs("ThinkingAnalyticsSDK").stream().filter(m -> m.startsWith("user_add gift_success_cash")).count());
        // Counts the rewards of one amount, e.g. gifts(4) counts "user_add gift_success_cash 4".
        return logs("ThinkingAnalyticsSDK").stream().filter(("user_add gift_success_cash " + cash)::equals).count();
    }

    // facebookLogin() logs out, starts the login, and its result reaches the game escaped.
    @Test
    public void facebookLoginSendsSuccess() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("old", "1"));
        MainActivity.facebookLogin();
        // facebookLogin logs out first, so the old token is gone.
        assertNull(AccessToken.getCurrentAccessToken());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        assertEquals(singletonList("public_profile"), started.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The name contains an apostrophe, which must reach JS as \' while the JSON quotes arrive
        // as \".
        GraphRequest.meAnswer = new JSONObject().put("name", "Ann O'Neil").put("token_for_business", "b1");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "42"));
        idle();
        assertEquals(singletonList("window.NativeToJsFun.facebookLoginSuccess('1', '{\\\"openid\\\":\\\"42\\\","
                + "\\\"token\\\":\\\"tok\\\",\\\"pl_name\\\":\\\"Ann O\\'Neil\\\",\\\"token_for_business\\\":\\\"b1\\\"}')"), scripts("facebookLogin"));
    }

    @Test
    public void loginCancelOrErrorSendsFail() {
        // A cancelled result toasts "Login canceled"; an OK result without data toasts "Login
        // failed"; both send facebookLoginFail.
        result(Activity.RESULT_CANCELED, null);
        assertEquals("Login canceled", ShadowToast.getTextOfLatestToast());
        result(Activity.RESULT_OK, null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("window.NativeToJsFun.facebookLoginFail()", "window.NativeToJsFun.facebookLoginFail()"), scripts("facebookLogin"));
    }

    @Test
    public void loginAnswerWithoutTokenForBusinessOrNoAnswerSendsNothing() throws Exception {
        // An answer without token_for_business, then no answer at all: each still makes a graph
        // request (two log lines) but sends no script.
        GraphRequest.meAnswer = new JSONObject().put("name", "Ann");
        result(Activity.RESULT_OK, "tok");
        GraphRequest.meAnswer = null;
        result(Activity.RESULT_OK, "tok");
        assertEquals(2, logs("GraphRequest").size());
        assertTrue(scripts("facebookLogin").isEmpty());
    }

    // The wall loads at start, shows for the user; on resume a balance is spent and reported.
    @Test
    public void offerWallShowsAndResumeRewardsBalance() {
        assertTrue(Tapjoy.isConnected());
        // The user id passed in becomes Tapjoy's user id "7".
        a.showIntegralwall(7);
        idle();
        assertEquals("7", Tapjoy.userId);
        assertTrue(wall().showing);
        Tapjoy.balance = 7;
        // A balance present at resume is spent to 0 and reported exactly once.
        c.pause().resume();
        idle();
        assertEquals(0, Tapjoy.balance);
        assertEquals(1, gifts(7));
        assertEquals(singletonList("window.NativeToJsFun.offerRewardSuccess(7)"), scripts("offerRewardSuccess"));
    }

    @Test
    public void offerWallWithoutContentToasts() {
        MainActivity.openIntegralWallAD(0);
        assertTrue(wall().showing);
        wall().closeContent();
        // After the content is closed, a further open has nothing to show: it toasts and leaves
        // Tapjoy's user id unset.
        MainActivity.openIntegralWallAD(3);
        assertEquals("offer empty,retry later", ShadowToast.getTextOfLatestToast());
        assertNull(Tapjoy.userId);
    }

    @Test
    public void wallCloseAndVideoRewardButFailedSpendNot() {
        MainActivity.openIntegralWallAD(0);
        Tapjoy.balance = 4;
        // Closing the wall spends the balance of 4 and reports it.
        wall().closeContent();
        idle();
        Tapjoy.balance = 2;
        // A completed video spends the new balance of 2 and reports it.
        wall().videoListener.onVideoComplete(wall());
        idle();
        // With the balance already 0, the spend for 9 yields no reward and no script.
        a.onOfferRewardEnable(9);
        idle();
        assertEquals(0, Tapjoy.balance);
        assertEquals(1, gifts(4));
        assertEquals(1, gifts(2));
        assertEquals(0, gifts(9));
        assertEquals(asList("window.NativeToJsFun.offerRewardSuccess(4)", "window.NativeToJsFun.offerRewardSuccess(2)"), scripts("offerRewardSuccess"));
    }

    @Test
    public void noRewardAfterDetach() {
        // Once the activity is destroyed, a video completion spends nothing: the balance stays at
        // 5 and no spendCurrency call is logged.
        c.pause().stop().destroy();
        Tapjoy.balance = 5;
        wall().videoListener.onVideoComplete(wall());
        idle();
        assertEquals(5, Tapjoy.balance);
        assertFalse(logs("Tapjoy").stream().anyMatch(m -> m.startsWith("spendCurrency")));
    }
}
