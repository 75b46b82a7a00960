/*
 * Drives the live TV screen and the built-in player under Robolectric. Each test logs in through
 * logInToDashboard, clicks the live TV tile and builds ChannelLiveActivity from the intent the
 * dashboard started. Helpers find a row by its visible text, waiting with idleUntil until the
 * RecyclerView has laid it out, then click or long-press that row to reach the channel actions and
 * the context dialog. Playback checks build PlayerActivity from the intent the live screen started
 * and read the URI of ExoPlayer's current media item. Some assertions read the static
 * LiveStreamAdapter.infoList directly instead of counting rows.
 */
package com.valdalor.world.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valdalor.world.Activities.ChannelLiveActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Adapter.LiveStreamAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Live TV (ChannelLiveActivity) and the built-in player, from the dashboard against the stand-in. */
public class LiveTvTest extends StandInTest {

    /**
     * Returns a created, started and resumed live screen for the active account.
     */
    private ChannelLiveActivity openLiveTv() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        dashboard.findViewById(R.id.live_tv).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call in
        // the same test sees only later starts.
        return Robolectric.buildActivity(ChannelLiveActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The text view showing the text in a laid-out list. */
    private static View text(View list, String text) {
        // findViewsWithText appends to this list and does not clear it, but a poll that finds
        // nothing adds nothing, so the first entry is always from the poll that succeeded.
        ArrayList<View> found = new ArrayList<>();
        idleUntil(() -> {
            // Matching is a case-insensitive substring test, so the first view in tree order whose
            // text contains the search wins.
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * Clicks the matched label's direct parent, so the label must sit directly inside the row
     * layout that takes the click.
     */
    private static void click(View list, String text) {
        ((View) text(list, text).getParent()).performClick();
    }

    private static Dialog longPress(View list, String text) {
        ((View) text(list, text).getParent()).performLongClick();
        // The long-press shows the channel menu, and this returns it as the latest dialog the
        // shadow tracked.
        return ShadowDialog.getLatestDialog();
    }

    private static PlayerActivity play(ChannelLiveActivity live, String channel) {
        // The channel list is searched by name, and the resulting intent is turned into a
        // PlayerActivity the same way the dashboard's intent is.
        click(live.findViewById(R.id.channel_rcv), channel);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
    }

    /**
     * ExoPlayer runs its loading on its own thread and reports on the main looper; the stand-in's
     * two-second stream may already have played to its end (ENDED) by the time the looper runs.
     */
    private static Player readyPlayer(PlayerActivity player) {
        Player exo = ((PlayerView) player.findViewById(R.id.player_view)).getPlayer();
        // ExoPlayer numbers its states IDLE 1, BUFFERING 2, READY 3 and ENDED 4, so the comparison
        // accepts either READY or ENDED.
        idleUntil(() -> exo.getPlaybackState() >= Player.STATE_READY);
        return exo;
    }

    private static String uri(Player exo) {
        return exo.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void aChannelOfACategoryPlaysAndThenShowsUnderRecentlyWatched() {
        ChannelLiveActivity live = openLiveTv();
        click(live.findViewById(R.id.category_rcv), "Sports");
        Player exo = readyPlayer(play(live, "Goal TV"));
        // The URI is passed as the failure message so a mismatch prints the actual address.
        assertTrue(uri(exo), uri(exo).endsWith("/active_user/active_pass/1202"));

        // Playing the channel alone is enough to add it to RECENTLY WATCHED, so that category then
        // holds exactly one entry.
        click(live.findViewById(R.id.category_rcv), "RECENTLY WATCHED");
        text(live.findViewById(R.id.channel_rcv), "Goal TV");
        assertEquals(1, LiveStreamAdapter.infoList.size());
    }

    @Test
    public void aFavouriteShowsUnderFavouritesAndIsRemovedAgain() {
        ChannelLiveActivity live = openLiveTv();
        RecyclerView channels = live.findViewById(R.id.channel_rcv);
        // The long-press menu's add-to-favourites item stores the channel for the logged-in user.
        longPress(channels, "City Report").findViewById(R.id.itemAddFav).performClick();

        click(live.findViewById(R.id.category_rcv), "FAVOURITES");
        text(channels, "City Report");
        assertEquals(1, LiveStreamAdapter.infoList.size());
        longPress(channels, "City Report").findViewById(R.id.itemRemoveFav).performClick();
        // Removal is asynchronous, so the wait on an empty list comes before the database check.
        idleUntil(() -> channels.getChildCount() == 0);
        assertTrue(new Database(live).getFavChannels(ACTIVE_USERNAME).isEmpty());
    }

    @Test
    public void aFeedbackReachesThePanelAndItsMessageIsShown() {
        ChannelLiveActivity live = openLiveTv();
        // Counting first makes index before the slot of this test's post, whatever earlier tests
        // sent.
        int before = StandInServer.feedback().size();
        longPress(live.findViewById(R.id.channel_rcv), "World News 24").findViewById(R.id.itemFeedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Tapping the reason field opens a second dialog, so the feedback dialog is held in its
        // own variable before getLatestDialog changes.
        feedback.findViewById(R.id.txtReason).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler), "No sound");
        feedback.findViewById(R.id.btnSubmit).performClick();

        // String.valueOf turns a missing toast into the text "null", so the poll keeps waiting
        // instead of throwing.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("World News 24"));
        Map<String, String> received = StandInServer.feedback().get(before);
        assertEquals("live", received.get("type"));
        assertEquals("1101", received.get("stream_id"));
        // The visible reason "No sound" reaches the server as the key no_sound.
        assertEquals("no_sound", received.get("reason"));
    }

    @Test
    public void anotherChannelInThePlayerSwitchesTheStreamInTheChosenFormat() {
        ChannelLiveActivity live = openLiveTv();
        // The format is saved before playing, because it becomes the suffix of the built stream
        // URL.
        SharedPrefOthers.getLoginInstance(live).saveStreamFormat(".ts");
        PlayerActivity player = play(live, "World News 24");
        Player exo = readyPlayer(player);
        assertTrue(uri(exo), uri(exo).endsWith("/live/active_user/active_pass/1101.ts"));

        // The player's own channel list swaps the media item on the same Player, so the URI is
        // checked at once and readyPlayer then waits for the new stream.
        click(player.findViewById(R.id.channel_rcv), "Business Today");
        assertTrue(uri(exo), uri(exo).endsWith("/live/active_user/active_pass/1103.ts"));
        readyPlayer(player);
    }

    @Test
    public void anExternalPlayerFromTheMenuGetsTheChannelInTheChosenFormat() {
        ChannelLiveActivity live = openLiveTv();
        SharedPrefOthers.getLoginInstance(live).saveStreamFormat(".m3u8");
        // Registering an app in the database makes it appear in the channel's long-press menu.
        new Database(live).addPlayer(new AppInfo("Other Player", "org.example.player"));
        Dialog menu = longPress(live.findViewById(R.id.channel_rcv), "City Report");
        text(menu.findViewById(R.id.appInfosRecycler), "Other Player").performClick();

        Intent external = shadowOf(live).getNextStartedActivity();
        assertEquals("org.example.player", external.getPackage());
        // With .m3u8 saved, the intent's data is the live URL for stream 1102 with that suffix.
        assertTrue(external.getDataString(), external.getDataString().endsWith("/live/active_user/active_pass/1102.m3u8"));
    }

    @Test
    public void aCategoryLockedInParentalControlIsHidden() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        // The flag keyed by the category id is written before the live screen is created, so that
        // screen already reads it as locked.
        dashboard.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("12", true).apply();
        dashboard.findViewById(R.id.live_tv).performClick();
        ChannelLiveActivity live = Robolectric.buildActivity(ChannelLiveActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        View categories = live.findViewById(R.id.category_rcv);
        // Waiting for another category to be laid out first ensures the missing Sports row is not
        // just a list that has not been drawn yet.
        text(categories, "Radio");
        ArrayList<View> found = new ArrayList<>();
        categories.findViewsWithText(found, "Sports", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());

        click(categories, "ALL");
        text(live.findViewById(R.id.channel_rcv), "World News 24");
        // Under ALL, no loaded channel may belong to category 12, the locked id.
        for (int i = 0; i < LiveStreamAdapter.infoList.size(); i++) {
            assertFalse(LiveStreamAdapter.infoList.get(i).getName(), LiveStreamAdapter.infoList.get(i).getCategory_id() == 12);
        }
    }

    @Test
    public void aLocalFileGivenAsPathPlays() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recording.ts");
        // StandInServer.start() supplies the port, and the stream bytes of 1101 are saved as a
        // local .ts file; Files.copy without options throws if the file already exists.
        try (InputStream in = new URL("http://127.0.0.1:" + StandInServer.start() + "/active_user/active_pass/1101").openStream()) {
            Files.copy(in, file.toPath());
        }
        // The "path" extra hands the player a file path instead of a channel id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("path", file.getPath());
        Player exo = readyPlayer(Robolectric.buildActivity(PlayerActivity.class, intent).setup().get());
        assertEquals("file://" + file.getPath(), uri(exo));
    }
}
