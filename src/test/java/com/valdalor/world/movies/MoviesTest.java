/*
 * Drives the movie screen, the movie detail and the dashboard's latest-movies page under
 * Robolectric. Screens are reached the way a user would: the dashboard after login, the on-demand
 * tile, a grid row, then each activity is built from the intent the previous one started. Rows are
 * found by reading the text views of the currently attached RecyclerView children after a short
 * idle, so only laid-out rows count. Several tests reset static state
 * (Constants.unlockedCategoriesList, Constants.fetch) or preferences in LPTV_PREF so that locks,
 * the provider check and queued downloads from one test do not leak into another.
 */
package com.valdalor.world.movies;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.valdalor.world.Activities.DownloadedMoviesActivity;
import com.valdalor.world.Activities.LoginActivity;
import com.valdalor.world.Activities.MovieDetailActivity;
import com.valdalor.world.Activities.MovieStreamActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Adapter.LatestMoviesAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.standin.StandInServer;
import com.valdalor.world.utility.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The movie screen, the movie detail and the latest-movies page, from the dashboard. */
public class MoviesTest extends StandInTest {

    /**
     * Clicking the on-demand tile is what starts MovieStreamActivity; the helper returns that
     * screen fully set up.
     */
    private static MovieStreamActivity openMovies() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        dashboard.findViewById(R.id.on_demand).performClick();
        return Robolectric.buildActivity(MovieStreamActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the movie whose grid row shows exactly this name and builds MovieDetailActivity from
     * the intent that click started.
     */
    private static MovieDetailActivity openDetail(MovieStreamActivity movies, String name) {
        row(movies.findViewById(R.id.channel_rcv), R.id.tv_movie_name, name).performClick();
        return Robolectric.buildActivity(MovieDetailActivity.class, shadowOf(movies).getNextStartedActivity()).setup().get();
    }

    /** The texts of the rows a list shows, after a layout pass. */
    private static List<String> shown(RecyclerView list, int textId) {
        // Idling the main looper for 100 ms runs pending layout and posted adapter updates, so the
        // children read below match the current data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        // getChildCount counts only attached rows, not adapter items, so rows scrolled off screen
        // are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int textId, String text) {
        // If no row shows the text, indexOf gives -1 and getChildAt(-1) returns null, so the
        // caller then fails with a NullPointerException.
        return list.getChildAt(shown(list, textId).indexOf(text));
    }

    private static String count(RecyclerView categories, String name) {
        // Each category row shows its size in brackets, for example "(6)" for ALL.
        return ((TextView) row(categories, R.id.category_name, name).findViewById(R.id.count)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsMoviesSearchNarrowsThemAndTheSortIsRemembered() {
        MovieStreamActivity movies = openMovies();
        RecyclerView grid = movies.findViewById(R.id.channel_rcv), categories = movies.findViewById(R.id.category_rcv);
        assertEquals(asList("ALL", "FAVOURITES", "RECENTLY WATCHED", "RECENTLY ADDED", "Action", "Comedy"), shown(categories, R.id.category_name));
        // ALL counts 6, the 3 Action movies plus the 3 Comedy ones, while RECENTLY ADDED counts 3.
        assertEquals(asList("(6)", "(3)", "(3)", "(3)"), asList(count(categories, "ALL"), count(categories, "RECENTLY ADDED"), count(categories, "Action"), count(categories, "Comedy")));
        // the first category is open, newest first (the sort "Normal" that the login sets)
        assertEquals(asList("Last Signal", "Night Convoy", "Iron Harbor"), shown(grid, R.id.tv_movie_name));

        row(categories, R.id.category_name, "Comedy").performClick();
        assertEquals(asList("Uncle Boris Moves In", "Weekend Plans", "The Keepers Lantern"), shown(grid, R.id.tv_movie_name));
        // The search field is revealed by the search menu item; it must be open before text is
        // typed.
        movies.findViewById(R.id.itemSearch).performClick();
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("WEEKEND");
        // Matching ignores case: "WEEKEND" leaves only "Weekend Plans".
        idleUntil(() -> shown(grid, R.id.tv_movie_name).equals(singletonList("Weekend Plans")));
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("");
        // An empty query restores the whole category, all 3 Comedy movies.
        idleUntil(() -> shown(grid, R.id.tv_movie_name).size() == 3);

        movies.findViewById(R.id.itemSort).performClick();
        // The sort choice is saved with the button whose id is bt_save_password, the same id the
        // parental dialog uses.
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.rb_ztoa)).setChecked(true);
        sort.findViewById(R.id.bt_save_password).performClick();
        // Z to A orders by the first letters W, U, T: Weekend, Uncle, The Keepers.
        assertEquals(asList("Weekend Plans", "Uncle Boris Moves In", "The Keepers Lantern"), shown(grid, R.id.tv_movie_name));
        // the order chosen holds for the next category opened
        row(categories, R.id.category_name, "Action").performClick();
        // Reversed Action order is N, L, I: Night Convoy, Last Signal, Iron Harbor.
        assertEquals(asList("Night Convoy", "Last Signal", "Iron Harbor"), shown(grid, R.id.tv_movie_name));
    }

    @Test
    public void theMenuOpensHomeRefreshDownloadsSettingsAndLogsOut() {
        MovieStreamActivity movies = openMovies();
        List<String> opened = new ArrayList<>();
        // Each item starts one activity, and getNextStartedActivity consumes it so the next loop
        // pass reads only its own.
        for (int item : new int[]{R.id.itemHome, R.id.itemRefreshAll, R.id.itemDownloads, R.id.itemSettings}) {
            movies.findViewById(item).performClick();
            opened.add(shadowOf(movies).getNextStartedActivity().getComponent().getShortClassName());
        }
        // Short class names are relative to the application package, hence the leading dot.
        assertEquals(asList(".Activities.NewDashboardActivity", ".Activities.SplashActivity", ".Activities.DownloadsActivity", ".Activities.SettingActivity"), opened);

        movies.findViewById(R.id.itemLogout).performClick();
        // Logout goes through a confirmation dialog; only its yes button clears the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(movies).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored username is the empty default.
        assertEquals("", SharedPrefManager.getLoginInstance(movies).getUserData().getString("username", ""));
    }

    @Test
    public void aLockedCategoryOpensOnlyWithTheParentalPassword() {
        MovieStreamActivity movies = openMovies();
        // The unlocked list is static, so it is emptied first, or an unlock from an earlier test
        // would let Comedy open without a password.
        Constants.unlockedCategoriesList.clear();
        movies.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("22", true).apply();
        RecyclerView grid = movies.findViewById(R.id.channel_rcv), categories = movies.findViewById(R.id.category_rcv);

        row(categories, R.id.category_name, "Comedy").performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        ((EditText) verify.findViewById(R.id.et_password)).setText("1234");
        verify.findViewById(R.id.bt_save_password).performClick();
        // A wrong password only shows a toast, and the grid stays on the category that was open
        // before, the Action list.
        assertEquals("Incorrect Password!!", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Last Signal", "Night Convoy", "Iron Harbor"), shown(grid, R.id.tv_movie_name));

        // the Splash's default parental password
        ((EditText) verify.findViewById(R.id.et_password)).setText("0000");
        verify.findViewById(R.id.bt_save_password).performClick();
        // The right password closes the dialog and opens the locked category.
        assertFalse(verify.isShowing());
        assertEquals(asList("Uncle Boris Moves In", "Weekend Plans", "The Keepers Lantern"), shown(grid, R.id.tv_movie_name));
    }

    @Test
    public void clearingASearchUnderAllKeepsTheLockedCategoriesOut() {
        MovieStreamActivity movies = openMovies();
        Constants.unlockedCategoriesList.clear();
        movies.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("22", true).apply();
        RecyclerView grid = movies.findViewById(R.id.channel_rcv);
        row(movies.findViewById(R.id.category_rcv), R.id.category_name, "ALL").performClick();
        // Under ALL with one category locked, 3 of the 6 movies remain.
        assertEquals(3, grid.getAdapter().getItemCount());
        movies.findViewById(R.id.itemSearch).performClick();
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("Night");
        ((EditText) movies.findViewById(R.id.search_view_movies)).setText("");
        // The adapter count is read without a layout wait, so it checks the filtered data
        // directly.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void theOpenCategoryStaysHighlightedInTheFilteredCategories() {
        MovieStreamActivity movies = openMovies();
        RecyclerView categories = movies.findViewById(R.id.category_rcv);
        row(categories, R.id.category_name, "Comedy").performClick();
        movies.findViewById(R.id.itemSearch).performClick();
        ((EditText) movies.findViewById(R.id.search_view_cat)).setText("Com");
        idleUntil(() -> shown(categories, R.id.category_name).equals(singletonList("Comedy")));
        // After filtering, Comedy is the only row at index 0, and its selected background must
        // still be visible.
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.selectedBg).getVisibility());
    }

    @Test
    public void theDetailShowsTheMoviesInfoAndPlayStartsThePlayerOnIt() {
        MovieStreamActivity movies = openMovies();
        MovieDetailActivity detail = openDetail(movies, "Night Convoy");
        TextView director = detail.findViewById(R.id.tv_director_info);
        // The detail fills its info fields asynchronously, so the wait uses the director text as
        // the sign that the info has arrived.
        idleUntil(() -> director.getText().length() > 0);
        assertEquals(asList("Night Convoy", "Lena Hart", "Action", "2019-11-02", "01:38:00"), asList(
                ((TextView) detail.findViewById(R.id.tv_movie_name)).getText().toString(), director.getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_genre_info)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_release_date_info)).getText().toString(),
                ((TextView) detail.findViewById(R.id.tv_movie_duration_info)).getText().toString()));

        // The provider check stays in force: Play only says so ...
        detail.findViewById(R.id.tv_play).performClick();
        assertEquals("Your Provider has not provided official app. Please contact to your service provider.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
        // No activity may start while the provider check refuses playback.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // ... and the test begins behind it.
        detail.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").apply();
        detail.findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Defaults of 0 and -1 make a missing extra visible; position 1 is Night Convoy's index in
        // the opening grid.
        assertEquals(asList(2102, 1, "movie"), asList(play.getIntExtra("id", 0), play.getIntExtra("position", -1), play.getStringExtra("type")));
    }

    @Test
    public void aRatingThatIsNoNumberStillFillsTheDetailAndUnreadableInfoIsTold() throws Exception {
        MovieStreamActivity movies = openMovies();
        // Holding the reply in a mutable array allows the later assignment to answer[1] to change
        // the body for the next request.
        String[] answer = {"200", "{\"info\":{\"rating\":\"N/A\",\"director\":\"Lena Hart\"}}"};
        HttpServer panel = answering(answer);
        // commit writes synchronously, so the very next detail request already goes to this
        // server's port.
        SharedPrefManager.getLoginInstance(movies).getUserData().edit().putString("port", String.valueOf(panel.getAddress().getPort())).commit();
        try {
            TextView director = openDetail(movies, "Night Convoy").findViewById(R.id.tv_director_info);
            // A rating of "N/A" is not a number, yet the director field still fills.
            idleUntil(() -> director.getText().toString().equals("Lena Hart"));
            // Info given as an array instead of an object cannot be read, and the screen reports
            // that in a toast.
            answer[1] = "{\"info\":[]}";
            openDetail(movies, "Iron Harbor");
            idleUntil(() -> "Parse Error (because of invalid json or xml).".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // stop(0) shuts the server without waiting, freeing its port for later tests.
            panel.stop(0);
        }
    }

    @Test
    public void downloadEnqueuesTheMovieIntoTheAppsMoviesFolder() {
        Constants.fetch = null; // no download of an earlier test is waiting
        MovieStreamActivity movies = openMovies();
        MovieDetailActivity detail = openDetail(movies, "Iron Harbor");
        SharedPreferences prefs = detail.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        prefs.edit().putString("isProviderValid", "1").apply(); // the test begins behind the provider check
        detail.findViewById(R.id.tv_download).performClick();
        // The confirmation dialog may appear after an asynchronous step, so the wait needs both a
        // dialog and its yes button.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Confirming starts the downloaded-movies screen; the download itself is queued through
        // the shared Fetch.
        assertEquals(DownloadedMoviesActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        List<List<Download>> downloads = new ArrayList<>();
        // getDownloads answers on a callback, so results are gathered into a list and the test
        // waits until one has arrived.
        Constants.fetch.getDownloads(downloads::add);
        idleUntil(() -> !downloads.isEmpty());
        Download download = downloads.get(0).get(0);
        // the stream id carries the UUU suffix of the check that stays in force
        assertTrue(download.getUrl(), download.getUrl().endsWith("/movie/active_user/active_pass/2101" + prefs.getString("UUU", "") + ".mp4"));
        // Downloads are saved as ValdalorWorld/Movies/<category>/<stream id>.mp4, here Action and
        // 2101.
        assertTrue(download.getFile(), download.getFile().endsWith("/ValdalorWorld/Movies/Action/2101.mp4"));
    }

    @Test
    public void aWaitingDownloadHoldsBackPlayWhenOneConnectionIsAllowed() {
        MovieStreamActivity movies = openMovies();
        MovieDetailActivity detail = openDetail(movies, "Iron Harbor");
        detail.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").apply(); // the test begins behind the provider check
        // With max_connections of 1, the queued download below uses up the only allowed
        // connection.
        SharedPrefManager.getLoginInstance(detail).getUserData().edit().putString("max_connections", "1").apply();
        // a download of the app that waits: the shared Fetch is given no download slot
        Constants.fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(detail).setDownloadConcurrentLimit(0).build());
        // With a concurrency limit of 0, this request stays queued and never starts, and its
        // callbacks are left empty.
        Constants.fetch.enqueue(new Request("http://127.0.0.1/movie/2102.mkv", detail.getExternalFilesDir(null) + "/ValdalorWorld/Movies/Action/2102.mkv"), r -> { }, e -> { });

        detail.findViewById(R.id.tv_play).performClick();
        // Play is refused while that download waits, and says so in a toast.
        idleUntil(() -> "Wait until previous downloads are completed!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Constants.fetch is static, so it is cleared so that the blocked instance does not hold
        // back later tests.
        Constants.fetch = null;
    }

    @Test
    public void favouritesAddedInTheGridAndTheDetailShowUnderFavourites() {
        MovieStreamActivity movies = openMovies();
        RecyclerView grid = movies.findViewById(R.id.channel_rcv), categories = movies.findViewById(R.id.category_rcv);
        // The heart on a grid row toggles that movie's favourite state in place.
        row(grid, R.id.tv_movie_name, "Last Signal").findViewById(R.id.iv_favourite).performClick();
        MovieDetailActivity detail = openDetail(movies, "Iron Harbor");
        detail.findViewById(R.id.iconNotFavorite).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        row(categories, R.id.category_name, "FAVOURITES").performClick();
        // Favourites are listed in the order they were added: the grid one first, then the detail
        // one.
        assertEquals(asList("Last Signal", "Iron Harbor"), shown(grid, R.id.tv_movie_name));
        assertEquals("(2)", count(categories, "FAVOURITES"));
        // taking one out of the favourites drops its row
        row(grid, R.id.tv_movie_name, "Last Signal").findViewById(R.id.iv_favourite).performClick();
        assertEquals(singletonList("Iron Harbor"), shown(grid, R.id.tv_movie_name));
    }

    @Test
    public void feedbackReachesTheServerAndItsAnswerIsShown() {
        MovieStreamActivity movies = openMovies();
        // Capturing the size first makes index before this test's feedback entry.
        int before = StandInServer.feedback().size();
        row(movies.findViewById(R.id.channel_rcv), R.id.tv_movie_name, "Last Signal").findViewById(R.id.tv_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no reason is refused before anything is sent.
        assertEquals("Please Select Reason!", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.txtReason).performClick();
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.reasonsRecycler);
        // Choosing "Other" uses its title layout as the click target and allows a free-text
        // message.
        row(reasons, R.id.txtTitle, "Other").findViewById(R.id.layoutTitle).performClick();
        ((EditText) feedback.findViewById(R.id.edtQuery)).setText("Stops after ten minutes");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The post is asynchronous, so the wait is for exactly one more entry on the server.
        idleUntil(() -> StandInServer.feedback().size() == before + 1);
        Map<String, String> received = StandInServer.feedback().get(before);
        // Movie feedback is sent with type "movies", not the "live" used by channels, and includes
        // the custom message.
        assertEquals(asList("active_user", "movies", "2103", "other", "Stops after ten minutes"), asList(received.get("username"),
                received.get("type"), received.get("stream_id"), received.get("reason"), received.get("custom_msg")));
        idleUntil(() -> "Thank you, your report \"other\" about Last Signal was received.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theLatestPageListsTheLatestMoviesWithTheirInfoAndPlaysThem() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        ((ViewPager2) dashboard.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView latest = dashboard.findViewById(R.id.lmRecycler);
        List<String> names = new ArrayList<>();
        // Names come from the adapter's static list, which covers movies whose rows may not be
        // laid out.
        for (MovieStreamsGetterSetter movie : LatestMoviesAdapter.infoList) {
            names.add(movie.getName());
        }
        assertEquals(asList("Iron Harbor", "The Keepers Lantern", "Night Convoy"), names);
        // one dot a movie, the current one tinted
        RecyclerView dots = dashboard.findViewById(R.id.picker);
        assertEquals(3, dots.getAdapter().getItemCount());
        // Only the current movie's dot carries a colour filter; the next one has none.
        assertEquals(asList(true, false), asList(((ImageView) dots.getChildAt(0)).getColorFilter() != null, ((ImageView) dots.getChildAt(1)).getColorFilter() != null));
        assertEquals("1 of 3 Records", ((TextView) dashboard.findViewById(R.id.txtPageCount)).getText().toString());
        View first = latest.getChildAt(0);
        TextView info = first.findViewById(R.id.tv_movie_info);
        // The synopsis arrives asynchronously after the row is bound.
        idleUntil(() -> info.getText().toString().equals("A harbour pilot uncovers a smuggling ring."));
        assertEquals("Iron Harbor", ((TextView) first.findViewById(R.id.tv_movie_name_info)).getText().toString());

        // Passing the provider check lets the play button start the player.
        dashboard.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").apply(); // begins behind the provider check
        first.findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // From the latest page the player receives the movie id, its page position 0 and the type
        // "latestMovie".
        assertEquals(asList(2101, 0, "latestMovie"), asList(play.getIntExtra("id", 0), play.getIntExtra("position", -1), play.getStringExtra("type")));
    }
}
