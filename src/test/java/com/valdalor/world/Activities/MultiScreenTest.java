/*
 * Drives the multi-screen grids and the single player screen under Robolectric, checking which
 * address each pane's player is given and that leaving a screen releases its players. The first
 * test opens grids from the dashboard's picker dialog and fills panes through each pane's channel
 * dialog. It then advances the main looper while the players load, and presses back. The second
 * test builds the player screen directly and runs its controller through to destroy. The helpers
 * keep no state: each finds views by id on the activity passed in, or reads the latest dialog
 * Robolectric recorded.
 */
package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MultiScreenTest extends StandInTest {

    @Test
    public void pickerOpensTheScreensWhosePanesPlayTheirOwnChannelAndBackReleasesThem() throws InterruptedException {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        // openFromPicker clicks the multiscreen button, so the test first waits until the
        // dashboard shows it.
        idleUntil(() -> dashboard.findViewById(R.id.multiscreen) != null);
        // Radio's category is locked: its channels are left out of a pane's list.
        RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("13", true).apply();

        // R.id.deafult is the picker card for the grid that paneCount finds four panes in.
        MultiScreenActivity grid = openFromPicker(dashboard, R.id.deafult, MultiScreenActivity.class);
        assertEquals(4, paneCount(grid));
        ListView channels = openChannels(grid, R.id.add_channel_4);
        // With the locked category's channels left out, the list holds six channels, with Racing
        // Channel last at position 5.
        assertEquals(6, channels.getCount());
        assertEquals("Racing Channel", channels.getItemAtPosition(5));
        String server = "http://127.0.0.1:" + System.getProperty("standin.port") + "/";
        // No stream format is saved yet, so the address has no live segment and no extension:
        // server, user, password, then stream 1101.
        shadowOf(channels).performItemClick(0);
        Player fourth = ((PlayerView) grid.findViewById(R.id.video_view_4)).getPlayer();
        assertEquals(server + ACTIVE_USERNAME + "/" + ACTIVE_PASSWORD + "/1101", fourth.getCurrentMediaItem().playbackProperties.uri.toString());
        grid.onBackPressed();

        // With the ".ts" format the address is the live path with its extension.
        SharedPrefOthers.getLoginInstance(dashboard).saveStreamFormat(".ts");
        MultiScreenActivity three = openFromPicker(dashboard, R.id.screen3, MultiScreenThreeActivity.class);
        assertEquals(3, paneCount(three));
        Player first = play(three, R.id.add_channel_1, R.id.video_view_1, 0);
        Player third = play(three, R.id.add_channel_3, R.id.video_view_3, 3);
        String live = server + "live/" + ACTIVE_USERNAME + "/" + ACTIVE_PASSWORD + "/";
        assertEquals(live + "1101.ts", first.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(live + "1201.ts", third.getCurrentMediaItem().playbackProperties.uri.toString());
        // Each round advances the looper clock 50 ms and sleeps 20 ms, for up to 300 rounds. The
        // loop ends once both players reach READY or later; the states below READY are IDLE and
        // BUFFERING.
        for (int i = 0; i < 300 && (first.getPlaybackState() < Player.STATE_READY || third.getPlaybackState() < Player.STATE_READY); i++) {
            // The players load on their own threads; the main looper's clock drives their playback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // READY, or ENDED once the stand-in's short clip has played through.
        assertTrue(first.getPlaybackState() >= Player.STATE_READY && third.getPlaybackState() >= Player.STATE_READY);

        // Back stops each pane's player, leaving it IDLE, and takes it off its PlayerView.
        three.onBackPressed();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertEquals(Player.STATE_IDLE, third.getPlaybackState());
        assertNull(((PlayerView) three.findViewById(R.id.video_view_1)).getPlayer());
    }

    @Test
    public void thePlayerScreenPlaysTheStoredLoginsStreamShowsItsLoadingAndReleasesThePlayer() throws InterruptedException {
        logInToDashboard(ACTIVE_CODE);
        ActivityController<PlayerScreenActivity> controller = Robolectric.buildActivity(PlayerScreenActivity.class).setup();
        PlayerScreenActivity screen = controller.get();
        Player player = ((PlayerView) screen.findViewById(R.id.video_view_1)).getPlayer();
        // No channel is picked here, yet the player already holds stream 60208 on the saved
        // login's server, with no live segment because no format is saved.
        assertEquals("http://127.0.0.1:" + System.getProperty("standin.port") + "/" + ACTIVE_USERNAME + "/" + ACTIVE_PASSWORD + "/60208",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Stopping first lets preparePlayer(0) start a new load, during which the first pane's
        // loading view is shown.
        player.stop();
        screen.preparePlayer(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.app_video_loading_1).getVisibility());

        // The thread is taken before destroy so the test can still reach it afterwards; joining
        // with a 5 s limit then shows that releasing the player ended it.
        Thread playback = ((ExoPlayer) player).getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    /**
     * Clicks the multiscreen button and the given card in the newest dialog. It checks that the
     * started intent names the expected screen and carries key "Dialogue", then builds that screen
     * from the same intent so it sees the dashboard's extras.
     */
    private static <T extends Activity> T openFromPicker(NewDashboardActivity dashboard, int card, Class<T> screen) {
        dashboard.findViewById(R.id.multiscreen).performClick();
        ShadowDialog.getLatestDialog().findViewById(card).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("Dialogue", intent.getStringExtra("key"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Counts which of five video views exist and asserts that each one found starts empty, with no
     * player and "+" on its add button. The two arrays pair by index, so pane i goes with
     * add_channel_i.
     */
    private static int paneCount(Activity screen) {
        int panes = 0;
        int[] addChannels = {R.id.add_channel_1, R.id.add_channel_2, R.id.add_channel_3, R.id.add_channel_4, R.id.add_channel_5};
        int[] videoViews = {R.id.video_view_1, R.id.video_view_2, R.id.video_view_3, R.id.video_view_4, R.id.video_view_5};
        for (int i = 0; i < videoViews.length; i++) {
            if (screen.findViewById(videoViews[i]) != null) {
                // An empty pane with its "+".
                assertNull(((PlayerView) screen.findViewById(videoViews[i])).getPlayer());
                assertEquals("+", ((TextView) screen.findViewById(addChannels[i])).getText().toString());
                panes++;
            }
        }
        return panes;
    }

    /**
     * The list is read from the latest dialog, so this must run right after the click, before any
     * other dialog opens.
     */
    private static ListView openChannels(Activity screen, int addChannel) {
        screen.findViewById(addChannel).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_channels);
    }

    private static Player play(Activity screen, int addChannel, int videoView, int position) {
        shadowOf(openChannels(screen, addChannel)).performItemClick(position);
        return ((PlayerView) screen.findViewById(videoView)).getPlayer();
    }
}
