/*
 * Exercises the settings screen and the parental-control and external-player screens it opens, and
 * checks how the chosen players and stream format shape the intents other screens start. Each test
 * logs in through StandInTest, opens screens by clicking a button, and builds the activity from
 * the intent Robolectric recorded. Results are read from SharedPreferences, the Database of added
 * players, the adapters' static lists, or the latest dialog, popup or toast. Preferences sit in
 * two stores: LPTV_PREF, read directly, and the SharedPrefOthers store, read through others(). The
 * helpers wait with idleUntil wherever a pager or RecyclerView lays out later than the click.
 */
package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdalor.world.Adapter.Episode2Adapter;
import com.valdalor.world.Adapter.MovieStreamsAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Issue 10: settings, parental control and external players. */
public class SettingsTest extends StandInTest {

    /**
     * One package name is shared by the installed app, the Database entries and the asserted
     * intent targets; all three must match for the external-player checks.
     */
    private static final String PLAYER_PACKAGE = "org.example.videoplayer";

    /**
     * Returns the next intent the activity started, or null if the click started nothing. Reading
     * it removes it from Robolectric's queue, so the next call returns the one after.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the activity through create, start and resume with the given intent, so the screen
     * sees the extras the previous screen set.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Used by tests that need only settings; tests that go back to the dashboard log in themselves
     * and keep it.
     */
    private static SettingActivity openSettings() {
        return open(SettingActivity.class, click(logInToDashboard(ACTIVE_CODE), R.id.settings_new));
    }

    /** The lock list of the parental control tab at the position, once the pager shows it. */
    private static RecyclerView tab(ParentalControlActivity parental, int position) {
        ViewPager pager = parental.findViewById(R.id.pager);
        // Passing false skips the page animation, so the switch happens at once.
        pager.setCurrentItem(position, false);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // The pager attaches the fragment's view after the switch, so the test waits until it
        // exists before looking up the list.
        idleUntil(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.catRecycler);
    }

    private static View row(RecyclerView recycler, int position) {
        // A position is bound to a view holder only after layout, so the test waits for that
        // before returning its item view.
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a laid-out list that shows the text. */
    private static View row(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends to found on every retry and matches text that contains the
        // given text, ignoring case; only the first match is used.
        idleUntil(() -> {
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The match is the text view itself, so its parent is returned as the row; this holds only
        // while the text sits directly in the row's root.
        return (View) found.get(0).getParent();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The player choices, stream format and time shift are kept here, while the theme, the locks
     * and the parental password are in LPTV_PREF.
     */
    private static SharedPreferences others() {
        return SharedPrefOthers.getLoginInstance(RuntimeEnvironment.getApplication()).getUserData();
    }

    /** An installed app, "Test Player", with an activity that views video. */
    private static void installVideoPlayer() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = PLAYER_PACKAGE;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PLAYER_PACKAGE;
        app.applicationInfo.nonLocalizedLabel = "Test Player";
        packageManager.installPackage(app);
        packageManager.setApplicationIcon(PLAYER_PACKAGE, new ColorDrawable(Color.BLUE));
        ComponentName viewer = new ComponentName(PLAYER_PACKAGE, PLAYER_PACKAGE + ".PlayActivity");
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    /**
     * The app's label is not the expected one, so the dashboard marked the provider invalid and
     * the screens set the URL suffix; a test that plays begins behind these checks.
     */
    private static void beginBehindTheProviderChecks(Activity activity) {
        // apply() updates the in-memory values at once, so the screen's next read sees them
        // without waiting for the write to disk.
        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").putString("UUU", "").apply();
    }

    @Test
    public void settingsOpensItsScreensAndStepsEachValue() {
        SettingActivity settings = openSettings();
        // Each click consumes its own intent, so the three assertions read one started screen
        // each.
        assertEquals(ParentalControlActivity.class.getName(), click(settings, R.id.btn_parental_control).getComponent().getClassName());
        assertEquals(AddedExternalPlayerActivity.class.getName(), click(settings, R.id.btn_external_players).getComponent().getClassName());
        assertEquals(NewImportEpgActivity.class.getName(), click(settings, R.id.btn_import_epg).getComponent().getClassName());

        // The format cycles through three values: one click from native gives .ts, and two more
        // come back to native.
        assertEquals("Stream format: native", text(settings, R.id.btn_stream_format));
        settings.findViewById(R.id.btn_stream_format).performClick();
        assertEquals(".ts", others().getString("StreamFormat", ""));
        settings.findViewById(R.id.btn_stream_format).performClick();
        settings.findViewById(R.id.btn_stream_format).performClick();
        assertEquals("native", others().getString("StreamFormat", ""));

        // One step from the starting time shift stores "+1", and the label shows it.
        settings.findViewById(R.id.btn_time_shift).performClick();
        assertEquals("+1", others().getString("setTimeShiftEPG", ""));
        assertEquals("TV guide time shift: +1", text(settings, R.id.btn_time_shift));

        // Two clicks reach themeType 2, shown as Dark, and the next click wraps to 0; the theme is
        // stored in LPTV_PREF, not in others().
        settings.findViewById(R.id.btn_theme).performClick();
        settings.findViewById(R.id.btn_theme).performClick();
        assertEquals(2, settings.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType", -1));
        assertEquals("Theme: Dark", text(settings, R.id.btn_theme));
        settings.findViewById(R.id.btn_theme).performClick();
        assertEquals(0, settings.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType", -1));

        // With no external player added, the built-in player is the only choice.
        settings.findViewById(R.id.btn_player_live).performClick();
        assertEquals("Build-In Player", others().getString("liveValue", ""));
    }

    @Test
    public void theLivePlayerAndStreamFormatChosenInSettingsShapeTheChannelIntent() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        SettingActivity settings = open(SettingActivity.class, click(dashboard, R.id.settings_new));
        // With a player in the Database, one click on the live-player button picks Test Player
        // over the built-in player.
        new Database(settings).addPlayer(new AppInfo("Test Player", PLAYER_PACKAGE));
        settings.findViewById(R.id.btn_player_live).performClick();
        settings.findViewById(R.id.btn_stream_format).performClick();
        assertEquals("Live player: Test Player", text(settings, R.id.btn_player_live));

        ChannelLiveActivity live = open(ChannelLiveActivity.class, click(dashboard, R.id.live_tv));
        // A long click on the channel row opens the item dialog, whose Play entry starts the
        // chosen external player instead of an in-app screen.
        row(live.findViewById(R.id.channel_rcv), "World News 24").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemPlay).performClick();
        Intent external = shadowOf(live).getNextStartedActivity();
        assertEquals(PLAYER_PACKAGE, external.getPackage());
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // With .ts chosen, the address carries the live segment and the extension; the data string
        // doubles as the failure message.
        assertTrue(external.getDataString(), external.getDataString().endsWith("/live/active_user/active_pass/1101.ts"));

        // Two more clicks complete the three-value cycle back to native, after which the same
        // channel yields the bare user/password/id path right after the port.
        settings.findViewById(R.id.btn_stream_format).performClick();
        settings.findViewById(R.id.btn_stream_format).performClick();
        row(live.findViewById(R.id.channel_rcv), "World News 24").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itemPlay).performClick();
        assertTrue(shadowOf(live).getNextStartedActivity().getDataString().endsWith(":" + StandInServer.port() + "/active_user/active_pass/1101"));
    }

    @Test
    public void theSeriesPlayerChosenInSettingsGetsTheEpisode() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        SettingActivity settings = open(SettingActivity.class, click(dashboard, R.id.settings_new));
        new Database(settings).addPlayer(new AppInfo("Test Player", PLAYER_PACKAGE));
        settings.findViewById(R.id.btn_player_series).performClick();

        // The dashboard's catch_up button and the detail's tv_add_to_fav button lead to the series
        // list and the seasons, as the asserted classes show.
        SeriesCategoryActivity series = open(SeriesCategoryActivity.class, click(dashboard, R.id.catch_up));
        row((RecyclerView) series.findViewById(R.id.channel_rcv), 1).performClick();
        SeriesDetailActivity detail = open(SeriesDetailActivity.class, shadowOf(series).getNextStartedActivity());
        SeasonActivity seasons = open(SeasonActivity.class, click(detail, R.id.tv_add_to_fav));
        RecyclerView episodes = seasons.findViewById(R.id.channel_rcv);
        // The first season's adapter is kept so that the switch to season 2 can be detected by a
        // new adapter instance.
        idleUntil(() -> episodes.getAdapter() != null);
        RecyclerView.Adapter<?> season1 = episodes.getAdapter();
        beginBehindTheProviderChecks(seasons);
        // Season 2's episodes are loaded after that, so their list reads the emptied suffix.
        row(seasons.findViewById(R.id.series_season_recycler_view), 1).performClick();
        idleUntil(() -> episodes.getAdapter() != season1);
        // Episode2Adapter holds its list in a static field, so it reflects the adapter built last,
        // here season 2's.
        assertEquals(2, Episode2Adapter.infoList.get(0).getSeason());
        // The second episode's play button sends the episode to the chosen player; the address is
        // the series path, the episode id 310122 and .mkv.
        row(seasons.findViewById(R.id.channel_rcv), 1).findViewById(R.id.layoutPlay).performClick();
        Intent external = shadowOf(seasons).getNextStartedActivity();
        assertEquals(PLAYER_PACKAGE, external.getPackage());
        assertTrue(external.getDataString(), external.getDataString().endsWith("/series/active_user/active_pass/310122.mkv"));
    }

    @Test
    public void aLockedMovieCategoryIsHiddenAndAsksForThePassword() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        SettingActivity settings = open(SettingActivity.class, click(dashboard, R.id.settings_new));
        ParentalControlActivity parental = open(ParentalControlActivity.class, click(settings, R.id.btn_parental_control));
        // Tab 1 holds the movie categories, and its first row is Action.
        View action = row(tab(parental, 1), 0);
        assertEquals("Action", ((TextView) action.findViewById(R.id.category_name)).getText().toString());
        // A click toggles the lock: the lock icon shows and the boolean under "21" becomes true.
        // The click near the end turns it back off.
        action.performClick();
        assertEquals(View.VISIBLE, action.findViewById(R.id.imgLock).getVisibility());
        assertTrue(parental.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("21", false));

        MovieStreamActivity movies = open(MovieStreamActivity.class, click(dashboard, R.id.on_demand));
        // "ALL" leaves the locked category's movies out.
        RecyclerView categories = movies.findViewById(R.id.category_rcv);
        // With Action locked, each of the three movies still listed carries category id 22.
        row(categories, 0).performClick();
        assertEquals(3, MovieStreamsAdapter.infoList.size());
        for (MovieStreamsGetterSetter movie : MovieStreamsAdapter.infoList) {
            assertEquals(22, movie.getCategory_id());
        }
        // Action (after ALL, FAVOURITES, RECENTLY WATCHED, RECENTLY ADDED) asks for the password.
        row(categories, 4).performClick();
        // The locked category does not open; a dialog with a visible password field appears
        // instead.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_password).isShown());

        // Reading with default true makes a missing key fail as well, so the flag is proved stored
        // as false.
        action.performClick();
        assertFalse(parental.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("21", true));
    }

    @Test
    public void theParentalPasswordChangesOnlyWithTheOldOne() {
        ParentalControlActivity parental = open(ParentalControlActivity.class, click(openSettings(), R.id.btn_parental_control));
        // The old password must match the stored one, which is "0000" after login.
        parental.findViewById(R.id.updatePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_old_password)).setText("1111");
        ((EditText) dialog.findViewById(R.id.tv_new_password)).setText("1234");
        ((EditText) dialog.findViewById(R.id.tv_confirm_password)).setText("1234");
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("Old Password is not Correct!!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.tv_old_password)).setText("");
        // An empty old field gets its own message even though it also fails to match, so the empty
        // check runs before the comparison.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("Please Enter Old Password!!", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", parental.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", ""));

        ((EditText) dialog.findViewById(R.id.tv_old_password)).setText("0000");
        // Only the old field changes; the new and confirm fields still hold "1234", so the update
        // succeeds, closes the dialog and stores the new password.
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("1234", parental.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("parentalPassword", ""));
    }

    @Test
    public void theRadioTabListsTheRadioCategoryAndEachTabListsItsCategoriesOnce() {
        ParentalControlActivity parental = open(ParentalControlActivity.class, click(openSettings(), R.id.btn_parental_control));
        // Tab 3 lists the Radio category alone.
        RecyclerView radio = tab(parental, 3);
        assertEquals("Radio", ((TextView) row(radio, 0).findViewById(R.id.category_name)).getText().toString());
        assertEquals(1, radio.getAdapter().getItemCount());
        row(radio, 0).performClick();
        // Back on the first tab its view is created again: each live category shows once, locked or not.
        RecyclerView live = tab(parental, 0);
        // Three rows, and one on tab 3, show that rebuilding the views did not append the
        // categories again; the third live row keeps its lock icon.
        assertEquals(3, live.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(live, 2).findViewById(R.id.imgLock).getVisibility());
        assertEquals(1, tab(parental, 3).getAdapter().getItemCount());
    }

    @Test
    public void anExternalPlayerIsAddedChosenForMoviesPlaysTheMovieAndIsRemoved() throws Exception {
        installVideoPlayer();
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        SettingActivity settings = open(SettingActivity.class, click(dashboard, R.id.settings_new));
        AddedExternalPlayerActivity added = open(AddedExternalPlayerActivity.class, click(settings, R.id.btn_external_players));
        // Row 0 of the added-players list opens the list of installed apps.
        row(added.findViewById(R.id.recyclerView), 0).performClick();
        ExternalPlayerActivity installed = open(ExternalPlayerActivity.class, shadowOf(added).getNextStartedActivity());
        RecyclerView apps = installed.findViewById(R.id.recyclerView);
        // Only the app registered by installVideoPlayer is listed, so the list has exactly one
        // row.
        assertEquals(1, apps.getAdapter().getItemCount());
        row(apps, 0).performClick();
        // Confirming stores the app's label and package in the Database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals("Test Player", new Database(settings).getAllPlayer().get(0).getAppName());
        assertEquals(PLAYER_PACKAGE, new Database(settings).getAllPlayer().get(0).getPkgName());

        // After adding, the installed-apps screen starts the added-players screen again, which now
        // counts two items.
        added = open(AddedExternalPlayerActivity.class, shadowOf(installed).getNextStartedActivity());
        assertEquals(2, ((RecyclerView) added.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // With a player stored, one click picks it for movies.
        settings.findViewById(R.id.btn_player_movie).performClick();
        assertEquals("Test Player", others().getString("movieValue", ""));
        MovieStreamActivity movies = open(MovieStreamActivity.class, click(dashboard, R.id.on_demand));
        row(movies.findViewById(R.id.channel_rcv), "Iron Harbor").performClick();
        MovieDetailActivity detail = open(MovieDetailActivity.class, shadowOf(movies).getNextStartedActivity());
        // The detail's own label check sets the URL suffix UUU as it is created; that stays.
        String suffix = detail.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("UUU", "");
        // The suffix is read before this call overwrites UUU, because the expected address still
        // carries the value read when the detail was created.
        beginBehindTheProviderChecks(detail);
        detail.findViewById(R.id.tv_play).performClick();
        Intent external = shadowOf(detail).getNextStartedActivity();
        assertEquals(PLAYER_PACKAGE, external.getPackage());
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The movie address is the movie path, then id 2101, then that suffix, then .mp4.
        assertTrue(external.getDataString(), external.getDataString().endsWith("/movie/active_user/active_pass/2101" + suffix + ".mp4"));

        row(added.findViewById(R.id.recyclerView), 0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The remove item is fired by calling the popup's click listener directly; the dialog's
        // yes then deletes the player, leaving the Database empty.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_remove));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(new Database(settings).getAllPlayer().isEmpty());
    }
}
