/*
 * Checks that the SharedPrefOthers and SharedPrefManager setters store each value under the key
 * the screens read, by saving through the setters and reading raw SharedPreferences back. The test
 * runs under Robolectric with the application context and no login. It also shows that logout
 * empties only the manager's store.
 */
package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreReadBackUnderTheKeysTheScreensRead() {
        // Several setters write keys whose names differ from theirs: savePlayerLive writes
        // liveValue, and saveAutomationLiveVod writes automationLive.
        SharedPrefOthers others = SharedPrefOthers.getLoginInstance(context);
        others.setDirectory("/storage/emulated/0/Movies");
        others.savePlayerLive("VLC");
        others.savePlayerMovie("MX");
        others.savePlayerSeries("Build-In Player");
        others.setTimeShiftEPG("+2");
        others.saveAutomationLiveVod("true");
        others.saveAutomationEPG("false");
        others.setMovieSort("A-Z");
        others.setSeriesSort("Z-A");
        others.setSeasonSort("Normal");
        others.setEpisodeSort("A-Z");
        others.setEpgSort("Z-A");
        others.saveStreamFormat("native");

        SharedPreferences sp = SharedPrefOthers.getLoginInstance(context).getUserData();
        assertEquals("/storage/emulated/0/Movies", sp.getString("path", ""));
        assertEquals("VLC", sp.getString("liveValue", ""));
        assertEquals("MX", sp.getString("movieValue", ""));
        assertEquals("Build-In Player", sp.getString("seriesValue", ""));
        // Each default differs from the saved value, so a missing key fails the assertion.
        assertEquals("+2", sp.getString("setTimeShiftEPG", "+0"));
        assertEquals("true", sp.getString("automationLive", ""));
        assertEquals("false", sp.getString("automationEPG", ""));
        assertEquals("A-Z", sp.getString("movieSort", ""));
        assertEquals("Z-A", sp.getString("seriesSort", ""));
        assertEquals("Normal", sp.getString("seasonSort", ""));
        assertEquals("A-Z", sp.getString("episodeSort", ""));
        assertEquals("Z-A", sp.getString("epgSort", ""));
        assertEquals("native", sp.getString("StreamFormat", ""));
    }

    @Test
    public void loginDataIsStoredUnderItsKeysAndLogoutClearsIt() {
        SharedPrefManager manager = SharedPrefManager.getLoginInstance(context);
        // The eighteen arguments are saved under the eighteen keys listed below in the same order,
        // so keys[i], values[i] and the argument order must stay aligned.
        manager.saveMarchentData("user", "pass", "msg", "1", "Active", "May 01, 2030", "0", "1",
                "May 01, 2020", "2", "127.0.0.1", "8080", "8443", "http", "1935", "UTC", "1700000000",
                "2023-11-14 22:13:20");
        // A value in the other store, checked after logout.
        SharedPrefOthers.getLoginInstance(context).setMovieSort("A-Z");

        SharedPreferences sp = manager.getUserData();
        String[] keys = {"username", "password", "message", "auth", "status", "exp_date", "is_trial",
                "active_cons", "created_at", "max_connections", "url", "port", "https_port",
                "server_protocol", "rtmp_port", "timezone", "timestamp_now", "time_now"};
        String[] values = {"user", "pass", "msg", "1", "Active", "May 01, 2030", "0", "1",
                "May 01, 2020", "2", "127.0.0.1", "8080", "8443", "http", "1935", "UTC", "1700000000",
                "2023-11-14 22:13:20"};
        for (int i = 0; i < keys.length; i++) {
            // The key is the failure message, so a mismatch names the key that went wrong.
            assertEquals(keys[i], values[i], sp.getString(keys[i], ""));
        }

        // logout leaves no entry in the manager's store, while movieSort in the SharedPrefOthers
        // store stays, so the two stores are separate.
        manager.logout();
        assertEquals(0, SharedPrefManager.getLoginInstance(context).getUserData().getAll().size());
        assertEquals("A-Z", SharedPrefOthers.getLoginInstance(context).getUserData().getString("movieSort", ""));
    }
}
