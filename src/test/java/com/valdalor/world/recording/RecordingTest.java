/*
 * Drives the app through Robolectric to check channel recording end to end. A recording started
 * from the live channel list, or from the player's channel menu, is written under the folder
 * stored in SharedPrefOthers, and its bytes must equal what the test server serves for that
 * stream. The recordings screen is then checked for listing the chosen folder's recordings,
 * skipping a .txt file, for playing one in PlayerActivity, for deleting it and for keeping the
 * chosen folder. Each test logs in with ACTIVE_CODE and moves between screens by building the
 * dashboard's or screen's next started intent as an activity.
 */
package com.valdalor.world.recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Activities.ChannelLiveActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.RecordingActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** Recording a live channel (live screen and player menus) and the recordings screen, against the stand-in. */
public class RecordingTest extends StandInTest {

    /** Logs in, points the recording folder (a setting) at a writable folder and opens Live TV. */
    private static ChannelLiveActivity openLiveTv(NewDashboardActivity dashboard, File folder) {
        // The folder does not have to exist: the first test never creates "Recordings", yet the
        // recorded file appears in it.
        SharedPrefOthers.getLoginInstance(dashboard).setDirectory(folder.getPath());
        dashboard.findViewById(R.id.live_tv).performClick();
        // getNextStartedActivity takes the intent the Live TV click queued, and setup runs the new
        // activity's lifecycle up to visible before it is returned.
        return Robolectric.buildActivity(ChannelLiveActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The clickable view of the list row showing the text (its text's parent). */
    private static View row(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Polled, because the list can fill after the screen opens; found is cleared on each try
        // since findViewsWithText appends to it.
        idleUntil(() -> {
            found.clear();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring
            // case, so the first match is the one used.
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return (View) found.get(0).getParent();
    }

    private static void recordFromLiveScreen(ChannelLiveActivity live, String channel) {
        // A long press on the channel row opens a dialog, and its itemRecording entry starts the
        // recording.
        row(live.findViewById(R.id.channel_rcv), channel).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemRecording).performClick();
    }

    private static void awaitToast(String text) {
        // Calling equals on the expected text keeps the check false rather than failing while no
        // toast has been shown yet.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static byte[] served(String path) throws Exception {
        // StandInServer.start() gives the port; try-with-resources closes the stream after all
        // bytes are read.
        try (InputStream in = new URL("http://127.0.0.1:" + StandInServer.start() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The dashboard's Recording tile, with the storage permissions the screen asks for granted. */
    private static RecordingActivity openRecordings(NewDashboardActivity dashboard) {
        // Granted on the application's shadow so the screen's permission checks pass without
        // showing a request.
        shadowOf(dashboard.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        dashboard.findViewById(R.id.iv_recording).performClick();
        return Robolectric.buildActivity(RecordingActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The chooser opened with the Change button; the user's choice arrives at onSelectDirectory. */
    private static void chooseFolder(RecordingActivity recordings, File folder) {
        recordings.findViewById(R.id.bt_change).performClick();
        // Waits for the chooser fragment to be attached, then delivers the path straight to the
        // activity's callback, as a user's choice would.
        idleUntil(() -> recordings.getFragmentManager().getFragments().size() > 0);
        recordings.onSelectDirectory(folder.getPath());
    }

    @Test
    public void aChannelRecordedFromTheLiveScreenIsListedPlayedAndDeleted() throws Exception {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        File folder = new File(dashboard.getFilesDir(), "Recordings");
        recordFromLiveScreen(openLiveTv(dashboard, folder), "World News 24");
        File file = new File(folder, "World News 24.mp4");
        // The "Recording to" toast is already the latest one right after the click, before the
        // recording ends.
        assertEquals("Recording to " + file.getPath(), ShadowToast.getTextOfLatestToast());
        awaitToast("Recording saved to " + file.getPath());
        // The file must hold exactly the bytes served for this user's stream path, not merely
        // exist.
        assertArrayEquals(served("/active_user/active_pass/1101"), Files.readAllBytes(file.toPath()));

        RecordingActivity recordings = openRecordings(dashboard);
        chooseFolder(recordings, folder);
        RecyclerView list = recordings.findViewById(R.id.my_recycler_view);
        View recording = row(list, "World News 24");
        // Clicking a recording starts PlayerActivity with its absolute path in the "path" extra.
        recording.performClick();
        Intent play = shadowOf(recordings).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), play.getStringExtra("path"));

        ((View) recording.getParent()).findViewById(R.id.layoutDelete).performClick();
        // Deletion is checked at once, while the empty-list message may appear only after the list
        // is reloaded.
        assertFalse(file.exists());
        idleUntil(() -> recordings.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void choosingAnotherFolderListsItsRecordingsOnly() throws Exception {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        File first = new File(dashboard.getFilesDir(), "first"), second = new File(dashboard.getFilesDir(), "second");
        first.mkdirs();
        second.mkdirs();
        // Only the .mp4 files count: notes.txt is in the same folder, yet data holds one entry,
        // and rows show the name without its extension.
        new File(first, "Goal TV.mp4").createNewFile();
        new File(first, "notes.txt").createNewFile();
        new File(second, "Jazz FM.mp4").createNewFile();
        RecordingActivity recordings = openRecordings(dashboard);
        RecyclerView list = recordings.findViewById(R.id.my_recycler_view);

        chooseFolder(recordings, first);
        row(list, "Goal TV");
        assertEquals(1, recordings.data.size());
        // Choosing the second folder replaces the list rather than adding to it, so data again
        // holds one entry.
        chooseFolder(recordings, second);
        row(list, "Jazz FM");
        assertEquals(1, recordings.data.size());
        assertEquals(second.getPath(), ((TextView) recordings.findViewById(R.id.tv_recording_dir_change)).getText().toString());
        // The chosen folder is stored under the "path" key of the SharedPrefOthers user data,
        // which a reopened screen reads.
        assertEquals(second.getPath(), SharedPrefOthers.getLoginInstance(dashboard).getUserData().getString("path", ""));
    }

    @Test
    public void aChosenFolderIsKeptWhenTheScreenIsOpenedAgain() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        File folder = new File(dashboard.getFilesDir(), "chosen");
        folder.mkdirs();
        chooseFolder(openRecordings(dashboard), folder);
        RecordingActivity again = openRecordings(dashboard);
        // A new RecordingActivity shows the stored folder without the chooser being used again.
        assertEquals(folder.getPath(), ((TextView) again.findViewById(R.id.tv_recording_dir_change)).getText().toString());
        assertEquals(folder.getPath(), SharedPrefOthers.getLoginInstance(dashboard).getUserData().getString("path", ""));
    }

    @Test
    public void theRecordingItemOfThePlayersChannelMenuRecordsThatChannel() throws Exception {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        File folder = new File(dashboard.getFilesDir(), "Recordings");
        ChannelLiveActivity live = openLiveTv(dashboard, folder);
        row(live.findViewById(R.id.channel_rcv), "World News 24").performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        // A long press on another channel in the player's own list opens a popup menu, not the
        // dialog the live screen uses.
        row(player.findViewById(R.id.channel_rcv), "Business Today").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the nav_recording item, as a tap on that
        // item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_recording));

        File file = new File(folder, "Business Today.mp4");
        awaitToast("Recording saved to " + file.getPath());
        // The recorded channel is the one long-pressed, Business Today, not the one being played.
        assertArrayEquals(served("/active_user/active_pass/1103"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aStreamTheServerRefusesIsReportedAndLeavesNoFile() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        File folder = new File(dashboard.getFilesDir(), "Recordings");
        // The account's password was changed on the panel since this login
        SharedPrefManager.getLoginInstance(dashboard).getUserData().edit().putString("password", "changed").apply();
        // With the changed password the stream request fails; the test requires a failure toast
        // naming the target path and that no file, not even a partial one, is left.
        recordFromLiveScreen(openLiveTv(dashboard, folder), "City Report");
        File file = new File(folder, "City Report.mp4");
        awaitToast("Recording failed: " + file.getPath());
        assertFalse(file.exists());
    }
}
