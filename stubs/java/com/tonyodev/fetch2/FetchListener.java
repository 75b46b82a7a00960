// Stand-in for the Fetch2 library's FetchListener (not served by any registry here): the events
// the project's own Fetch reports on the main thread.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

public interface FetchListener {

    void onAdded(@NonNull Download download);

    void onQueued(@NonNull Download download, boolean waitingOnNetwork);

    void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(@NonNull Download download);

    void onError(@NonNull Download download);

    void onPaused(@NonNull Download download);

    void onResumed(@NonNull Download download);

    void onCancelled(@NonNull Download download);

    void onRemoved(@NonNull Download download);

    void onDeleted(@NonNull Download download);
}
