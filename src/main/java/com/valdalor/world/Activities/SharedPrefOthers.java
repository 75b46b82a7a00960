/*
 * Stores per-device playback, guide, automation and sort choices in the LPTV_OTHERS preferences
 * file through one shared instance. Most setters go through save, which writes a single string
 * key, while SaveLiveTime and SaveEPGTime store longs. Readers take the file from getUserData and
 * read the same keys, as SettingActivity does with liveValue, movieValue, seriesValue,
 * StreamFormat and setTimeShiftEPG.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player, format, EPG, automation and sort settings, in a preferences file of their own. Each
 * setter writes the key its readers read.
 */
public class SharedPrefOthers {
    /**
     * This file is kept apart from LPTV_LOGIN, so logout, which clears only that file, leaves
     * these settings intact.
     */
    private static final String SHARED_PREF_NAME = "LPTV_OTHERS";
    private static SharedPrefOthers mInstance;
    private final Context mCtx;

    private SharedPrefOthers(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefOthers getLoginInstance(Context context) {
        // The instance is rebuilt only when none exists yet or when the caller's application
        // context differs from the one held.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefOthers(context);
        }
        return mInstance;
    }

    public SharedPreferences getUserData() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call is its own edit and apply, so setting several values writes the file once per
     * value.
     */
    private void save(String key, String value) {
        getUserData().edit().putString(key, value).apply();
    }

    public void setDirectory(String path) {
        save("path", path);
    }

    public void saveUserAgent(String userAgent) {
        save("userAgent", userAgent);
    }

    public void savePlayerLive(String value) {
        save("liveValue", value);
    }

    public void savePlayerMovie(String value) {
        save("movieValue", value);
    }

    public void savePlayerSeries(String value) {
        save("seriesValue", value);
    }

    public void savePlayerEPG(String value) {
        save("epgValue", value);
    }

    public void savePlayerRecording(String value) {
        save("recordingValue", value);
    }

    public void saveStreamFormat(String format) {
        save("StreamFormat", format);
    }

    /**
     * The key is spelled like the method; SettingActivity reads it with "0" as the default when it
     * is unset.
     */
    public void setTimeShiftEPG(String shift) {
        save("setTimeShiftEPG", shift);
    }

    public void saveTimeLineEPG(String timeLine) {
        save("timeLineEPG", timeLine);
    }

    public void saveTimeFormat(String timeFormat) {
        save("timeFormat", timeFormat);
    }

    public void saveAutomationLiveVod(String automation) {
        save("automationLive", automation);
    }

    /**
     * The value is stored as a long, not through save, so readers must use getLong; getString on
     * this key throws ClassCastException.
     */
    public void SaveLiveTime(long time) {
        getUserData().edit().putLong("liveTime", time).apply();
    }

    public void saveAutomationEPG(String automation) {
        save("automationEPG", automation);
    }

    /**
     * This key is also stored as a long and must be read with getLong.
     */
    public void SaveEPGTime(long time) {
        getUserData().edit().putLong("epgTime", time).apply();
    }

    public void setLiveSort(String sort) {
        save("liveSort", sort);
    }

    public void setMovieSort(String sort) {
        save("movieSort", sort);
    }

    public void setSeriesSort(String sort) {
        save("seriesSort", sort);
    }

    public void setSeriesCatSort(String sort) {
        save("seriesCatSort", sort);
    }

    public void setEpisodeSort(String sort) {
        save("episodeSort", sort);
    }

    public void setSeasonSort(String sort) {
        save("seasonSort", sort);
    }

    public void setEpgSort(String sort) {
        save("epgSort", sort);
    }
}
