package com.valdalor.world.Activities;

/**
 * The downloads screen opened on movies, after a movie is enqueued.
 */
public class DownloadedMoviesActivity extends DownloadsActivity {
}
