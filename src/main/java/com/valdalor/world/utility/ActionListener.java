package com.valdalor.world.utility;

/**
 * Actions on one download row, by download id.
 */
public interface ActionListener {
    /**
     * Each method takes the id of the download whose row was acted on.
     */
    void onPauseDownload(int id);

    void onResumeDownload(int id);

    void onDeleteDownload(int id);

    void onRetryDownload(int id);
}
