package com.valdalor.world.epg;

import static org.junit.Assert.assertEquals;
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
import com.valdalor.world.Activities.NewImportEpgActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.utility.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EpgTest extends StandInTest {

    @Test
    public void guideShowsChannelsAndProgrammesSearchSortAndFavourites() {
        EpgCategoryActivity guide = openGuide();
        RecyclerView categories = guide.findViewById(R.id.series_category_recycler_view);
        RecyclerView channels = guide.findViewById(R.id.streams_rcv);
        RecyclerView programmes = guide.findViewById(R.id.streamsDetailsRecycler);
        // The first server category (News) is shown at start, after ALL, FAVOURITES, RECENTLY WATCHED.
        assertEquals(Arrays.asList("World News 24", "City Report", "Business Today"), texts(channels, R.id.channel_name));

        click(categories, 4);
        assertEquals(Arrays.asList("Sports One", "Goal TV", "Racing Channel"), texts(channels, R.id.channel_name));
        // Sort Z-A orders the channels shown by name, backwards.
        guide.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals(Arrays.asList("Sports One", "Racing Channel", "Goal TV"), texts(channels, R.id.channel_name));
        click(channels, 2);
        // Goal TV has four programmes covering today; the one running now is marked.
        assertEquals(4, texts(programmes, R.id.tv_title).size());
        List<String> marks = texts(programmes, R.id.tv_now);
        assertEquals(1, marks.size() - Collections.frequency(marks, null));

        // A radio channel has no guide.
        click(categories, 5);
        click(channels, 0);
        assertEquals(0, programmes.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_no_record_found).getVisibility());

        // Search narrows the channels of the category by name, ignoring case.
        click(categories, 0);
        guide.findViewById(R.id.itemSearch).performClick();
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("NEWS");
        idleUntil(() -> texts(channels, R.id.channel_name).equals(Arrays.asList("World News 24")));
        ((EditText) guide.findViewById(R.id.search_view_streams)).setText("");
        idleUntil(() -> channels.getAdapter().getItemCount() == 8);

        // A favourite of this user shows under FAVOURITES.
        LiveStreamGetterSetter racing = Constants.AllData.getLiveStreamGetterSetters().get(5);
        new Database(guide).addFavChannels(racing, ACTIVE_USERNAME);
        click(categories, 1);
        assertEquals(Arrays.asList("Racing Channel"), texts(channels, R.id.channel_name));
    }

    @Test
    public void importFillsTheEpgTableAndOpensTheGuide() {
        loginToDashboard();
        NewImportEpgActivity importer = Robolectric.buildActivity(NewImportEpgActivity.class).setup().get();
        idleUntil(() -> shadowOf(importer).peekNextStartedActivity() != null);
        Intent next = shadowOf(importer).getNextStartedActivity();
        assertEquals(EpgCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(importer.isFinishing());
        Database database = new Database(importer);
        try (Cursor c = database.getReadableDatabase().rawQuery("SELECT stream_id, name FROM epg_streams ORDER BY stream_id", null)) {
            assertEquals(8, c.getCount());
            c.moveToFirst();
            assertEquals(1101, c.getInt(0));
            assertEquals("World News 24", c.getString(1));
        }
        database.close();
    }

    private EpgCategoryActivity openGuide() {
        loginToDashboard();
        return Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
    }

    /** Scratch: replaced by the StandInTest login helper. */
    private void loginToDashboard() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        com.valdalor.world.Activities.SharedPrefManager.getLoginInstance(c).saveMarchentData(ACTIVE_USERNAME, ACTIVE_PASSWORD, "", "1", "Active", "", "0", "0", "", "2", "127.0.0.1", String.valueOf(com.valdalor.world.standin.StandInServer.port()), "", "http", "", "", "", "");
        com.valdalor.world.GetterSetter.AllData d = new com.valdalor.world.GetterSetter.AllData();
        d.getLiveCategoryGetterSetters().add(new com.valdalor.world.GetterSetter.LiveCategoryGetterSetter(11, "News", 0, 0, ""));
        d.getLiveCategoryGetterSetters().add(new com.valdalor.world.GetterSetter.LiveCategoryGetterSetter(12, "Sports", 0, 0, ""));
        d.getLiveCategoryGetterSetters().add(new com.valdalor.world.GetterSetter.LiveCategoryGetterSetter(13, "Radio", 0, 0, ""));
        String[][] ch = {{"1101", "World News 24", "11", "worldnews.st"}, {"1102", "City Report", "11", "cityreport.st"}, {"1103", "Business Today", "11", "business.st"}, {"1201", "Sports One", "12", "sportsone.st"}, {"1202", "Goal TV", "12", "goaltv.st"}, {"1203", "Racing Channel", "12", "racing.st"}, {"1301", "Jazz FM", "13", ""}, {"1302", "Classic Radio", "13", ""}};
        for (String[] s : ch) {
            d.getLiveStreamGetterSetters().add(new LiveStreamGetterSetter(1, s[1], "live", Integer.parseInt(s[0]), "", "", Integer.parseInt(s[2]), "0", 0, s[3], "0", ""));
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
        String day = f.format(new java.util.Date());
        String[] t = {"000000", "060000", "120000", "180000"};
        for (int i = 0; i < 4; i++) {
            d.getLiveEpgGetterSetters().add(new com.valdalor.world.GetterSetter.LiveEpg("goaltv.st", day + t[i] + " +0000", day + (i < 3 ? t[i + 1] : "235959") + " +0000", "P" + i));
        }
        Constants.AllData = d;
    }

    private static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the given view in the list's rows, null where that view is not visible. */
    private static List<String> texts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
        }
        return texts;
    }
}
