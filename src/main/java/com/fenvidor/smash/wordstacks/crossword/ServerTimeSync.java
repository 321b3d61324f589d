/*
 * Fetches a reference time from the HTTP Date header of a fixed list of web servers, trying them
 * in order until one returns a positive date, and records the local clock reading at that same
 * moment. A single shared instance holds the result. Callers start a sync through sync or
 * syncTime, which runs a SyncTask on a new cached thread pool. The task's result comes back on the
 * main thread, where it clears the syncing flag and notifies an optional callback. While a task
 * runs, the syncing flag stops unforced calls from starting another.
 */
package com.fenvidor.smash.wordstacks.crossword;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.fenvidor.smash.wordstacks.crossword.utils.Logger2;

import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executors;

public final class ServerTimeSync {

    /**
     * Volatile because these flags are written on the background thread and read on the main
     * thread.
     */
    private volatile boolean synced;
    private volatile boolean syncing;

    /**
     * Milliseconds since the epoch from URLConnection.getDate, which is 0 when the Date header is
     * absent; systemFreshTime is the local clock at the moment that value was taken.
     */
    private long serverTime;
    private long systemFreshTime;

    private static final String[] serverUrls = new String[]{"http://www.google.com", "http://www.baidu.com", "http://www.ntsc.ac.cn",};

    private static final ServerTimeSync instance = new ServerTimeSync();

    public static ServerTimeSync getInstance() {
        return instance;
    }

    private ServerTimeSync() {
    }

    public void sync() {
        syncTime(false, null);
    }

    public void syncTime(boolean forceToSync, TimeSyncCallback callback) {
        // A forced call starts a new task even while one is running; an unforced call is dropped
        // while syncing is true.
        if (forceToSync || !syncing) {
            syncing = true;
            // Each call builds its own cached thread pool instead of sharing one.
            new SyncTask(callback).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SyncTask extends AsyncTask<Void, Void, Boolean> {

        // Each task tells its own caller, so a forced call does not take an earlier one's place.
        private final TimeSyncCallback callback;

        SyncTask(TimeSyncCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return syncInBackground(params);
        }

        protected Boolean syncInBackground(Void... params) {
            // Servers are tried in array order, and the first one that gives a positive date ends
            // the loop.
            for (String serverUrl : serverUrls) {
                try {
                    syncing = true;
                    // Reset on each attempt so that a server that throws or returns no date leaves
                    // synced false.
                    synced = false;
                    URL url = new URL(serverUrl);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setConnectTimeout(1000 * 10); // 10秒超时
                    urlConnection.setReadTimeout(1000 * 10);
                    urlConnection.connect();
                    serverTime = urlConnection.getDate();
                    // A missing Date header gives 0, so the loop moves on to the next server.
                    if (serverTime > 0) {
                        systemFreshTime = System.currentTimeMillis();
                        synced = true;
                        Logger2.log("TimeManager", "更新时间成功,serverTime:" + serverTime + ",systemServerFreshTime:" + systemFreshTime);
                        break;
                    }
                } catch (Exception e) {
                    Logger2.log("TimeManager", "更新时间失败：" + e.toString());
                }
            }
            // True only when a server time was taken.
            return synced;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onSyncResult(success);
        }

        protected void onSyncResult(Boolean result) {
            super.onPostExecute(result);
            // Cleared here on the main thread so a later unforced syncTime can start a new task.
            syncing = false;
            if (callback != null) {
                if (result) {
                    callback.onSyncFinished(true);
                } else {
                    callback.onSyncFinished(false);
                }
            }
        }
    }

    public interface TimeSyncCallback {

        public void onSyncFinished(boolean success);

    }
}
