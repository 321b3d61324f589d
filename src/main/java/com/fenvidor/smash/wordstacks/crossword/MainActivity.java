/*
 * Runs the game's script engine and serves as its native side. Script calls this activity's static
 * methods, and results go back as `window.NativeToJsFun` calls evaluated on the GL thread.
 * onCreate saves the instance in a static field that every static bridge method reads, so none of
 * them can run before onCreate. Config updates, Facebook login, ads, offer-wall rewards and
 * purchases all report to script this way. Any text placed inside a script string literal first
 * passes through escapeJs.
 */
package com.fenvidor.smash.wordstacks.crossword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mopub.common.MoPub;
import com.fenvidor.smash.wordstacks.crossword.ads2.AdsManager;
import com.fenvidor.smash.wordstacks.crossword.ads.analytics.AdEventReporter;
import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.util.AdLogger;
import com.fenvidor.smash.wordstacks.crossword.ads.manager.AdManager;
import com.fenvidor.smash.wordstacks.crossword.billing.BillingManager;
import com.fenvidor.smash.wordstacks.crossword.c.PrefsStore;
import com.fenvidor.smash.wordstacks.crossword.c.RemoteConfigManager;
import com.fenvidor.smash.wordstacks.crossword.d.OfferRewardListener;
import com.fenvidor.smash.wordstacks.crossword.d.OfferWall;
import com.fenvidor.smash.wordstacks.crossword.d.TapjoyOfferWall;
import com.fenvidor.smash.wordstacks.crossword.utils.CountryUtils;
import com.fenvidor.smash.wordstacks.crossword.utils.DeviceUtils;
import com.fenvidor.smash.wordstacks.crossword.utils.EmailUtils;
import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;
import com.fenvidor.smash.wordstacks.crossword.utils.StoreUtils;
import com.fenvidor.smash.wordstacks.crossword.messge.MessageHandler;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalPrefs;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance is both the billing purchase listener and the offer-wall reward listener.
 * The static methods below are what script calls, and they all go through contentActivity.
 */
public class MainActivity extends AppActivity implements BillingManager.PurchaseListener, OfferRewardListener {
    /**
     * getNetWorkStatus returns one of these codes. NETWORK_WIFI is 1, between unknown (0) and the
     * mobile classes (2 to 4), so a value above 1 always means a mobile class.
     */
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    static final String TAG = "word world";
    /**
     * Set first thing in onCreate. Every static method that uses it fails with a
     * NullPointerException if called before then.
     */
    private static AppActivity contentActivity;
    /**
     * Shared with mDate by getDate. The pattern's locale is fixed when the class loads.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Stays -1 until sendUserInfo parses a user JSON. It becomes 0 if that JSON has no user_id.
     * openEmail, sendTGAInfo and the tracking customer id read it.
     */
    private static long user_id = -1;
    private static Date mDate = new Date();
    /**
     * Set true when any interstitial or rewarded ad shows and false when it closes. script reads
     * it through isShowingAd.
     */
    private static boolean isShowingAds = false;
    /**
     * Static so that openIntegralWallAD can reach it without an instance. onCreate replaces it
     * each time the activity is created.
     */
    private static OfferWall mOfferController;
    /**
     * Built in initFacebookLogin. onActivityResult passes every result to it, so it must exist
     * before any activity result can arrive.
     */
    private CallbackManager mCallbackManager;
    /**
     * Registered only by verifyAll on a first launch. Its job is to rerun verifyAll once the
     * attribution library announces that it has initialised.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registration uses a filter for this one action, but the check keeps other actions
            // from triggering the rerun.
            if ("com.money.lib.statistical.ACTION_APPSFLYER_INIT".equals(intent.getAction())) {
                verifyAll();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any SDK setup because callbacks started below may call static methods
        // that read contentActivity.
        contentActivity = this;
        // Ad lifecycle hooks run only when the ad SDK reports it is initialised. onStart, onPause,
        // onStop, onResume and onDestroy use the same guard.
        AdsManager.init(this);
        if (AdsManager.isSdkInitialized()) {
            MoPub.onCreate(this);
        }
        // The SDK is initialised before initFacebookLogin registers its callback with
        // LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        initFacebookLogin();
        // Only the launch intent is checked here, so a push message reaches MessageHandler only
        // when it starts this activity.
        checkFirebaseOutMessage(getIntent());

        RemoteConfigManager.getInstance().cacheValues();
        RemoteConfigManager.getInstance().fetch(null);

        // The update callback can run off the GL thread. The script engine is driven from the GL
        // thread, so the whole batch is posted there and runs in one go.
        RemoteConfigManager.getInstance().setOnUpdated(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each stored value is wrapped in a single-quoted script literal. For
                        // example, the text {"a":"it's"} becomes {\"a\":\"it\'s\"}, so quotes in
                        // config JSON cannot end the literal early.
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setAdconfig('" + escapeJs(PrefsStore.getAdConfig()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setWordRewardconfig('" + escapeJs(PrefsStore.getWordRewardConfig()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setTreasureBonus('" + escapeJs(PrefsStore.getTreasureConfig()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setMoneyLimit('" + escapeJs(PrefsStore.getMoneyLimit()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setErrorCount('" + escapeJs(PrefsStore.getErrorCount()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setFreezeTime('" + escapeJs(PrefsStore.getFreezeTime()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setSignInData('" + escapeJs(PrefsStore.getDailyRewardConfig()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setLittleCash('" + escapeJs(PrefsStore.getLittleCash()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setLittleCashLevel('" + escapeJs(PrefsStore.getLittleCashLevel()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setSignInTest('" + escapeJs(PrefsStore.getSigninTest()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setLetterBoxConfig('" + escapeJs(PrefsStore.getLetterBoxConfig()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setHintLevel('" + escapeJs(PrefsStore.getHintLevelReward()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setLevelConfig('" + escapeJs(PrefsStore.getLevelCoinReward()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setInshop('" + escapeJs(PrefsStore.getInShop()) + "')");
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setDollarSwitch('" + escapeJs(PrefsStore.getDollarSwitch()) + "')");
                    }
                });
            }
        });

        // The controller has to exist before attach. The activity is passed for both arguments,
        // and because it implements OfferRewardListener, earned offers are handled in
        // onOfferRewardEnable.
        createOfferController();
        mOfferController.attach(this, this);
        // Sends the invite code and organic flag to script, or on a first launch waits for the
        // attribution broadcast before doing so.
        verifyAll();
        // Without this listener, finished purchases would never reach onPurchasesUpdated or
        // script.
        BillingManager.getInstance(this).setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AdsManager.isSdkInitialized()) {
            MoPub.onStart(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AdsManager.isSdkInitialized()) {
            MoPub.onPause(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (AdsManager.isSdkInitialized()) {
            MoPub.onStop(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whether or not verifyAll registered the receiver. LocalBroadcastManager does
        // nothing when asked to unregister a receiver it does not hold.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        AdManager.getInstance().destroyRewarded();
        AdsManager.release();
        if (AdsManager.isSdkInitialized()) {
            MoPub.onDestroy(this);
        }
        // Pending user counters are reported before clearCounters runs. Reversing these two steps
        // would report empty counters.
        if (GameSettings.isPendingReport()) {
            GameSettings.setPendingReport(false);
            AdEventReporter.reportUserCounters();
        }
        AdEventReporter.clearCounters();

        // Pairs with the attach in onCreate.
        mOfferController.detach();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (AdsManager.isSdkInitialized()) {
            MoPub.onResume(this);
        }
        // Runs on every return to the foreground, so currency earned in the offer wall while the
        // game was in the background is picked up here.
        mOfferController.queryBalance();
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Gives the Facebook login result to the callbacks registered in initFacebookLogin. Those
        // callbacks then tell script whether login succeeded or failed.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchasesUpdated(Purchase result) {
        // errorState is set before script is told the coin purchase succeeded.
        BillingManager.getInstance(this).errorState = 2;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.buyCoinSuccess()");
            }
        });

    }

    @Override
    public void onOfferRewardEnable(final int amount) {
        Logger2.info("ApppActivity", "onOfferRewardEnable：" + amount);
        mOfferController.spendCurrency(amount, new OfferWall.SpendCallback() {
            @Override
            public void onSpendSuccess() {
                StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(), "gift_success_coins");
                // The spent amount is added to the analytics user property, so repeated rewards
                // add up.
                ThinkingEvent.getInstance().userAdd("gift_success_cash", amount);
                MainActivity.this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.offerRewardSuccess(" + amount + ")");
                    }
                });
            }

            @Override
            public void onSpendFailure() {
            }
        });
    }

    /**
     * Leaves without doing anything when there is no intent, no extras or no key set. The extras
     * go to MessageHandler only when both a "content" and a "type" key are present.
     */
    private void checkFirebaseOutMessage(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Set<String> keys = extras.keySet();
        if (keys == null) {
            return;
        }
        if (keys.contains("content") && keys.contains("type")) {
            MessageHandler.getInstance()
                    .handle(this, extras);
        }
    }

    private void initFacebookLogin() {
        // Cancel and error both send facebookLoginFail to script before showing a toast. Only
        // success goes on to the profile request.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 登录成功
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        MainActivity.this.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.facebookLoginFail()");
                            }
                        });
                        Toast.makeText(MainActivity.this, "Login canceled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        MainActivity.this.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.facebookLoginFail()");
                            }
                        });
                        Toast.makeText(MainActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                    }

                    // Fetches the profile for the new token. When the request completes, it builds
                    // the JSON that is passed to facebookLoginSuccess.
                    public void handleLoginResult(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null profile object sends nothing to script, so script gets
                                // neither success nor failure.
                                if (object != null) {
                                    try {
                                        String plName = object.optString("name");
                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                                        JSONObject info = new JSONObject();
                                        // openid and token come from the current access token and
                                        // are left out if there is none. pl_name and
                                        // token_for_business are always added.
                                        if (accessToken != null) {
                                            info.put("openid", accessToken.getUserId());
                                            info.put("token", accessToken.getToken());
                                        }
                                        info.put("pl_name", plName);
                                        // getString throws if the response has no
                                        // token_for_business. The catch below then logs the error
                                        // and script is never called.
                                        info.put("token_for_business", object.getString("token_for_business"));
                                        MainActivity.this.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The first argument is always '1'. The second is
                                                // the info JSON, escaped to fit inside a
                                                // single-quoted literal.
                                                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.facebookLoginSuccess('1', '" + escapeJs(info.toString()) + "')");
                                            }
                                        });
                                        Logger2.info("Facebook", info.toString());
                                    } catch (Exception e) {
                                        Logger2.error("Facebook", e);
                                    }
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        // token_for_business has to be in this fields list, or the getString above
                        // throws.
                        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name,token_for_business");
                        request.setParameters(parameters);
                        // Runs asynchronously, so onCompleted fires after handleLoginResult has
                        // returned.
                        request.executeAsync();
                    }
                });

    }

    /**
     * The platform match ignores case. TGA copies only coin_get_type, dollar_get_type and
     * rv_show_type from the JSON in tag. TGA_ADD adds value. TGA_SET and TGA_SETONCE store value,
     * with last_login_new and first_open_new formatted as dates from epoch seconds. AFB sends tag
     * and value as af_param_1 and af_param_2. Malformed JSON is caught and the event is dropped.
     */
    public static void onEvent(String platform, String eventName, String tag, int value) {
        AdLogger.info(" onEvent " + platform + " " + eventName + " " + tag);
        // A missing platform or event name drops the event. A platform that matches none of the
        // branches below is also ignored, without an error.
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(eventName)) {
            return;
        }
        try {
            Map<String,Object> properties = new HashMap<>();
            if ("tga".equals(platform.toLowerCase())) {
                if (!TextUtils.isEmpty(tag)) {
                    JSONObject jObject = new JSONObject(tag);
                    String coinGetType = jObject.optString("coin_get_type");
                    if (!TextUtils.isEmpty(coinGetType)) {
                        properties.put("coin_get_type", coinGetType);
                    }
                    String dollarGetType = jObject.optString("dollar_get_type");
                    if (!TextUtils.isEmpty(dollarGetType)) {
                        properties.put("dollar_get_type", dollarGetType);
                    }
                    String rvShowType = jObject.optString("rv_show_type");
                    if (!TextUtils.isEmpty(rvShowType)) {
                        properties.put("rv_show_type", rvShowType);
                    }
                }

                // Sent with only the keys found in tag. If tag is empty, the property map is empty
                // too.
                ThinkingEvent.getInstance().sendEvent(contentActivity, eventName, properties);
            } else if ("tga_add".equals(platform.toLowerCase())) {
                ThinkingEvent.getInstance().userAdd(eventName, value);
            } else if ("tga_set".equals(platform.toLowerCase())) {
                if ("last_login_new".equals(eventName.toLowerCase())) {
                    JSONObject object = new JSONObject();
                    // An int holds epoch seconds; getDate takes milliseconds.
                    object.put(eventName, getDate(value * 1000L));
                    ThinkingEvent.getInstance().userSetJson(object);
                } else {
                    ThinkingEvent.getInstance().userSet(eventName, value);
                }

            } else if ("tga_setonce".equals(platform.toLowerCase())) {
                // A value of 0 means there is nothing to set, so no set-once call is made at all.
                if (value != 0) {
                    if ("first_open_new".equals(eventName.toLowerCase())) {
                        JSONObject object = new JSONObject();
                        // The multiplier is a long, so the product is computed in long and cannot
                        // overflow int. For example, 2000000000 seconds becomes 2000000000000
                        // milliseconds.
                        object.put(eventName, getDate(value * 1000L));
                        ThinkingEvent.getInstance().userSetOnceJson(object);
                    } else {
                        // Set-once values other than first_open_new are stored as strings.
                        ThinkingEvent.getInstance().userSetOnce(eventName, "" + value);
                    }
                }
            } else if ("afb".equals(platform.toLowerCase())) {
                if (!TextUtils.isEmpty(tag)) {
                    properties.put("af_param_1", tag);
                }
                // -1 means there is no second parameter, so af_param_2 is left out.
                if (value != -1) {
                    properties.put("af_param_2", value);
                }
                AdEventReporter.reportEvent(eventName, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns JSON with device_id and an upper-case country code. If the JSON cannot be built, it
     * returns the string "false".
     */
    public static String getDeviceID() {
        String adId = DeviceUtils.getAdvertisingId(contentActivity.getApplicationContext());
        JSONObject json = new JSONObject();
        String result = "false";
        if (adId == null) {
            // With no advertising id, a UUID is built from the current time. Calls made at
            // different moments therefore return different ids.
            adId = new UUID(System.currentTimeMillis(), System.currentTimeMillis() * 2).toString();
        }
        try {
            json.put("device_id", adId);
            json.put("country", CountryUtils.getCountryCode(contentActivity.getApplicationContext()).toUpperCase());
            result = json.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    public static void facebookLogin() {
        // Logging out first makes each call start a fresh login with public_profile. The result
        // comes back through onActivityResult.
        Logger2.debug("Facebook", " start login ");
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(contentActivity, Arrays.asList("public_profile"));
    }

    public static void loadRewardedVideoAd() {
        // Script gets rewardAdLoadOK(1) as soon as the UI-thread task runs, before
        // cacheRewardedVideo is called. It does not wait for the ad to finish loading.
        contentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.rewardAdLoadOK(1)");
                    }
                });
                AdManager.getInstance().cacheRewardedVideo();
            }
        });
    }

    public static void showInterstitialAd() {
        // When no interstitial is ready, this call only starts a load and shows nothing. Script
        // has to call again later to show the ad.
        if (AdManager.getInstance().isInterstitialReady()) {
            contentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().showInterstitial(new AdCallback() {
                        @Override
                        public void onAdShown() {
                            // The flag turns on when the ad shows and off again on close.
                            // isShowingAd reads it.
                            isShowingAds = true;
                        }

                        @Override
                        public void onAdClicked() {
                            Logger2.debug("ad", "  ");
                        }

                        @Override
                        public void onAdLoaded() {
                            Logger2.debug("ad", "  ");
                        }

                        @Override
                        public void onAdImpression() {
                            Logger2.debug("ad", "  ");
                        }

                        @Override
                        public void onAdClosed(boolean rewarded) {
                            isShowingAds = false;
                        }

                        @Override
                        public void onAdError() {
                            Logger2.debug("ad", "  ");
                        }
                    });
                }
            });
        } else {
            AdManager.getInstance().loadInterstitial();
        }
    }

    public static void showRewardedVideo() {
        // The codes sent to script are 2 on show, 1 on a rewarded close and -1 on a click or an
        // unrewarded close. A full watch sends 2 then 1. A click followed by an early close sends
        // 2, -1, -1. Load errors send nothing.
        contentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showRewardedVideo(contentActivity, new AdCallback() {
                    @Override
                    public void onAdShown() {
                        isShowingAds = true;
                        contentActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.sendReward(2)");
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        contentActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.sendReward(-1)");
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClosed(final boolean rewarded) {
                        isShowingAds = false;
                        contentActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rewarded) {
                                    Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.sendReward(1)");
                                } else {
                                    Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.sendReward(-1)");
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdError() {
                    }

                });
            }
        });
    }

    public static boolean isRewardVideoLoadSuccess() {
        // Passes through the ad manager's readiness check and does not change any state.
        return AdManager.getInstance().isRewardedReady();
    }

    public static boolean isShowingAd() {
        return isShowingAds;
    }

    public static void shareText() {
        // The link is the one stored when sendUserInfo's link generator responded.
        String link = StatisticalPrefs.getShareLink();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.setType("text/plain");
        // The chooser is started from the engine's static context, not from contentActivity.
        AppActivity.getContext().startActivity(Intent.createChooser(shareIntent, "share"));
    }

    public void showIntegralwall(int userId) {
        // The offer is shown on the UI thread, so the log line can appear before the offer does.
        this.runOnUiThread(() -> requestOrShowAd(userId));
        Logger2.warn("AppActivity", "userId:" + userId);
    }

    /**
     * On a first launch it only waits for the attribution broadcast, which reruns this method. On
     * later launches it sends script the invite code, if there is one, and the organic flag (1 or
     * 0).
     */
    private void verifyAll() {
        if (StatisticalPrefs.isFirstLaunch(this.getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.money.lib.statistical.ACTION_APPSFLYER_INIT");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        } else {
            final String inviteCode = StatisticalPrefs.getInviteCode();
            if (!TextUtils.isEmpty(inviteCode)) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setInviteCode('" + escapeJs(inviteCode) + "')");
                    }
                });
                // Cleared right after posting, so a later verifyAll does not send the same code
                // again. The runnable keeps its own final copy.
                StatisticalPrefs.setInviteCode("");
            }

            if (StatisticalPrefs.isNatUser(this.getApplicationContext())) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setOrganicUser(1)");
                    }
                });

            } else {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.NativeToJsFun.setOrganicUser(0)");
                    }
                });
            }

        }
    }

    public static int checkUsOrganicUser() {
        // Reads the "Organic" string from the "user_from" preferences, which defaults to "-1". A
        // stored value that is not a number makes parseInt throw NumberFormatException.
        SharedPreferences preferences = contentActivity.getSharedPreferences("user_from", Context.MODE_PRIVATE);
        return Integer.parseInt(preferences.getString("Organic", "-1"));
    }

    private void requestOrShowAd(int userId) {
        // Runs on whatever thread calls it. showIntegralwall calls it from the UI thread.
        mOfferController.showOffer(userId);
    }

    private void createOfferController() {
        mOfferController = new TapjoyOfferWall();
    }

    public static void openStore() {
        // Opens the store page for this app's own package name.
        StoreUtils.openStore("com.fenvidor.smash.wordstacks.crossword");
    }

    public static void openEmail() {
        String infoMessage;
        SharedPreferences preferences = contentActivity.getSharedPreferences("user_from", Context.MODE_PRIVATE);
        String organic = preferences.getString("Organic", "-1");
        // The two texts differ only in "ID" versus "Id". With user_id 42 and Organic "0", the text
        // is "System : Android \nID : 42\n".
        if ("0".equals(organic)) {
            infoMessage = "System : Android \nID : " + user_id + "\n";
        } else {
            infoMessage = "System : Android \nId : " + user_id + "\n";
        }
        EmailUtils.sendEmail(contentActivity, null, infoMessage);
    }

    /**
     * Returns 0 when there is no active connection or its type is neither Wi-Fi nor mobile, and 1
     * for Wi-Fi.
     */
    public static int getNetWorkStatus() {
        int networkClass = NETWORK_CLASS_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) contentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            final int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkClass = NETWORK_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkClass = getNetWorkClass(contentActivity.getApplicationContext());
            } else {
                networkClass = NETWORK_CLASS_UNKNOWN;
            }
        }
        // every mobile network class is reported as 4G
        if (networkClass > NETWORK_WIFI) {
            networkClass = NETWORK_CLASS_4_G;
        }
        return networkClass;
    }

    /**
     * Groups radio types into 2G, 3G and LTE. Any other type, including newer ones, falls to the
     * default and returns 0.
     */
    public static int getNetWorkClass(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    public static void purchase(String sku) {
        // currentSku is set even when the purchase does not start.
        BillingManager.getInstance(contentActivity).currentSku = sku;
        SkuDetails skuDetails = BillingManager.skuDetailsMap.get(sku);
        // The flow starts only when the billing client is ready and SkuDetails for this sku is
        // already in the cache. Otherwise it sends a failure event, shows a toast and returns.
        if (!BillingManager.getInstance(contentActivity).isReady() || skuDetails == null) {
            StatisticalManager.getInstance().sendAllEvent(contentActivity.getApplicationContext(), "shop_systemwindow_failshow");
            // The toast is posted to the main looper because this method can be called from the
            // script thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                Toast.makeText(contentActivity.getApplicationContext(), R.string.toast_billing_connect_error, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // The outcome arrives later in onPurchasesUpdated.
        BillingManager.getInstance(contentActivity).launchPurchaseFlow(contentActivity, skuDetails);
    }

    public static void sendUserInfo(String message) {
        Logger2.info("AppActivity", "userInfo:" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optLong sets user_id to 0 if the key is missing. Malformed JSON throws before this
            // line, so user_id keeps its old value.
            user_id = jsonObject.optLong("user_id");
            // An invite link is generated only while none is stored. An error response stores
            // nothing, so the next call tries again.
            if (!StatisticalPrefs.hasShareLink()) {
                final String invite_code = jsonObject.optString("invite_code");
                LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(WordCrossApp.getContext());
                // 渠道
                linkGenerator.setChannel("CashCrazy");
                // 自定义ID
                linkGenerator.addParameter("custom_use_id", user_id + "");
                // 自定义邀请码
                linkGenerator.addParameter("custom_share_code", invite_code);

                CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        StatisticalPrefs.setShareLink(s);
                        Logger2.info("AppActivity", "share_link:" + s);
                    }

                    @Override
                    public void onResponseError(String s) {

                    }
                };
                // Runs asynchronously. shareText only sees the link after onResponse has saved it.
                linkGenerator.generateLink(WordCrossApp.getContext(), listener);
            }
            // Uses the user_id just parsed, so it runs after the link set-up whether or not a link
            // was requested.
            AppsFlyerLib.getInstance().setCustomerIdAndTrack(String.valueOf(user_id), contentActivity);
        } catch (Exception e) {
            Logger2.error("AppActivity", e);
        }

    }

    public static void sendTGAInfo(String jsonCommonData) {
        AdLogger.info(" receiveCommonTGAData: " + jsonCommonData);
        if (TextUtils.isEmpty(jsonCommonData))
            return;

        try {
            JSONObject jsonObject = new JSONObject(jsonCommonData);
            // This must stay the same as getAppVersion.
            jsonObject.put("version", "1.6");
            jsonObject.put("channel", StatisticalPrefs.getMediaSource());
            jsonObject.put("uid", user_id);

            String adId = DeviceUtils.getAdvertisingId(contentActivity.getApplicationContext());
            if (adId == null) {
                adId = new UUID(System.currentTimeMillis(), System.currentTimeMillis() * 2).toString();
            }
            jsonObject.put("advertising_id", adId);

            // Missing times become 0. These values go to getDate without scaling, so they are read
            // as milliseconds, unlike the seconds in onEvent.
            long firstPayTime = jsonObject.optLong("Firstpay_time");
            long regtime = jsonObject.optLong("regtime");

            jsonObject.put("regtime", getDate(regtime));
            jsonObject.put("Firstpay_time", getDate(firstPayTime));

            // The _new keys get the same formatted strings as the keys they copy.
            jsonObject.put("regtime_new", getDate(regtime));
            jsonObject.put("firstpay_time_new", getDate(firstPayTime));

            // All the fields added above become super properties, so they are sent with every
            // later analytics event.
            ThinkingEvent.getInstance().setSuperProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes milliseconds and formats them in the default time zone. It reuses the shared Date and
     * formatter instead of making new ones.
     */
    private static String getDate(long time) {
        mDate.setTime(time);
        return mSimpleDateFormat.format(mDate);
    }

    private static String escapeJs(Object value) {
        // A null value becomes the text "null".
        String s = String.valueOf(value);
        // Works character by character in a single pass, so backslashes added by escaping are
        // never escaped again.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line inside older script string literals, so they are
                // written as escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public static void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // If no app can handle the URI, startActivity throws ActivityNotFoundException.
        contentActivity.startActivity(i);
    }

    public static void openIntegralWallAD(int userId) {
        // Unlike showIntegralwall, this calls showOffer on the caller's thread.
        mOfferController.showOffer(userId);
    }

    public static void getaaa() {
        // getLuckyGiftWindow is called and its return value is not used.
        PrefsStore.getLuckyGiftWindow();
    }

    public static String getAppVersion() {
        // This must stay the same as the "version" field that sendTGAInfo adds.
        return "1.6";
    }
}
