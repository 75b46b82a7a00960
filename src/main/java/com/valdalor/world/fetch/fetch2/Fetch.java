package com.valdalor.world.fetch.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's download manager. Each enqueued request is downloaded over HTTP into its file, at most
 * the configured number at once; the others wait QUEUED in the order they came. Every callback and
 * listener event is delivered on the main thread, with a copy of the download as it was at that
 * moment. Downloads are kept in memory for as long as this instance lives.
 */
public class Fetch {

    private static final String TAG = "Fetch";
    private static final String FILE_SCHEME = "file://";
    /** A progress event is sent whenever the percentage changes, and at least this often. */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order makes startWaiting start the oldest queued download first. The map is only
     * touched while holding this instance's lock.
     */
    private final Map<Integer, Item> downloads = new LinkedHashMap<>();
    /**
     * Copy-on-write lets a listener add or remove listeners from inside a callback while post is
     * iterating.
     */
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            // Each call makes a separate instance; downloads are never shared between instances.
            return new Fetch(configuration);
        }
    }

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Adds the request and queues it. onSuccess gets the request once it is added; onError gets
     * the reason when the same url and file are already waiting or running, or when the file's
     * folder can't be created.
     */
    public void enqueue(Request request, Func<Request> onSuccess, Func<Exception> onError) {
        synchronized (this) {
            // Entries are keyed by request id. A finished or failed entry with the same id is
            // replaced, and its progress is lost.
            Item old = downloads.get(request.getId());
            if (old != null && (old.status == Status.ADDED || old.status == Status.QUEUED
                    || old.status == Status.DOWNLOADING || old.status == Status.PAUSED)) {
                // onError is always posted and never called on the caller's thread.
                mainHandler.post(() -> onError.call(new IllegalStateException("Already enqueued: " + request.getFile())));
                return;
            }
            File parent = localFile(request.getFile()).getParentFile();
            // A bare file name has no parent and skips the check; an existing folder is not
            // created again.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                mainHandler.post(() -> onError.call(new IOException("Cannot create " + parent)));
                return;
            }
            Item item = new Item(request.getId(), request.getUrl(), request.getFile());
            downloads.put(item.id, item);
            // onSuccess is posted before onAdded, so on the main thread it runs first.
            mainHandler.post(() -> onSuccess.call(request));
            // The copy is taken before the status change, so onAdded reports ADDED even though the
            // item is QUEUED by the time it is delivered.
            final Download added = item.copy();
            post(listener -> listener.onAdded(added));
            item.status = Status.QUEUED;
            final Download queued = item.copy();
            post(listener -> listener.onQueued(queued, false));
            // May start this download right away if a slot is free.
            startWaiting();
        }
    }

    /** Gives every download this instance holds, on the main thread. */
    public Fetch getDownloads(Func<List<Download>> func) {
        // Copies are made under the lock; the list is delivered later as that snapshot.
        final List<Download> list = new ArrayList<>();
        synchronized (this) {
            for (Item item : downloads.values()) {
                list.add(item.copy());
            }
        }
        mainHandler.post(() -> func.call(list));
        return this;
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    /** Stops a waiting or running download and keeps what it has written so far. */
    public synchronized void pause(int id) {
        Item item = downloads.get(id);
        if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
            item.status = Status.PAUSED;
            // Bumping attempt makes the running transfer fail isCurrent at its next chunk. The
            // downloaded count and the file are kept for resume.
            item.attempt++;
            final Download paused = item.copy();
            post(listener -> listener.onPaused(paused));
            startWaiting();
        }
    }

    /** Queues a paused download again; it continues where it stopped if the server allows. */
    public synchronized void resume(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status == Status.PAUSED) {
            // downloaded is kept, so the next attempt asks for a Range starting there.
            item.status = Status.QUEUED;
            final Download resumed = item.copy();
            post(listener -> listener.onResumed(resumed));
            startWaiting();
        }
    }

    /** Queues a failed download again. */
    public synchronized void retry(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status == Status.FAILED) {
            // downloaded is kept here too, so a retry also asks for the remaining range.
            item.status = Status.QUEUED;
            final Download queued = item.copy();
            post(listener -> listener.onQueued(queued, false));
            startWaiting();
        }
    }

    /** Stops the download, forgets it and deletes its file. */
    public synchronized void delete(int id) {
        // Removed before the file is deleted. Status DELETED stops the running transfer at its
        // next chunk, and the delete result is ignored.
        Item item = downloads.remove(id);
        if (item != null) {
            item.status = Status.DELETED;
            item.attempt++;
            localFile(item.file).delete();
            final Download deleted = item.copy();
            post(listener -> listener.onDeleted(deleted));
            startWaiting();
        }
    }

    /** Starts queued downloads, oldest first, while fewer than the limit are running. */
    private synchronized void startWaiting() {
        // Running downloads are counted first so the limit includes those already started; with a
        // limit of 2 and 1 running, only one queued item starts.
        int running = 0;
        for (Item item : downloads.values()) {
            if (item.status == Status.DOWNLOADING) {
                running++;
            }
        }
        for (Item item : downloads.values()) {
            if (running >= configuration.concurrentLimit) {
                return;
            }
            if (item.status == Status.QUEUED) {
                item.status = Status.DOWNLOADING;
                // Each thread owns the attempt number it started with.
                final int attempt = ++item.attempt;
                // One plain thread per transfer.
                new Thread(() -> download(item, attempt)).start();
                running++;
            }
        }
    }

    /** A pause, delete or later start of the same download makes this attempt stop writing. */
    private boolean isCurrent(Item item, int attempt) {
        // Only called with the lock held.
        return item.status == Status.DOWNLOADING && item.attempt == attempt;
    }

    private void download(Item item, int attempt) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            long offset;
            synchronized (this) {
                offset = item.downloaded;
            }
            connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // With 5000 bytes already written, this sends "bytes=5000-".
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above go to the FAILED branch through the catch.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + item.url);
            }
            // On a 200, the file is rewritten because append is false when offset is 0.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                // The server sends the whole file: start again from the beginning.
                offset = 0;
            }
            // For a 206, Content-Length counts only the remaining bytes, so total is offset +
            // length. For example, 5000 + 15000 gives 20000. A malformed value throws and the
            // download fails.
            String length = connection.getHeaderField("Content-Length");
            InputStream in = connection.getInputStream();
            long startTime = SystemClock.elapsedRealtime();
            long lastReport = startTime;
            int lastProgress;
            synchronized (this) {
                // Checked again after the network wait, so a pause or delete during connect leaves
                // the file untouched.
                if (!isCurrent(item, attempt)) {
                    return;
                }
                // The file is appended to only when resuming.
                out = new FileOutputStream(localFile(item.file), offset > 0);
                item.downloaded = offset;
                item.total = length == null ? -1 : offset + Long.parseLong(length);
                lastProgress = item.getProgress();
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Locking each chunk lets a pause or delete take effect between chunks; no write
                // happens after isCurrent fails.
                synchronized (this) {
                    if (!isCurrent(item, attempt)) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    item.downloaded += read;
                    long now = SystemClock.elapsedRealtime();
                    // While the total is unknown, progress stays -1, so only the timer sends
                    // events.
                    if (item.getProgress() != lastProgress || now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastProgress = item.getProgress();
                        lastReport = now;
                        // Speed covers this attempt only: 2,000,000 bytes in 4000 ms gives 500,000
                        // B/s. max(1, ...) avoids dividing by zero in the first millisecond.
                        long bytesPerSecond = (item.downloaded - offset) * 1000 / Math.max(1, now - startTime);
                        // ETA is in ms: 1,000,000 bytes left at 500,000 B/s gives 2000. It is -1
                        // when the total is unknown or the speed is 0.
                        long eta = item.total < 0 || bytesPerSecond == 0
                                ? -1 : (item.total - item.downloaded) * 1000 / bytesPerSecond;
                        final Download progress = item.copy();
                        post(listener -> listener.onProgress(progress, eta, bytesPerSecond));
                    }
                }
            }
            // Closed before COMPLETED so the file is complete when listeners hear of it; the
            // second close in finally does nothing.
            out.close();
            synchronized (this) {
                if (isCurrent(item, attempt)) {
                    item.status = Status.COMPLETED;
                    // Makes the size known even when no Content-Length was sent.
                    item.total = item.downloaded;
                    final Download completed = item.copy();
                    post(listener -> listener.onCompleted(completed));
                }
            }
        } catch (Exception e) {
            if (configuration.loggingEnabled) {
                Log.e(TAG, "Download " + item.id + " failed", e);
            }
            synchronized (this) {
                // A stale attempt ends silently, so a paused download stays PAUSED.
                if (isCurrent(item, attempt)) {
                    item.status = Status.FAILED;
                    final Download failed = item.copy();
                    post(listener -> listener.onError(failed));
                }
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Always runs, even after an early return, so a freed slot is filled.
            startWaiting();
        }
    }

    private interface Event {
        void send(FetchListener listener);
    }

    /**
     * Listeners are read when the message runs, so one added before delivery also gets the event.
     */
    private void post(Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    /** Requests name their file as a path or as a "file://" path. */
    private static File localFile(String file) {
        return new File(file.startsWith(FILE_SCHEME) ? file.substring(FILE_SCHEME.length()) : file);
    }

    /** One download's state; listeners and callbacks get copies of it. */
    private static final class Item implements Download {

        final int id;
        final String url;
        final String file;
        Status status = Status.ADDED;
        long downloaded;
        /** -1 while the size is unknown. */
        long total = -1;
        /** Counts the starts, pauses and deletes, so an older transfer knows to stop. */
        int attempt;

        Item(int id, String url, String file) {
            this.id = id;
            this.url = url;
            this.file = file;
        }

        /**
         * attempt is not copied, so copies always show 0. A copy never changes after it is made.
         */
        Item copy() {
            Item copy = new Item(id, url, file);
            copy.status = status;
            copy.downloaded = downloaded;
            copy.total = total;
            return copy;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getFile() {
            return file;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            // COMPLETED reports 100 even when the total was 0.
            if (status == Status.COMPLETED) {
                return 100;
            }
            // Long arithmetic before the cast avoids overflow on large files. For example, 5000 of
            // 20000 gives 25; the result is -1 while the total is unknown or 0.
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }

        @NonNull
        @Override
        public String toString() {
            return "Download{id=" + id + ", url=" + url + ", file=" + file + ", status=" + status
                    + ", downloaded=" + downloaded + ", total=" + total + "}";
        }
    }
}
