package com.valdalor.world.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Activities.EpgCategoryActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.NewImportEpgActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.LiveEpg;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.LoopbackRouting;
import com.valdalor.world.standin.StandInServer;
import com.valdalor.world.utility.Constants;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EpgTest extends StandInTest {

    @Test
    public void guideShowsChannelsAndProgrammesSearchSortAndFavourites() throws ParseException {
        EpgCategoryActivity guide = openGuide();
        RecyclerView categories = guide.findViewById(R.id.series_category_recycler_view);
        RecyclerView channels = guide.findViewById(R.id.streams_rcv);
        RecyclerView programmes = guide.findViewById(R.id.streamsDetailsRecycler);
        // The first server category (News) is shown at start, after ALL, FAVOURITES, RECENTLY WATCHED.
        assertEquals(Arrays.asList("World News 24", "City Report", "Business Today"), texts(channels, R.id.channel_name));

        // Positions 0 to 2 are ALL, FAVOURITES and RECENTLY WATCHED, and 3 is News, so 4 is the
        // next server category, which holds the sports channels.
        click(categories, 4);
        assertEquals(Arrays.asList("Sports One", "Goal TV", "Racing Channel"), texts(channels, R.id.channel_name));
        // Sort Z-A orders the channels shown by name, backwards.
        guide.findViewById(R.id.itemSort).performClick();
        // The latest dialog is the sort dialog opened by the click above, and clicking its button
        // applies the checked order.
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals(Arrays.asList("Sports One", "Racing Channel", "Goal TV"), texts(channels, R.id.channel_name));
        // After the Z-A sort, position 2 is Goal TV.
        click(channels, 2);
        // Goal TV has four programmes covering today; only the one whose XMLTV times enclose now is marked.
        List<String> titles = texts(programmes, R.id.tv_title), marks = texts(programmes, R.id.tv_now);
        // texts gives null for rows whose marker is hidden, so the non-null entries count the rows
        // that show it.
        assertEquals(4, titles.size());
        assertEquals(1, marks.size() - Collections.frequency(marks, null));
        // This pattern reads the XMLTV start and stop stamps with their zone offset, so they
        // compare with the device clock in epoch milliseconds.
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z");
        long now = new Date().getTime();
        // The start is inclusive and the stop exclusive, matching one programme at any instant.
        // That programme's title must be on the row carrying "NOW".
        for (LiveEpg p : Constants.AllData.getLiveEpgGetterSetters()) {
            if (p.getChannelId().equals("goaltv.st") && xmltv.parse(p.getStart()).getTime() <= now && now < xmltv.parse(p.getStop()).getTime()) {
                assertEquals(p.getTitle(), titles.get(marks.indexOf("NOW")));
            }
        }

        // A radio channel has no guide.
        click(categories, 5);
        // Position 5 is the radio category; its first channel has no programmes, so the list is
        // empty and the no-record view shows.
        click(channels, 0);
        assertEquals(0, programmes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_no_record_found).getVisibility());

        // Search narrows the channels of the category by name, ignoring case.
        click(categories, 0);
        guide.findViewById(R.id.itemSearch).performClick();
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("NEWS");
        // The list updates only after the text change is processed, so the test polls until it
        // matches. "NEWS" matches "World News 24" only, showing that case is ignored.
        idleUntil(() -> texts(channels, R.id.channel_name).equals(Arrays.asList("World News 24")));
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("");
        // Clearing the search restores all eight channels of ALL, the same count the import test
        // finds in epg_streams.
        idleUntil(() -> channels.getAdapter().getItemCount() == 8);

        // A favourite of this user shows under FAVOURITES.
        LiveStreamGetterSetter racing = Constants.AllData.getLiveStreamGetterSetters().get(5);
        // The row is written under the logged-in user after the guide is built, and the FAVOURITES
        // list reads it when it is clicked.
        new Database(guide).addFavChannels(racing, ACTIVE_USERNAME);
        click(categories, 1);
        assertEquals(Arrays.asList("Racing Channel"), texts(channels, R.id.channel_name));
    }

    @Test
    public void importFillsTheEpgTableAndOpensTheGuide() {
        logInToDashboard(ACTIVE_CODE);
        // The import starts during setup, and the test waits for the activity it starts when done.
        NewImportEpgActivity importer = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        idleUntil(() -> shadowOf(importer).peekNextStartedActivity() != null);
        Intent next = shadowOf(importer).getNextStartedActivity();
        assertEquals(EpgCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(importer.isFinishing());
        Database database = new Database(importer);
        // Ordering by stream_id makes the first row the lowest id, 1101.
        try (Cursor c = database.getReadableDatabase().rawQuery("SELECT stream_id, name FROM epg_streams ORDER BY stream_id", null)) {
            assertEquals(8, c.getCount());
            c.moveToFirst();
            assertEquals(1101, c.getInt(0));
            assertEquals("World News 24", c.getString(1));
        }
        database.close();
    }

    @Test
    public void aFailedImportIsToldAndKeepsTheStoredChannels() throws Exception {
        logInToDashboard(ACTIVE_CODE);
        // The first import fills the table with eight rows, which the failing cases below must
        // leave as they are. The condition takes the started intent so that it does not stay
        // queued.
        NewImportEpgActivity first = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        idleUntil(() -> shadowOf(first).getNextStartedActivity() != null);
        // A server that answers every request with the status and body of the case at hand.
        String[] answer = new String[2];
        // The handler reads answer when each request comes, so changing its two entries changes
        // the reply for the next import.
        HttpServer failing = answering(answer);
        // All app requests now go to the failing server until the finally block routes them back.
        LoopbackRouting.install(failing.getAddress().getPort());
        try {
            // Each case holds a status, a body and the toast expected. A 500 reads as no response,
            // while a 200 with "{}" reads as a parse error.
            String[][] cases = {{"500", "down", "Server is not responding."}, {"200", "{}", "Parse Error (because of invalid json or xml)."}};
            for (String[] c : cases) {
                answer[0] = c[0];
                answer[1] = c[1];
                NewImportEpgActivity importer = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
                idleUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
                // A failed import must not move on to the guide.
                assertNull(shadowOf(importer).getNextStartedActivity());
                try (Cursor rows = new Database(importer).getReadableDatabase().rawQuery("SELECT stream_id FROM epg_streams", null)) {
                    assertEquals(8, rows.getCount());
                }
            }
        } finally {
            LoopbackRouting.install(StandInServer.port());
            failing.stop(0);
        }
    }

    /** Logs in to the dashboard and opens the guide through its EPG tile. */
    private static EpgCategoryActivity openGuide() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        dashboard.findViewById(R.id.epg).performClick();
        // The EPG tile must start EpgCategoryActivity, and its intent is used to build the guide
        // so that it gets the extras the dashboard put in.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EpgCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EpgCategoryActivity.class, intent).setup().get();
    }

    /**
     * Idling first makes sure the row at position has a bound view holder. Idling after runs any
     * work the click posted before the test reads the lists.
     */
    private static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given view in the list's rows, null where that view is not visible. */
    private static List<String> texts(RecyclerView list, int id) {
        // Idling first lets pending adapter updates bind the rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
        }
        return texts;
    }
}
