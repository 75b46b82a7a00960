package com.valdalor.world.Activities;

/**
 * The downloads screen opened on series, after an episode is enqueued.
 */
public class DownloadedSeriesActivity extends DownloadsActivity {

    /**
     * Opens on series; the radio group still switches parts.
     */
    @Override
    protected boolean opensOnMovies() {
        return false;
    }
}
