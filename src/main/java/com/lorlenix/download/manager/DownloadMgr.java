package com.lorlenix.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.core.DownloadStore;
import com.lorlenix.download.core.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's download manager. Runs up to Setting's number of tasks at once over HTTP on background
 * threads, keeps every task in DownloadStore across restarts and tells the observers, on the main
 * thread, of status, progress and deletion.
 */
public class DownloadMgr {
    private static final String TAG = "DownloadMgr";

    /** Reason of a task paused by the user (the notification's pause). */
    public static final int REASON_PAUSED_BY_USER = 20001;
    /** Reason of a task paused because it may not run on the mobile network. */
    public static final int REASON_WAITING_FOR_WIFI = 20002;
    /** Reason of a task that was pending or running when the process ended. */
    public static final int REASON_INTERRUPTED = 20003;

    public static class Setting {
        private static volatile int sMaxDownloadTask = 3;

        public static void setMaxDownloadTask(int max) {
            sMaxDownloadTask = Math.max(1, max);
        }

        public static int getMaxDownloadTask() {
            return sMaxDownloadTask;
        }
    }

    private static final DownloadMgr sInstance = new DownloadMgr();

    private final Object mLock = new Object();
    /** All tasks by id, in id order. */
    private final Map<Integer, DownloadTask> mTasks = new TreeMap<>();
    /** Stop flags of the transfers that have not ended yet, by id. */
    private final Map<Integer, AtomicBoolean> mRunning = new TreeMap<>();
    private final List<IDownloadObserver> mObservers = new CopyOnWriteArrayList<>();
    private final CountDownLatch mLoaded = new CountDownLatch(1);
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mWorkers = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private DownloadStore mStore;
    private int mNextId = 1;

    public static DownloadMgr getInstance() {
        return sInstance;
    }

    DownloadMgr() {
    }

    /**
     * Opens the task store and loads it off the main thread. Tasks that were pending or running
     * when the process ended come back paused (REASON_INTERRUPTED). Later calls do nothing.
     */
    public void init(Context context) {
        synchronized (mLock) {
            if (mContext != null) {
                return;
            }
            mContext = context.getApplicationContext();
            mStore = new DownloadStore(mContext);
        }
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DownloadTask> loaded = mStore.loadAll();
                    synchronized (mLock) {
                        for (DownloadTask t : loaded) {
                            int s = t.getStatus();
                            if (s == DownloadInfo.STATUS_PENDING || s == DownloadInfo.STATUS_RUNNING) {
                                t.setState(DownloadInfo.STATUS_PAUSED, REASON_INTERRUPTED);
                                mStore.save(t.snapshot());
                            }
                            mTasks.put(t.getId(), t);
                            mNextId = Math.max(mNextId, t.getId() + 1);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "loading tasks failed", e);
                } finally {
                    mLoaded.countDown();
                }
            }
        });
    }

    public void registerObserver(IDownloadObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(IDownloadObserver observer) {
        mObservers.remove(observer);
    }

    /** enqueue(url, localPath, null, true, null). */
    public int enqueue(String url, String localPath) {
        return enqueue(url, localPath, null, true, null);
    }

    /**
     * Adds a task that downloads url to localPath (a name already taken by a file or another task
     * gets " (n)" before its extension) and starts it when a slot is free.
     *
     * @param title     shown name; null for the file name
     * @param extras    string extras that DownloadInfo.getStringExtra returns, kept with the task
     * @return the task id, or -1 before init
     */
    public int enqueue(String url, String localPath, String title, boolean allowByMobileNet,
                       Map<String, String> extras) {
        if (!awaitLoaded()) {
            return -1;
        }
        DownloadTask task;
        synchronized (mLock) {
            String path = uniquePath(localPath);
            String name = title != null ? title : new File(path).getName();
            task = new DownloadTask(mNextId++, url, path, name, allowByMobileNet, extras);
            mTasks.put(task.getId(), task);
        }
        changed(task);
        schedule();
        return task.getId();
    }

    /** Starts again a paused, failed or pending task: it becomes pending and runs when a slot is free. */
    public void startTask(int id) {
        if (!awaitLoaded()) {
            return;
        }
        DownloadTask task;
        synchronized (mLock) {
            task = mTasks.get(id);
            if (task == null || task.getStatus() == DownloadInfo.STATUS_RUNNING
                    || task.getStatus() == DownloadInfo.STATUS_SUCCESS) {
                return;
            }
            task.setState(DownloadInfo.STATUS_PENDING, 0);
        }
        changed(task);
        schedule();
    }

    /** Pauses a pending or running task; the bytes so far stay on disk for a later startTask. */
    public void pauseTask(int id, int reason) {
        if (!awaitLoaded()) {
            return;
        }
        DownloadTask task;
        synchronized (mLock) {
            task = mTasks.get(id);
            if (task == null || (task.getStatus() != DownloadInfo.STATUS_PENDING
                    && task.getStatus() != DownloadInfo.STATUS_RUNNING)) {
                return;
            }
            AtomicBoolean stop = mRunning.get(id);
            if (stop != null) {
                stop.set(true);
            }
            task.setState(DownloadInfo.STATUS_PAUSED, reason);
        }
        changed(task);
        schedule();
    }

    /** Removes the task and its file (a finished file only when deleteFile is true). */
    public void deleteTask(int id, boolean deleteFile) {
        if (!awaitLoaded()) {
            return;
        }
        final DownloadTask task;
        synchronized (mLock) {
            task = mTasks.remove(id);
            if (task == null) {
                return;
            }
            AtomicBoolean stop = mRunning.get(id);
            if (stop != null) {
                stop.set(true);
            }
        }
        final boolean removeFile = deleteFile || task.getStatus() != DownloadInfo.STATUS_SUCCESS;
        final DownloadInfo info = task.snapshot();
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mStore.delete(info.getDownId());
                if (removeFile) {
                    new File(info.getLocalPath()).delete();
                }
            }
        });
        final List<DownloadInfo> list = Collections.singletonList(info);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IDownloadObserver o : mObservers) {
                    o.onDelete(list);
                }
            }
        });
        schedule();
    }

    /** Marks whether the task may run on the mobile network; kept with the task. */
    public void setAllowByMobileNet(DownloadInfo info, boolean allow) {
        DownloadTask task;
        synchronized (mLock) {
            task = mTasks.get(info.getDownId());
        }
        if (task != null) {
            task.setAllowByMobileNet(allow);
            persist(task.snapshot());
        }
    }

    /** Every task, oldest first. */
    public List<DownloadInfo> getAllList() {
        awaitLoaded();
        List<DownloadInfo> list = new ArrayList<>();
        synchronized (mLock) {
            for (DownloadTask t : mTasks.values()) {
                list.add(t.snapshot());
            }
        }
        return list;
    }

    /** The tasks not yet successful, oldest first. */
    public List<DownloadInfo> getUncompletedList() {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : getAllList()) {
            if (info.getStatus() != DownloadInfo.STATUS_SUCCESS) {
                list.add(info);
            }
        }
        return list;
    }

    /** Waits until the store has written what was handed to it so far (for tests). */
    void awaitStoreIdle() throws Exception {
        mDbExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
    }

    private boolean awaitLoaded() {
        synchronized (mLock) {
            if (mContext == null) {
                return false;
            }
        }
        try {
            return mLoaded.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Starts pending tasks, oldest first, while fewer than the set number run. */
    private void schedule() {
        List<DownloadTask> waitingForWifi = new ArrayList<>();
        synchronized (mLock) {
            for (DownloadTask t : mTasks.values()) {
                if (mRunning.size() >= Setting.getMaxDownloadTask()) {
                    break;
                }
                // A stopped transfer still finishing keeps its file until it has ended.
                if (t.getStatus() != DownloadInfo.STATUS_PENDING || mRunning.containsKey(t.getId())) {
                    continue;
                }
                if (!t.isAllowByMobileNet() && isMobileNetwork()) {
                    t.setState(DownloadInfo.STATUS_PAUSED, REASON_WAITING_FOR_WIFI);
                    waitingForWifi.add(t);
                    continue;
                }
                AtomicBoolean stop = new AtomicBoolean();
                mRunning.put(t.getId(), stop);
                t.setState(DownloadInfo.STATUS_RUNNING, 0);
                changed(t);
                mWorkers.execute(new Transfer(t, stop));
            }
        }
        for (DownloadTask t : waitingForWifi) {
            changed(t);
        }
    }

    /**
     * On the mobile network, tasks not allowed there wait (paused, REASON_WAITING_FOR_WIFI); on
     * any other connected network those waiting tasks start again.
     */
    private void onNetworkChanged() {
        List<Integer> toPause = new ArrayList<>();
        List<Integer> toStart = new ArrayList<>();
        synchronized (mLock) {
            if (!isConnected()) {
                return;
            }
            boolean mobile = isMobileNetwork();
            for (DownloadTask t : mTasks.values()) {
                int s = t.getStatus();
                if (mobile && !t.isAllowByMobileNet()
                        && (s == DownloadInfo.STATUS_PENDING || s == DownloadInfo.STATUS_RUNNING)) {
                    toPause.add(t.getId());
                } else if (!mobile && s == DownloadInfo.STATUS_PAUSED
                        && t.snapshot().getReason() == REASON_WAITING_FOR_WIFI) {
                    toStart.add(t.getId());
                }
            }
        }
        for (int id : toPause) {
            pauseTask(id, REASON_WAITING_FOR_WIFI);
        }
        for (int id : toStart) {
            startTask(id);
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private class Transfer implements Runnable, DownloadTask.ProgressListener {
        private final DownloadTask mTask;
        private final AtomicBoolean mStop;
        private long mLastSaved;

        Transfer(DownloadTask task, AtomicBoolean stop) {
            mTask = task;
            mStop = stop;
        }

        @Override
        public void run() {
            int result = DownloadInfo.STATUS_FAILED;
            try {
                result = mTask.transfer(mStop, this);
            } catch (RuntimeException e) {
                Log.e(TAG, "download " + mTask.getId() + " failed", e);
            }
            boolean deleted;
            synchronized (mLock) {
                mRunning.remove(mTask.getId());
                deleted = mTasks.get(mTask.getId()) != mTask;
                // Stopped transfers were already given their status by pauseTask.
                if (!deleted && !mStop.get()) {
                    mTask.setState(result, result == DownloadInfo.STATUS_FAILED ? mTask.snapshot().getReason() : 0);
                }
            }
            if (deleted) {
                new File(mTask.getLocalPath()).delete();
            } else if (mStop.get()) {
                persist(mTask.snapshot());
            } else {
                changed(mTask);
            }
            schedule();
        }

        @Override
        public void onProgress(DownloadTask task) {
            final DownloadInfo info = task.snapshot();
            long now = System.currentTimeMillis();
            if (now - mLastSaved > 2000) {
                mLastSaved = now;
                persist(info);
            }
            final List<DownloadInfo> list = Collections.singletonList(info);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IDownloadObserver o : mObservers) {
                        o.onProgressChange(list);
                    }
                }
            });
        }
    }

    /** Saves the task and tells the observers of its status. */
    private void changed(DownloadTask task) {
        DownloadInfo info = task.snapshot();
        persist(info);
        final List<DownloadInfo> list = Collections.singletonList(info);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IDownloadObserver o : mObservers) {
                    o.onStatusChange(list);
                }
            }
        });
    }

    private void persist(final DownloadInfo info) {
        mDbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // A task deleted meanwhile must not come back.
                    if (!mTasks.containsKey(info.getDownId())) {
                        return;
                    }
                }
                mStore.save(info);
            }
        });
    }

    private String uniquePath(String localPath) {
        File f = new File(localPath);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String path = localPath;
        for (int n = 1; new File(path).exists() || isTaskPath(path); n++) {
            path = new File(f.getParentFile(), base + " (" + n + ")" + ext).getPath();
        }
        return path;
    }

    private boolean isTaskPath(String path) {
        for (DownloadTask t : mTasks.values()) {
            if (t.getLocalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }
}
