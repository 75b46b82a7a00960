/*
 * Exercises the series screens through Robolectric: each test logs in, opens a screen from the
 * dashboard's catch_up tile or latest-series page, and follows the app by building each next
 * started intent as an activity with next. Checks read the static infoList fields of
 * SeriesAdapter, EpisodeAdapter and Episode2Adapter, which the screens refill as they load, so
 * expected lists are read only after idleUntil sees the new content. Row lookups force a
 * RecyclerView layout before asking for a view holder, and feedback counts the server's stored
 * reports before and after a submit to pick out the new one.
 */
package com.valdalor.world.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tonyodev.fetch2.Download;
import com.valdalor.world.Activities.DownloadedSeriesActivity;
import com.valdalor.world.Activities.DownloadsActivity;
import com.valdalor.world.Activities.LoginActivity;
import com.valdalor.world.Activities.SettingActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Activities.SplashActivity;
import com.valdalor.world.Activities.EpisodeActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SeasonActivity;
import com.valdalor.world.Activities.SeriesCategoryActivity;
import com.valdalor.world.Activities.SeriesDetailActivity;
import com.valdalor.world.Adapter.Episode2Adapter;
import com.valdalor.world.Adapter.EpisodeAdapter;
import com.valdalor.world.Adapter.SeriesAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter2;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.StandInServer;
import com.valdalor.world.utility.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The series jobs, from the dashboard's "Catch up" tile and its latest-series page, against the
 * stand-in server. The login sets every sort to "Normal": series by id, highest first.
 */
public class SeriesTest extends StandInTest {

    @Test
    public void categorySeriesShowAndTapOpensDetail() {
        // The screen opens on the ALL row, and under "Normal" sorting the series come highest id
        // first.
        SeriesCategoryActivity series = seriesScreen();
        // Rows: ALL, FAVOURITES, RECENTLY WATCHED, RECENTLY ADDED, Drama, Documentary.
        assertEquals(Arrays.asList("The Quiet Valley", "Northern Lights Hospital"), names(SeriesAdapter.infoList));
        // Index 5 is the Documentary row.
        row(series, R.id.series_category_recycler_view, 5).performClick();
        assertEquals(Arrays.asList("Machines of Tomorrow", "Oceans Deep"), names(SeriesAdapter.infoList));
        // Index 3 is the RECENTLY ADDED row; its list mixes series from both categories.
        row(series, R.id.series_category_recycler_view, 3).performClick();
        assertEquals(Arrays.asList("Oceans Deep", "Northern Lights Hospital"), names(SeriesAdapter.infoList));

        ((EditText) series.findViewById(R.id.search_view_movies)).setText("north");
        // The search filters the list after the text change, so the single match is awaited before
        // its row is clicked.
        idleUntil(() -> SeriesAdapter.infoList.size() == 1);
        // After the filter, row 0 of the series list is Northern Lights Hospital.
        row(series, R.id.channel_rcv, 0).performClick();
        SeriesDetailActivity detail = next(series, SeriesDetailActivity.class);
        assertEquals("Northern Lights Hospital", text(detail, R.id.tv_movie_name));
    }

    @Test
    public void seasonsListTheSeasonsAndEachSeasonsEpisodes() {
        SeasonActivity seasons = seasons(detailOfNorthernLights());
        // Northern Lights Hospital has two seasons; the episode list starts on season 1.
        assertEquals(2, ((RecyclerView) seasons.findViewById(R.id.series_season_recycler_view)).getAdapter().getItemCount());
        assertEquals(Arrays.asList(310111, 310112), episodeIds());
        row(seasons, R.id.series_season_recycler_view, 1).performClick();
        // Episode2Adapter.infoList is refilled after the click, so the test waits until its first
        // episode belongs to season 2.
        idleUntil(() -> Episode2Adapter.infoList.get(0).getSeason() == 2);
        assertEquals(Arrays.asList(310121, 310122), episodeIds());
        // Episode rows show their season number, here "Season 2".
        assertEquals("Season 2", text(row(seasons, R.id.channel_rcv, 0), R.id.season_number));

        seasons.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // rb_ztoa picks Z-A and bt_save_password applies it; Z-A puts Season 2 in the first season
        // row.
        sort.findViewById(R.id.rb_ztoa).performClick();
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals("Season 2", text(row(seasons, R.id.series_season_recycler_view, 0), R.id.category_name));
        // The choice is kept in SharedPrefOthers under "seasonSort".
        assertEquals("Z-A", SharedPrefOthers.getLoginInstance(seasons).getUserData().getString("seasonSort", ""));
    }

    @Test
    public void episodePlaysAndThenShowsInRecentlyWatched() {
        SeriesCategoryActivity series = seriesScreen();
        // Row 1 under ALL is Northern Lights Hospital.
        row(series, R.id.channel_rcv, 1).performClick();
        SeasonActivity seasons = seasons(next(series, SeriesDetailActivity.class));
        // The app's label is not the expected one, so the dashboard marked the provider invalid;
        // the test begins behind that check.
        providerValid(seasons);
        // Row 1 of the season 1 episode list is episode 310112; its layoutPlay starts the player
        // for it.
        row(seasons, R.id.channel_rcv, 1).findViewById(R.id.layoutPlay).performClick();
        Intent play = shadowOf(seasons).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(310112, play.getIntExtra("id", 0));
        assertEquals("series", play.getStringExtra("type"));

        // The player records the episode it plays.
        Robolectric.buildActivity(PlayerActivity.class, play).setup();
        // Index 2 is the RECENTLY WATCHED row; it starts EpisodeActivity with key "main" instead
        // of refilling the series list.
        row(series, R.id.series_category_recycler_view, 2).performClick();
        Intent recent = shadowOf(series).getNextStartedActivity();
        assertEquals("main", recent.getStringExtra("key"));
        Robolectric.buildActivity(EpisodeActivity.class, recent).setup();
        assertEquals(1, EpisodeAdapter.infoList.size());
        // The list holds only the one episode played above.
        assertEquals(310112, EpisodeAdapter.infoList.get(0).getEpisodeID());
    }

    @Test
    public void episodeDownloadIsEnqueuedToItsSeasonFolder() {
        SeasonActivity seasons = seasons(detailOfNorthernLights());
        providerValid(seasons);
        // Index 1 of the season list is season 2; row 0 of its episodes is S2E1.
        row(seasons, R.id.series_season_recycler_view, 1).performClick();
        idleUntil(() -> Episode2Adapter.infoList.get(0).getSeason() == 2);
        row(seasons, R.id.channel_rcv, 0).findViewById(R.id.layoutDownload).performClick();
        // The download click shows a confirmation dialog, possibly after a delay, so the test
        // waits until it is showing before pressing btn_yes.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Confirming opens DownloadedSeriesActivity; polling drains started intents until that one
        // is seen.
        idleUntil(() -> {
            Intent next = shadowOf(seasons).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(DownloadedSeriesActivity.class.getName());
        });
        List<Download> downloads = new ArrayList<>();
        // getDownloads answers through a callback, so the list is filled later and polled until it
        // has entries.
        Constants.fetch.getDownloads(downloads::addAll);
        idleUntil(() -> !downloads.isEmpty());
        // The last download listed is taken as the one just enqueued.
        String file = downloads.get(downloads.size() - 1).getFile();
        // The file path nests category, series name and season folder, then names the file by
        // series, season and episode.
        assertTrue(file, file.contains("/ValdalorWorld/Series/Drama/Northern Lights Hospital/S2/Northern Lights Hospital - S2E1"));
    }

    @Test
    public void favouriteSeriesIsAddedAndRemoved() {
        SeriesCategoryActivity series = seriesScreen();
        // The favourite icon on row 0 marks The Quiet Valley; index 1 of the category list is
        // FAVOURITES.
        row(series, R.id.channel_rcv, 0).findViewById(R.id.iv_favourite).performClick();
        row(series, R.id.series_category_recycler_view, 1).performClick();
        assertEquals(Arrays.asList("The Quiet Valley"), names(SeriesAdapter.infoList));

        // Row 0 of the FAVOURITES list is that favourite, so its detail screen opens.
        row(series, R.id.channel_rcv, 0).performClick();
        SeriesDetailActivity detail = next(series, SeriesDetailActivity.class);
        TextView favourite = detail.findViewById(R.id.tv_detail_back_btn);
        // On a favourite, tv_detail_back_btn offers removal; each click toggles the stored
        // favourite.
        assertEquals(detail.getString(R.string.remove_from_favourite), favourite.getText().toString());
        favourite.performClick();
        assertTrue(new Database(detail).getFavSeries(StandInTest.ACTIVE_USERNAME).isEmpty());
        favourite.performClick();
        // Clicking again stores the favourite back, with series id 3102.
        assertEquals(3102, new Database(detail).getFavSeries(StandInTest.ACTIVE_USERNAME).get(0).getSeries_id());
    }

    @Test
    public void episodeFeedbackReachesTheServer() {
        SeasonActivity seasons = seasons(detailOfNorthernLights());
        // Row 0 of season 1 is episode 310111; its long-press menu sends the feedback.
        Map<String, String> sent = feedback(row(seasons, R.id.channel_rcv, 0).findViewById(R.id.layoutPlay));
        assertEquals("series", sent.get("type"));
        assertEquals("310111", sent.get("stream_id"));
        // "no_video" is the reason sent when the first reason row is picked.
        assertEquals("no_video", sent.get("reason"));
    }

    @Test
    public void episodesScreenShowsAllSeasonsAndPlays() {
        SeriesDetailActivity detail = detailOfNorthernLights();
        // tv_play opens EpisodeActivity with the episodes of every season, four here.
        detail.findViewById(R.id.tv_play).performClick();
        EpisodeActivity episodes = next(detail, EpisodeActivity.class);
        RecyclerView grid = episodes.findViewById(R.id.my_recycler_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // "Normal" orders episodes by id, highest first.
        assertEquals(310122, EpisodeAdapter.infoList.get(0).getEpisodeID());
        ((EditText) episodes.findViewById(R.id.search_view_episodes)).setText("S1E2");
        idleUntil(() -> EpisodeAdapter.infoList.size() == 1);
        // The episode list has already loaded, so the flag is set before the card is clicked.
        providerValid(episodes);
        row(episodes, R.id.my_recycler_view, 0).findViewById(R.id.card_view).performClick();
        Intent play = next(episodes);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(310112, play.getIntExtra("id", 0));
    }

    @Test
    public void latestPageOpensTheSeasons() {
        latestSeasons(logInToDashboard(ACTIVE_CODE));
        // The latest page's second series opens on a season whose episodes are 320111 and 320112.
        assertEquals(Arrays.asList(320111, 320112), episodeIds());
    }

    @Test
    public void seriesSortIsRememberedAndLockedCategoriesStayHidden() {
        SeriesCategoryActivity series = seriesScreen();
        series.findViewById(R.id.itemSort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // rb_atoz with bt_save_password sorts the list by name, reversing the "Normal" order.
        sort.findViewById(R.id.rb_atoz).performClick();
        sort.findViewById(R.id.bt_save_password).performClick();
        assertEquals(Arrays.asList("Northern Lights Hospital", "The Quiet Valley"), names(SeriesAdapter.infoList));

        // Setting "31" to true in LPTV_PREF before the screen is rebuilt removes one category row,
        // leaving five.
        series.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("31", true).apply();
        // Built without an intent, as a direct start of the screen.
        SeriesCategoryActivity again = Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
        // The rebuilt screen opens on a list without The Quiet Valley or Northern Lights Hospital,
        // and its first category row gives the same list.
        assertEquals(Arrays.asList("Machines of Tomorrow", "Oceans Deep"), names(SeriesAdapter.infoList));
        RecyclerView categories = again.findViewById(R.id.series_category_recycler_view);
        assertEquals(5, categories.getAdapter().getItemCount());
        row(again, R.id.series_category_recycler_view, 0).performClick();
        assertEquals(Arrays.asList("Machines of Tomorrow", "Oceans Deep"), names(SeriesAdapter.infoList));
    }

    @Test
    public void headerOpensHomeDownloadsSettingsRefreshAndLogsOut() {
        SeriesCategoryActivity series = seriesScreen();
        int[] items = {R.id.itemHome, R.id.itemDownloads, R.id.itemSettings, R.id.itemRefreshAll};
        Class<?>[] screens = {NewDashboardActivity.class, DownloadsActivity.class, SettingActivity.class, SplashActivity.class};
        // items and screens are paired by index: each header item must start its matching screen.
        for (int i = 0; i < items.length; i++) {
            series.findViewById(items[i]).performClick();
            // next consumes the intent, so each click is checked against its own started screen
            // only.
            assertEquals(screens[i].getName(), next(series).getComponent().getClassName());
        }
        series.findViewById(R.id.itemLogout).performClick();
        // Logout asks for confirmation; after btn_yes the login screen starts and
        // SharedPrefManager's stored login is emptied.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), next(series).getComponent().getClassName());
        assertTrue(SharedPrefManager.getLoginInstance(series).getUserData().getAll().isEmpty());
    }

    @Test
    public void aSeasonZeroAndASeasonAfterAGapAreListed() {
        SeriesCategoryActivity series = seriesScreen();
        // Index 5 is Documentary, whose row 0 is Machines of Tomorrow.
        row(series, R.id.series_category_recycler_view, 5).performClick();
        // Machines of Tomorrow has seasons 0, 1 and 3.
        row(series, R.id.channel_rcv, 0).performClick();
        SeriesDetailActivity detail = next(series, SeriesDetailActivity.class);
        SeasonActivity seasons = seasons(detail);
        // Three season rows: season 0 is listed, and the gap after season 1 adds no empty row.
        assertEquals(3, ((RecyclerView) seasons.findViewById(R.id.series_season_recycler_view)).getAdapter().getItemCount());
        row(seasons, R.id.series_season_recycler_view, 0).performClick();
        idleUntil(() -> Episode2Adapter.infoList.get(0).getSeason() == 0);
        assertEquals(Arrays.asList(320201), episodeIds());
        // Index 2 is season 3, so rows follow the seasons that exist, not season numbers.
        row(seasons, R.id.series_season_recycler_view, 2).performClick();
        idleUntil(() -> Episode2Adapter.infoList.get(0).getSeason() == 3);
        assertEquals(Arrays.asList(320231), episodeIds());

        detail.findViewById(R.id.tv_play).performClick();
        RecyclerView grid = next(detail, EpisodeActivity.class).findViewById(R.id.my_recycler_view);
        // The all-seasons grid shows four episodes across seasons 0, 1 and 3.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aPasswordWithAnAmpersandAndAPlusLoadsAndReportsTheSeries() {
        // PLUS_CODE logs in an account whose password holds an ampersand and a plus; loading and a
        // matching username in the report show the credentials reached the server intact.
        NewDashboardActivity dashboard = logInToDashboard(PLUS_CODE);
        dashboard.findViewById(R.id.catch_up).performClick();
        SeriesCategoryActivity series = next(dashboard, SeriesCategoryActivity.class);
        row(series, R.id.channel_rcv, 1).performClick();
        SeriesDetailActivity detail = next(series, SeriesDetailActivity.class);
        detail.findViewById(R.id.tv_play).performClick();
        EpisodeActivity episodes = next(detail, EpisodeActivity.class);
        RecyclerView grid = episodes.findViewById(R.id.my_recycler_view);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // The feedback sent from the episode grid carries this account's username.
        assertEquals(PLUS_USERNAME, feedback(row(episodes, R.id.my_recycler_view, 0).findViewById(R.id.card_view)).get("username"));

        SeasonActivity seasons = latestSeasons(dashboard);
        assertEquals(Arrays.asList(320111, 320112), episodeIds());
        // The latest page's seasons also load and report for this account.
        assertEquals(PLUS_USERNAME, feedback(row(seasons, R.id.channel_rcv, 0).findViewById(R.id.layoutPlay)).get("username"));
    }

    /** Opens the seasons of the second series on the dashboard's latest-series page. */
    private static SeasonActivity latestSeasons(NewDashboardActivity dashboard) {
        ((ViewPager2) dashboard.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // The page's list exists only after ViewPager2 has created that page, so it is awaited
        // before row 1 is used.
        idleUntil(() -> dashboard.findViewById(R.id.lsRecycler) != null);
        row(dashboard, R.id.lsRecycler, 1).findViewById(R.id.tv_play).performClick();
        SeasonActivity seasons = next(dashboard, SeasonActivity.class);
        // Returns only once the episode list has an adapter, so callers can read rows at once.
        idleUntil(() -> ((RecyclerView) seasons.findViewById(R.id.channel_rcv)).getAdapter() != null);
        return seasons;
    }

    /** Sends the first reason as feedback from the long-press menu of this view; returns what the server got. */
    private static Map<String, String> feedback(View view) {
        // Counted first so the report this call adds can be found by index once the server has it.
        int before = StandInServer.feedback().size();
        view.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemFeedback).performClick();
        // Kept because the reasons picker becomes the latest dialog; submit must go to the
        // feedback dialog.
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.txtReason).performClick();
        // Row 0 of the reasons list is the first reason; its layoutTitle picks it.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler), 0).findViewById(R.id.layoutTitle).performClick();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The report is sent in the background, so the server's list is polled until it grows.
        idleUntil(() -> StandInServer.feedback().size() > before);
        // Index before is the first report added after this call began.
        return StandInServer.feedback().get(before);
    }

    private static SeriesCategoryActivity seriesScreen() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        dashboard.findViewById(R.id.catch_up).performClick();
        // The catch_up tile starts SeriesCategoryActivity, opened on the ALL list.
        return next(dashboard, SeriesCategoryActivity.class);
    }

    private static SeriesDetailActivity detailOfNorthernLights() {
        SeriesCategoryActivity series = seriesScreen();
        // Row 1 under the "Normal" sort is Northern Lights Hospital.
        row(series, R.id.channel_rcv, 1).performClick();
        return next(series, SeriesDetailActivity.class);
    }

    private static SeasonActivity seasons(SeriesDetailActivity detail) {
        // tv_add_to_fav starts SeasonActivity; the episode list is awaited before returning.
        detail.findViewById(R.id.tv_add_to_fav).performClick();
        SeasonActivity seasons = next(detail, SeasonActivity.class);
        idleUntil(() -> ((RecyclerView) seasons.findViewById(R.id.channel_rcv)).getAdapter() != null);
        return seasons;
    }

    private static void providerValid(Activity activity) {
        // Writes the provider check's stored result so play and feedback actions that follow are
        // not held back by it.
        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").putString("UUU", "").apply();
    }

    private static Intent next(Activity from) {
        // Pops the intent queue, so two calls return different intents; null when nothing was
        // started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = next(from);
        // Fails early with a clear class mismatch instead of building the wrong activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs the full lifecycle, so the returned screen has already started its loading.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View row(Activity activity, int recyclerId, int position) {
        return row(activity.findViewById(recyclerId), position);
    }

    private static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        idleUntil(() -> {
            // A RecyclerView creates view holders only during layout, so each poll measures and
            // lays it out at 1920 by 1080; positions that do not fit in that area never get a
            // holder.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1920, 1080);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }


    private static String text(Activity activity, int id) {
        // Throws if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks inside a row view, so an id shared by several rows resolves to this row's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads names in list order so assertions check order as well as contents.
     */
    private static List<String> names(List<SeriesStreamsGetterSetter> list) {
        List<String> names = new ArrayList<>();
        for (SeriesStreamsGetterSetter s : list) {
            names.add(s.getName());
        }
        return names;
    }

    /**
     * Reads the season screen's static episode list as it stands, so callers wait for it to
     * refresh first.
     */
    private static List<Integer> episodeIds() {
        List<Integer> ids = new ArrayList<>();
        for (EpisodeGetterSetter2 e : Episode2Adapter.infoList) {
            ids.add(e.getEpisodeID());
        }
        return ids;
    }
}
