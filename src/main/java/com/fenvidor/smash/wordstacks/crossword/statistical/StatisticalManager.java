/*
 * Process-wide singleton that fans analytics calls out to registered StatisticalEvent backends.
 * Backends live in a map keyed by class simple name, guarded by a read-write lock: dispatch
 * methods iterate under the read lock, so sends can run concurrently, while add and remove take
 * the write lock. Every dispatch filters backends through isNeedSend, so a call reaches either the
 * backend whose type equals the argument or all of them for EVENT_ALL. initializeSdk registers the
 * AppsFlyer and Firebase backends; any other backend, ThinkingEvent included, receives events only
 * once added through addEventAble.
 */
package com.fenvidor.smash.wordstacks.crossword.statistical;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;
import com.fenvidor.smash.wordstacks.crossword.statistical.appsflyer.AppsFlyerEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.firebase.FirebaseEvent;
import com.fenvidor.smash.wordstacks.crossword.statistical.thinking.ThinkingEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@Keep
public class StatisticalManager {

    public final static String EVENT_LOG_TAG = "lib_statistical_tag";

    /**
     * Integer.MAX_VALUE, used as a wildcard by isNeedSend; the backend types below are single bits
     * but are matched by equality, never by mask.
     */
    public final static int EVENT_ALL = 0x7FFFFFFF;

    /**
     * AppsFlyer统计
     */
    public final static int TYPE_APPSFLYER = 0x1;

    /**
     * Firebase统计
     */
    public final static int TYPE_FIREBASE = 0x04;

    /**
     * ThinkingData统计
     */
    public final static int TYPE_THINKING = 0x08;

    /**
     * Facebook统计
     */
    public final static int TYPE_FACEBOOK = 0x10;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private final static StatisticalManager mInstance = new StatisticalManager();

    /**
     * No setter is shown, so sendDefaultEvent always targets whichever registered backend reports
     * TYPE_THINKING; with none registered those events go nowhere.
     */
    private int mDefaultType = TYPE_THINKING; // 未指定类型时的统计类型

    /**
     * Optional; read without the lock and called before any backend sees the event.
     */
    private EventLogger mLogger;
    /**
     * Keyed by getClass().getSimpleName(), so at most one backend per simple class name can be
     * registered at a time.
     */
    private Map<String, StatisticalEvent> mEvents;
    private ReadWriteLock mReadWriteLock;

    public final static StatisticalManager getInstance() {
        return mInstance;
    }

    private StatisticalManager() {
        mEvents = new HashMap<>();
        mReadWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * Starts Bugly crash reporting, then the AppsFlyer and Thinking SDKs, and only then registers
     * the AppsFlyer and Firebase backends so sends can reach them.
     */
    public void initializeSdk(Application app) {
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false);
        AppsFlyerEvent.getInstance().init(app);
        ThinkingEvent.getInstance().init(app);
        addEventAble(AppsFlyerEvent.getInstance());
        addEventAble(FirebaseEvent.getInstance(app));
    }

    public void sendDefaultEvent(Context context, String name) {
        sendEvent(context, mDefaultType, name);
    }

    public void sendDefaultEvent(Context context, String name, String value) {
        sendEvent(context, mDefaultType, name, value);
    }

    public void sendDefaultEvent(Context context, String name, Map<String, Object> map) {
        sendEvent(context, mDefaultType, name, map);
    }

    public void sendAllEvent(Context context, String name) {
        sendEvent(context, EVENT_ALL, name);
    }

    public void sendAllEvent(Context context, String name, String value) {
        sendEvent(context, EVENT_ALL, name, value);
    }

    public void sendAllEvent(Context context, String name, Map<String, Object> map) {
        sendEvent(context, EVENT_ALL, name, map);
    }

    /**
     * A null or empty name is dropped before the logger or any backend is called; the logger is
     * still called when no backend matches the type.
     */
    public void sendEvent(Context context, int type, String name) {
        if (!TextUtils.isEmpty(name)) {
            if (mLogger != null) {
                mLogger.log(type, name, null);
            }

            StatisticalEvent event;
            mReadWriteLock.readLock().lock();
            for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
                event = entry.getValue();
                if (event != null && event.isNeedSend(type)) {
                    event.sendEvent(context, name);
                }
            }
            mReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Unlike the other two overloads, this one does not call mLogger, so the logger never sees
     * events sent with a single value.
     */
    public void sendEvent(Context context, int type, String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            StatisticalEvent event;
            mReadWriteLock.readLock().lock();
            for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
                event = entry.getValue();
                if (event != null && event.isNeedSend(type)) {
                    event.sendEvent(context, name, value);
                }
            }
            mReadWriteLock.readLock().unlock();
        }
    }

    public void sendEvent(Context context, int type, String name, Map<String, Object> map) {
        if (!TextUtils.isEmpty(name)) {
            if (mLogger != null) {
                mLogger.log(type, name, map);
            }

            StatisticalEvent event;
            mReadWriteLock.readLock().lock();
            for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
                event = entry.getValue();
                if (event != null && event.isNeedSend(type)) {
                    event.sendEvent(context, name, map);
                }
            }
            mReadWriteLock.readLock().unlock();
        }
    }

    public void sendAllLtvEvent(Context context, BigDecimal revenue, Currency currency) {
        sendLtvEvent(context, EVENT_ALL, revenue, currency);
    }

    /**
     * No name is involved, so there is no empty check; revenue and currency go to each matching
     * backend's logPurchase, which decides what to report.
     */
    public void sendLtvEvent(Context context, int type, BigDecimal revenue, Currency currency) {
        StatisticalEvent event;
        mReadWriteLock.readLock().lock();
        for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
            event = entry.getValue();
            if (event != null && event.isNeedSend(type)) {
                event.logPurchase(context, revenue, currency);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    /**
     * The listener's type selects backends, and dispatch runs once per matching backend with the
     * same bundle; a null listener does nothing despite the annotation.
     */
    public void sendEventCustom(Context context, @NonNull TypedListener listener, Bundle bundle) {
        if (listener != null) {
            StatisticalEvent event;
            mReadWriteLock.readLock().lock();
            for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
                event = entry.getValue();
                if (event != null && event.isNeedSend(listener.getType())) {
                    listener.dispatch(context, event, bundle);
                }
            }
            mReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns false and keeps the existing entry when a backend of the same simple class name is
     * already registered; for example adding AppsFlyerEvent.getInstance() twice returns true then
     * false.
     */
    public synchronized boolean addEventAble(StatisticalEvent event) {
        boolean success = false;
        mReadWriteLock.writeLock().lock();
        if (!mEvents.containsKey(event.getClass().getSimpleName())) {
            mEvents.put(event.getClass().getSimpleName(), event);
            success = true;
        }
        mReadWriteLock.writeLock().unlock();

        return success;
    }

    /**
     * Removal goes by simple class name, not identity, so any instance of the registered class
     * removes it; the context is not used.
     */
    public synchronized boolean removeEventAble(Context context, StatisticalEvent event) {
        boolean success = false;
        mReadWriteLock.writeLock().lock();
        if (mEvents.containsKey(event.getClass().getSimpleName())) {
            mEvents.remove(event.getClass().getSimpleName());
            success = true;
        }
        mReadWriteLock.writeLock().unlock();

        return success;
    }

    /**
     * Ignores type and calls stopStatistical on every registered backend; for AppsFlyer this makes
     * later sends drop silently until startAllEvent runs.
     */
    public void stopAllEvent(Context context) {
        StatisticalEvent event;
        mReadWriteLock.readLock().lock();
        for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
            event = entry.getValue();
            if (event != null) {
                event.stopStatistical(context);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    public void startAllEvent(Context context) {
        StatisticalEvent event;
        mReadWriteLock.readLock().lock();
        for (Map.Entry<String, StatisticalEvent> entry : mEvents.entrySet()) {
            event = entry.getValue();
            if (event != null) {
                event.startStatistical(context);
            }
        }
        mReadWriteLock.readLock().unlock();
    }

    /**
     * Not synchronized; the new logger applies to sends that read the field after this write.
     */
    public void setLogger(EventLogger logger) {
        mLogger = logger;
    }

    public EventLogger getLogger() {
        return mLogger;
    }

    public int getDefaultType() {
        return mDefaultType;
    }
}
