/*
 * Wraps a Google Play BillingClient as a process-wide singleton for buying and consuming in-app
 * coin and bundle products. Construction starts the service connection; once it reports OK, the
 * registered PurchaseListener is told setup finished, SKU details for ten fixed product ids are
 * loaded into skuDetailsMap, and existing purchases are queried. Queries and purchase flows go
 * through executeWhenReady, which reconnects first when isReady is false. Purchases from either
 * the purchase-flow callback or the query pass through onPurchasesUpdated, are consumed when
 * needed, checked against publicKey with SignatureVerifier, then handed to the listener and
 * reported via trackPurchase.
 */
package com.fenvidor.smash.wordstacks.crossword.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.fenvidor.smash.wordstacks.crossword.WordCrossApp;
import com.fenvidor.smash.wordstacks.crossword.statistical.StatisticalManager;
import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;
import com.fenvidor.smash.wordstacks.crossword.utils.StringCipher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance with the application context, so it does not hold on to an
     * Activity.
     */
    private static BillingManager instance;
    private BillingClient billingClient;
    /**
     * Keyed by each SkuDetails' a() value; refilled on each details response and left empty when
     * that response is not OK.
     */
    public final static Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Set true only after a successful setup callback and false again on disconnect;
     * executeWhenReady reads it to decide whether to reconnect.
     */
    private boolean isReady;
    /**
     * When null, verified purchases are neither delivered nor tracked, although consumption still
     * happens.
     */
    private PurchaseListener listener = null;
    public String currentSku;
    /**
     * Starts at -1 and becomes 3 after a cancelled or failed purchase; nothing in this class
     * resets it.
     */
    public int errorState =-1;

    public static  String base64PublicKey = "iGKTqhIIcjkN9pm9M5S2+7CYVORvU7YUqDUewg+FcszMBWDQN+dnogWEv1tsxTDgudvzH3b1rNrc"+
            " N+DEuHWaCIlfrosFHjUaE61RG2f791aBTU3+1Yot8lm8aATEXaBKl7BltuWmKSB+5YVTu67Hxy9q"+
            " FERR2yyt2ENiCXjVCj/WxyDtuD54wvRy6WCmDrvh/28VDoHJO4PvrLx6IeETb+Uw7TrNN2AjNwQS"+
            " BOM4vWZUrIblK+6TL24ANio/4BM2Vpttw48XpGkA5OGIYsj4awWxThNcHRFpS5R/nPiIS6fGe9gd"+
            " WR77S/RhPtPlYiiXJvwQ9AaHBo0cSOl6gzBR7UbzRoWdN0yORuI4Y8XxSViHPyY1ISvV2r73Ri6n"+
            " ET9JX0zvpN0OdYfoFe0lhpXIVFBSOyQRmrDtk6M8SXCO23+VYgieyW4ZOzPL7kbVw5DYk1up4fD7"+
            " LtcjOpaXsy8CuLY8gh5Qg3uJIuwzThvZOcYU+fkU3/ZSJm9nobpw9ugcd8qEoo8h20dnHIVCwlmx"+
            " 9A==";

    /**
     * Derived once when the class loads, via StringCipher from the encoded string above; both
     * verifyPurchase and trackPurchase use it.
     */
    public static String publicKey = StringCipher.decrypt("4I0wrCt6pTJXjdLm",base64PublicKey);

    public interface PurchaseListener {
        void onPurchasesUpdated(Purchase purchase);
        void onBillingClientSetupFinished();
    }

    private BillingManager(Context context) {
        this.billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Setup runs asynchronously, so skuDetailsMap stays empty until the connection succeeds
        // and the details response arrives.
        startServiceConnection(()->{
            queryInAppProducts();
        });
    }

    public void setListener(PurchaseListener listener){
        this.listener = listener;
    }
    private  void queryInAppProducts(){
        // Only a listener registered before the connection completes receives this callback; one
        // set later misses it.
        if(listener!= null){
            listener.onBillingClientSetupFinished();
        }
        Logger2.log("BillingManager","　Query suk start ");
        List<String> skuList = new ArrayList<>();

        skuList.add("com.fenvidor.smash.wordstacks.crossword.1000coins_0.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.3500coins_2.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.6000coins_4.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.13000coins_9.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.28000coins_19.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.72000coins_49.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.bigbundle_5.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.superbundle_12.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.hugebdle_24.99");
        skuList.add("com.fenvidor.smash.wordstacks.crossword.ultimatebundle_59.99");

        // querySkuDetails goes through executeWhenReady, which is already satisfied here because
        // this runs from the successful setup callback.
        querySkuDetails(BillingClient.SkuType.INAPP,skuList, BillingManager::onSkuDetailsQueried);
        // Re-delivers purchases the client still reports by routing them through
        // onPurchasesUpdated.
        queryPurchases();


    }
    private static void onSkuDetailsQueried(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Handle the list of SKU details
        skuDetailsMap.clear();
        // The map is cleared before this check, so a failed query removes previously loaded
        // details instead of keeping stale ones.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            Logger2.log("BillingManager","　Query suk ok  "+skuDetailsList.size());
            for(SkuDetails skuDetails : skuDetailsList){
                skuDetailsMap.put(skuDetails.a(),skuDetails);
                Logger2.log("BillingManager","　details sku "+skuDetails.a()+" price "+skuDetails.d());
            }
        }else{
            Logger2.log("BillingManager","　Query suk error  "+billingResult.getResponseCode());
        }

    }
    // Singleton 模式
    public static BillingManager getInstance(Context context) {
        // Double-checked locking: the inner check stops two threads that both saw null from each
        // building a client.
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // Implementa los métodos de PurchasesUpdatedListener

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Logger2.log("BillingManager","  onPurchasesUpdated ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchases ends here without touching errorState.
            if (purchases == null || purchases.isEmpty()) {
                Logger2.log("BillingManager","  purchases  empty");
                return;
            }

            for (Purchase purchase : purchases) {
                // Pending and other non-purchased states are skipped without being consumed or
                // delivered.
                if (purchase.d() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                // When e() is false the purchase is consumed first and delivered only from
                // onConsumeFinished; when true it is verified and delivered directly.
                if (!purchase.e()) {
                    // 这里要先消耗
                    Logger2.log("BillingManager","  purchase Consume "+purchase.b());
                    // The consume request is built from the purchase's c() value.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().a(purchase.c()).build();
                    billingClient.consumeAsync(
                            consumeParams,
                            (consumeBillingResult, purchaseToken) -> onConsumeFinished(purchase,consumeBillingResult,purchaseToken)
                    );
                } else {
                    if (verifyPurchase(purchase.f(), purchase.g())) {
                        if(listener != null){
                            Logger2.log("BillingManager","  purchase Consume ALREADY--");
                            listener.onPurchasesUpdated(purchase);
                            // Tracking follows delivery and happens only when a listener is
                            // present.
                            trackPurchase(purchase);

                        }

                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger2.log("BillingManager","  purchase USER_CANCELED");
            // Cancellation and other errors send the same statistics event and set the same
            // errorState; only the log text differs.
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(),"shop_systemwindow_fail");
            errorState = 3;
        } else {
            // 统计上报
            StatisticalManager.getInstance().sendAllEvent(WordCrossApp.getContext(),"shop_systemwindow_fail");
            Logger2.log("BillingManager","  purchase ERROR");
            // Handle any other error codes.
            errorState = 3;
        }
    }

    private void onConsumeFinished(Purchase purchase, BillingResult billingResult,String token){
        if(listener != null){
            // The purchase is delivered only when consumption succeeded and its signature
            // verifies; any other outcome drops it here without notice.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if(verifyPurchase(purchase.f(), purchase.g())){

                    Logger2.log("BillingManager","  purchase Consume SUC--"+purchase.b());
                    listener.onPurchasesUpdated(purchase);
                    trackPurchase(purchase);
                }
            }
        }
    }
    public float getPrice(String id){
        // Unknown ids fall back to 0.99; for example the 6000coins_4.99 id returns 4.99, and an id
        // not listed below also returns 0.99.
        float price = 0.99f;
        switch (id){
            case "com.fenvidor.smash.wordstacks.crossword.1000coins_0.99":{
               return  0.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.3500coins_2.99":{
                return  2.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.6000coins_4.99":{
                return  4.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.13000coins_9.99":{
                return  9.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.28000coins_19.99":{
                return  19.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.72000coins_49.99":{
                return  49.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.bigbundle_5.99":{
                return  5.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.superbundle_12.99":{
                return  12.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.hugebdle_24.99":{
                return  24.99f;
            }
            case "com.fenvidor.smash.wordstacks.crossword.ultimatebundle_59.99":{
                return  59.99f;
            }
        }
        return price;
    }
    /**
     * 上报
     */
    private void trackPurchase(Purchase purchase){
        HashMap<String, String> eventValues = new HashMap<>();
        eventValues.put("order_id", purchase.a());
        // The price string comes from the float, so 4.99f becomes "4.99", and it is always
        // reported in USD alongside the order id taken from a().
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(WordCrossApp.getContext(),publicKey,purchase.g(),purchase.f(),(getPrice(purchase.b()))+"","USD",eventValues);
    }

    public void queryPurchases(){
        Logger2.log("BillingManager"," start queryPurchases ");
        // Runs immediately when connected, otherwise after a reconnect succeeds.
        executeWhenReady(this::queryInAppPurchases);
    }

    // 查询 INAPP 购买
    private void queryInAppPurchases() {
        // This queryPurchases call returns its result directly, so the result is processed on the
        // calling thread.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        onQueryPurchasesResult(result);
    }



    // 启动购买流程
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        // A null payload is passed on to the builder's a() call.
        launchPurchaseFlowWithPayload(activity, skuDetails, null);
    }
    public void launchPurchaseFlowWithPayload(Activity activity, SkuDetails skuDetails, String payload) {
        // If a reconnect is needed and its setup fails, the flow is not launched.
        executeWhenReady(() -> launchBillingFlow(skuDetails,payload, activity));

    }


    // 启动购买流程 (带payload)
    private void launchBillingFlow(SkuDetails skuDetails,String payload, Activity activity) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .a(payload)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams );
    }

    // 查询 SKU 详情 (传递 SkuDetailsResponseListener 来接收回调)
    public void querySkuDetails(String skuType, List<String> skuIds, SkuDetailsResponseListener listener) {
        // The listener parameter here is a SkuDetailsResponseListener, separate from the
        // PurchaseListener field it shadows.
        executeWhenReady(() -> querySkuDetailsAsync(skuIds,skuType, listener));
    }
    private void querySkuDetailsAsync(List<String> skuIds,String skuType, SkuDetailsResponseListener listener) {

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuIds).setType(skuType);

        // The response is forwarded unchanged to the caller's listener through notifySkuDetails.
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), (billingResult, skuDetailsList) -> notifySkuDetails(listener,billingResult, skuDetailsList));
    }
    private static void notifySkuDetails(SkuDetailsResponseListener listener,BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
    }
    /**
     // 处理查询结果
     */
    private void onQueryPurchasesResult(Purchase.PurchasesResult result) {
        if (billingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Wrapping the result in a synthetic OK BillingResult sends queried purchases down the
            // same consume, verify and deliver path as fresh ones; a null list stops there as
            // empty.
            onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), result.getPurchasesList());
        }
    }

    public void startServiceConnection(final Runnable onConnected){
        Logger2.log("BillingManager","startServiceConnection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult){
                // Only an OK setup marks the client ready and runs the pending task; on any other
                // code the task is not run and isReady is left unchanged.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Logger2.log("BillingManager","startServiceConnection OK");
                    isReady = true;
                    if(onConnected != null){
                        onConnected.run();
                    }
                } else {
                    Logger2.log("BillingManager","startServiceConnection NOT OK " + billingResult.getResponseCode());
                }

            }

            @Override
            public void onBillingServiceDisconnected(){
                // Clearing the flag makes the next executeWhenReady call reconnect before running
                // its task.
                isReady = false;
            }
        });
    }

    /**
     * Each call made while not ready starts its own connection attempt and passes its own task to
     * it.
     */
    private void executeWhenReady(Runnable task) {
        if(isReady){

            task.run();
        }else{

           startServiceConnection(task);
        }
    }

    private boolean verifyPurchase(String originalJson,String signature){

        boolean result = false;
        try{
            // An IOException from an unreadable key counts as a failed check; empty arguments also
            // yield false inside SignatureVerifier.
            result = SignatureVerifier.verifyPurchaseSignature(publicKey,originalJson,signature);
        }catch (IOException e){

        }
        return result;
    }

    public boolean isReady(){
        return isReady;
    }
}
