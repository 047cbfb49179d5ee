/*
 * Runs file downloads one at a time. The static helpers pack a provider and an action into an
 * Intent and start the service. Each start command becomes DownloadTask entries appended to a
 * shared queue. startNext moves one task at a time onto a new thread, which streams the provider's
 * remote URL into its local path, reports progress to the action and to a throttled notification,
 * then reports completion or error. When a task ends, its thread lowers the running count and
 * starts the next queued task under the service's lock.
 */
package com.jallador.buddha.service.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.jallador.buddha.R;
import com.jallador.buddha.util.SessionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownloadIntentService extends Service {
    /**
     * The three extra keys are prefixed with the class's canonical name so they cannot clash with
     * other extras on the same Intent.
     */
    private static final String EXTRA_PROVIDER = DownloadIntentService.class.getCanonicalName() + ".PROVIDER";
    private static final String EXTRA_ACTION = DownloadIntentService.class.getCanonicalName() + ".ACTION";
    private static final String EXTRA_UUID = DownloadIntentService.class.getCanonicalName() + ".UUID";
    /**
     * Assigned in onCreate and then used from the worker threads to create channels and to post
     * and cancel notifications.
     */
    private NotificationManager notificationManager;
    /**
     * A Vector, so each add from the main thread and each remove(0) in startNext is synchronized
     * on its own; new tasks go to the end and are taken from the front, in arrival order.
     */
    private List<DownloadTask> pendingTasks = new Vector<DownloadTask>();
    /**
     * Only read or changed while holding the service's monitor, inside the synchronized startNext
     * and the synchronized block at the end of DownloadTask.run.
     */
    private int runningCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Returns the generated uuid that is stored on the queued task and compared by
     * DownloadTask.equals; the provider and action must be Parcelable to travel as Intent extras.
     */
    public static String startDownload(Context context, IDownloadProvider provider, IDownloadAction action) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.setAction("com.jallador.buddha.service.action.DWN");
        intent.putExtra(EXTRA_PROVIDER, provider);
        intent.putExtra(EXTRA_ACTION, action);
        String uuid= SessionHelper.randomUuid();
        intent.putExtra(EXTRA_UUID,uuid);
        context.startService(intent);
        return uuid;
    }


    /**
     * No uuid is made here; handleIntent gives every provider in the list one shared uuid, and all
     * of them report to the same action.
     */
    public static void startDownloadList(Context context, ArrayList<? extends IDownloadProvider> providers, IDownloadAction downloadAction) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.setAction("com.jallador.buddha.service.action.DWN_LST");
        intent.putParcelableArrayListExtra(EXTRA_PROVIDER, providers);
        intent.putExtra(EXTRA_ACTION, downloadAction);
        context.startService(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Only queues work on the calling thread; each download runs on its own thread, so this
     * returns at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * A null intent or an action other than the two download actions is ignored.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.jallador.buddha.service.action.DWN".equals(action)) {
                IDownloadProvider downloadProvider = intent.getParcelableExtra(EXTRA_PROVIDER);
                IDownloadAction downloadAction = intent.getParcelableExtra(EXTRA_ACTION);
                String uuid=intent.getStringExtra(EXTRA_UUID);
                enqueue(downloadProvider,downloadAction,uuid);
                // If a task is already running, startNext leaves this one queued, and it starts
                // when the running task's thread calls startNext again.
                startNext();
            } else if ("com.jallador.buddha.service.action.DWN_LST".equals(action)) {
                ArrayList<? extends IDownloadProvider> providers = intent.getParcelableArrayListExtra(EXTRA_PROVIDER);
                IDownloadAction downloadAction =  intent.getParcelableExtra(EXTRA_ACTION);
                // One uuid for the whole list, so the tasks made from one startDownloadList call
                // compare equal to each other.
                String uuid= SessionHelper.randomUuid();
                for (IDownloadProvider provider : providers) {
                    enqueue(provider, downloadAction,uuid);
                }
                startNext();
            }
        }
    }

    /**
     * Not synchronized; it relies on the Vector to make the add itself thread-safe.
     */
    private void enqueue(IDownloadProvider provider,IDownloadAction action,String uuid){
        pendingTasks.add(new DownloadTask(provider,action,uuid));
    }

    /**
     * The runningCount check keeps at most one task running at a time, and remove(0) takes the
     * oldest queued task first. Synchronized, since a finishing worker thread calls it too.
     */
    private synchronized void startNext(){
        if(runningCount < 1){
            if(pendingTasks.size() > 0){
                runningCount++;
                DownloadTask task = pendingTasks.remove(0);
                task.start();
            }
        }
    }

    /**
     * The channel id is the notification id as decimal text, matching the channel DownloadTask.run
     * creates from provider.getChannelId(). Reusing that id in notify makes each update replace
     * the provider's earlier notification, and cancel later removes it by the same id.
     */
    private void showNotification(int progress, String title, int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "" + notificationId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notify_download);
        rv.setTextViewText(R.id.download_bar_title_txt, title);
        rv.setTextViewText(R.id.download_bar_progress_txt, progress + "%");
        // At 0 the bar keeps whatever value the layout gives it; only the percentage text is set.
        if (progress > 0) {
            rv.setInt(R.id.download_bar_progress, "setProgress", progress);
        }
        builder.setContent(rv);
        notificationManager.notify(notificationId, builder.build());
    }


    /**
     * One queued download, run on its own thread by start(); the provider supplies what to fetch,
     * and the action receives the results.
     */
    private class DownloadTask implements Runnable {

        IDownloadProvider provider;

        IDownloadAction action;

        String uuid;

        public DownloadTask(IDownloadProvider provider, IDownloadAction action, String uuid) {
            this.provider = provider;
            this.action = action;
            this.uuid=uuid;
        }

        @Override
        public void run() {
            // Binds the provider to the action before any callback, so DownloadBroadcast can
            // attach it to each broadcast.
            action.setProvider(provider);
            // Notification channels exist only from API 26; the channel is keyed and named by the
            // provider's channel id, which showNotification also uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("" + provider.getChannelId(), "" + provider.getChannelId(), NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }
            InputStream input = null;
            OutputStream stream = null;
            try {
                URL url = new URL(provider.getRemotePath());
                // This first connection asks for identity encoding and is closed straight away.
                // The length used for progress comes from provider.getFileLength(), and the bytes
                // are read through a second connection opened by url.openStream().
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                long fileLength = provider.getFileLength();
                conn.disconnect();
                input = url.openStream();
                File file = new File(provider.getLocalPath());

                // Missing parent directories are created first. The result of mkdirs is not
                // checked; if it fails, the FileOutputStream constructor throws and the catch
                // block reports the error.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                stream = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] bytes = new byte[1024];
                int read;
                int total = 0;
                long lastUpdate = System.currentTimeMillis();
                while ((read = input.read(bytes)) > 0) {
                    total += read;
                    stream.write(bytes, 0, read);
                    if (provider instanceof IDownloadAction) {
                        ((IDownloadAction) provider).onProgressUpdated(total, (int) fileLength);
                    }
                    long now = System.currentTimeMillis();
                    // 控制通知栏更新频率，至少间隔500毫秒
                    if ((now - lastUpdate) >= 500) {
                        // The 100L makes the multiplication a long. Example: 256000 of 1024000
                        // bytes gives 25600000 / 1024000 = 25 percent.
                        int progress = (int) (total * 100L / fileLength);
                        showNotification(progress, provider.getDownloadTitle(), provider.getChannelId());
                        lastUpdate = now;
                    }
                    // The action is called for every chunk; only the notification is throttled.
                    action.onProgressUpdated(total, (int) fileLength);
                }
                // Closed here on success, so the later closes in the finally block do nothing.
                input.close();
                stream.flush();
                stream.close();
                if (provider instanceof IDownloadAction) {
                    ((IDownloadAction) provider).onComplete();
                }
                // On success the progress notification is removed after the file is fully written
                // and closed.
                notificationManager.cancel(provider.getChannelId());
                action.onComplete();
            } catch (Exception e) {
                // Any exception from connecting, creating the file or reading goes to the provider
                // (if it is an action) and then to the action, once its progress notification is
                // removed.
                notificationManager.cancel(provider.getChannelId());
                if (provider instanceof IDownloadAction) {
                    ((IDownloadAction) provider).onError(e);
                }
                action.onError(e);
            }finally {
                // After a failure the connection and the file are still open; closing them again
                // after a finished download does nothing.
                try {
                    if (input != null) input.close();
                    if (stream != null) stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Locks the same monitor as the synchronized startNext, so lowering the count and
                // starting the next task happen as one step. It runs after both success and
                // failure, so a failed download does not stop the queue.
                synchronized (DownloadIntentService.this) {
                    runningCount--;
                    startNext();
                }
            }

        }


        /**
         * Each task gets a new, unpooled thread.
         */
        public void start() {
            new Thread(this).start();
        }

        /**
         * Tasks are equal when their uuids match, which holds for all tasks from one list start;
         * any other object falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof DownloadTask){
                return uuid.equals(((DownloadTask) o).uuid);
            }
            return super.equals(o);
        }
    }

}
