/*
 * Reports OkDownload tasks to plug-in callers. Before a task runs, a caller binds a callback and,
 * optionally, a completion listener to the task id. OkDownload then calls taskStart, connected and
 * progress, which redraw one notification per task id. Finally it calls taskEnd, which cancels
 * that notification, answers and forgets the callback, then informs and forgets the listener.
 * prepare must run before the first task so that the channel exists.
 */
package fshelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.lt.plugin.PluginResults;
import com.lt.plugin.PluginUtils;

import java.util.function.Consumer;

import pluginbase.PluginCallback;

/**
 * Fs's OkDownload listener: shows each running task's progress in a notification and answers the
 * task's callback once, when the task ends (code 0 and the file's path when it completed, code 1
 * and the cause otherwise).
 */
public class Downloader extends DownloadListener1 {
    /**
     * Channel that progress notifications post to on Android 8 and later.
     */
    private static final String CHANNEL_ID = "plg_fs_download";

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Callbacks keyed by task id, where binding again for the same id replaces the earlier one.
     */
    private final SparseArray<PluginCallback> callbacks = new SparseArray<>();
    private final SparseArray<Consumer<Boolean>> completeListeners = new SparseArray<>();

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Readies OkDownload, which takes the app's context from its provider, and the notification channel. */
    public void prepare() {
        OkDownload.with();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8, and creating one that already exists changes
            // nothing.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void bindCallback(DownloadTask task, PluginCallback callback) {
        callbacks.put(task.getId(), callback);
    }

    /** l gets true when the task completed, false when it ended otherwise. */
    public void addCompleteListener(DownloadTask task, Consumer<Boolean> l) {
        completeListeners.put(task.getId(), l);
    }

    private void notifyProgress(DownloadTask task, long current, long total) {
        // Older versions have no channels, so they use the builder without one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Lengths go in KiB so that long byte counts fit the int progress. For example, a total of
        // 5,242,880 bytes gives a maximum of 5120. A total of 0 or less, as at taskStart, shows an
        // indeterminate bar.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getFile() != null ? task.getFile().getName() : task.getUrl())
                .setOngoing(true)
                .setProgress((int) (total / 1024), (int) (current / 1024), total <= 0);
        // The task id doubles as the notification id, so each task updates its own entry.
        notificationManager.notify(task.getId(), builder.build());
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        // The length is not known yet, so the bar starts indeterminate.
        notifyProgress(task, 0, 0);
    }

    /**
     * A retry leaves the notification as it is.
     */
    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        notifyProgress(task, currentOffset, totalLength);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        notifyProgress(task, currentOffset, totalLength);
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        // The ongoing notification is removed first, whatever the cause.
        notificationManager.cancel(task.getId());
        boolean completed = cause == EndCause.COMPLETED;
        PluginCallback callback = callbacks.get(task.getId());
        // Entries are removed here so that each task id is answered only once and the maps do not
        // grow.
        callbacks.remove(task.getId());
        if (callback != null) {
            // On failure the text is the cause's name, followed by a colon and the exception
            // message when there is one.
            PluginResults.send(completed ? 0 : 1, completed ? PluginUtils.toPath(context, task.getFile())
                    : cause + (realCause != null ? ": " + realCause.getMessage() : ""), callback);
        }
        Consumer<Boolean> l = completeListeners.get(task.getId());
        completeListeners.remove(task.getId());
        // The listener runs only after the callback has been answered.
        if (l != null) l.accept(completed);
    }
}
