// Stand-in for the Fetch2 library's AbstractFetchListener (not served by any registry here): a
// FetchListener that ignores every event, for callers that override only some.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

public abstract class AbstractFetchListener implements FetchListener {

    @Override
    public void onAdded(@NonNull Download download) {
    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
    }

    @Override
    public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(@NonNull Download download) {
    }

    /**
     * Fetch2's onError also receives an Error and a Throwable.
     */
    @Override
    public void onError(@NonNull Download download) {
    }

    @Override
    public void onPaused(@NonNull Download download) {
    }

    @Override
    public void onResumed(@NonNull Download download) {
    }

    @Override
    public void onCancelled(@NonNull Download download) {
    }

    @Override
    public void onRemoved(@NonNull Download download) {
    }

    @Override
    public void onDeleted(@NonNull Download download) {
    }
}
