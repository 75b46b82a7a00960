package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Request;
import com.valdalor.world.Adapter.Episode2Adapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Fragments.DownloadingSeriesFragment;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.standin.StandInServer;
import com.valdalor.world.utility.Constants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Issue 8: the downloads screens, following a movie and an episode from their download. */
public class DownloadsTest extends StandInTest {

    /**
     * The season folder and the file name of the episode these tests download.
     */
    private static final String SEASON = "/Series/Drama/Northern Lights Hospital/S2/", EPISODE = "Northern Lights Hospital - S2E1 - Thaw";

    /**
     * A slow link between the app and the stand-in server: it passes every request on, but sends
     * only the first half of a movie or an episode until the test opens it; with failNext it
     * answers the next one 503 once opened.
     */
    private static HttpServer link;
    /**
     * Volatile because the link's handler threads read these fields while the test thread writes
     * them.
     */
    private static volatile CountDownLatch open;
    private static volatile boolean failNext;

    private Context app;
    private NewDashboardActivity dashboard;

    @BeforeClass
    public static void startLink() throws Exception {
        // The server starts once for the class, and the link forwards every request to its port.
        int standIn = StandInServer.start();
        link = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool is needed because each held-back response blocks a thread until the link
        // opens, and other requests must still be answered.
        link.setExecutor(Executors.newCachedThreadPool());
        link.createContext("/", exchange -> {
            String target = exchange.getRequestURI().toString();
            // Only movie and series files are held back or failed; every other request passes
            // through whole.
            boolean media = target.startsWith("/movie/") || target.startsWith("/series/");
            try {
                // The 503 waits for the link to open, so the row first shows Pause and then turns
                // to Retry.
                if (media && failNext) {
                    // Cleared before answering, so only one request fails and the retry goes
                    // through.
                    failNext = false;
                    open.await(15, TimeUnit.SECONDS);
                    exchange.sendResponseHeaders(503, -1);
                    return;
                }
                HttpURLConnection server = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn + target).openConnection();
                // Range is forwarded so a resumed download asks for the rest of the file, and
                // Content-Range is passed back for the same reason.
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null) {
                    server.setRequestProperty("Range", range);
                }
                int code = server.getResponseCode();
                // Codes from 400 up carry their body in the error stream.
                InputStream in = code < 400 ? server.getInputStream() : server.getErrorStream();
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                if (server.getHeaderField("Content-Range") != null) {
                    exchange.getResponseHeaders().set("Content-Range", server.getHeaderField("Content-Range"));
                }
                // For HttpServer, -1 means no body, while 0 would start a chunked one.
                exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                // Half of a media body, for example 16022 of 32044 bytes, which the app shows as
                // 50%.
                int half = media ? body.length / 2 : body.length;
                out.write(body, 0, half);
                // Flushed so the first half reaches the app before the wait.
                out.flush();
                if (media) {
                    // Waits at most 15 seconds, so a test that never opens the link still ends.
                    open.await(15, TimeUnit.SECONDS);
                }
                out.write(body, half, body.length - half);
            } catch (Exception ignored) {
                // the app stopped reading: paused or deleted
            } finally {
                exchange.close();
            }
        });
        link.start();
    }

    @AfterClass
    public static void stopLink() {
        link.stop(0);
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no Fetch, so no download from an earlier test is listed.
        Constants.fetch = null;
        // A fresh latch, so an earlier test's countDown does not open the link for this one.
        open = new CountDownLatch(1);
        failNext = false;
        dashboard = logInToDashboard(ACTIVE_CODE);
        // The app reaches the server through the slow link from here on.
        SharedPrefManager.getLoginInstance(app).getUserData().edit().putString("port", String.valueOf(link.getAddress().getPort())).commit();
    }

    @After
    public void openLink() {
        // Releases every held response, so no link thread stays blocked after the test.
        open.countDown();
    }

    /** Downloads Iron Harbor from its detail screen and opens the screen it starts. */
    private DownloadsActivity downloadMovie() {
        dashboard.findViewById(R.id.on_demand).performClick();
        MovieStreamActivity movies = next(dashboard, MovieStreamActivity.class);
        // Waits until the third row, at position 2, is laid out before clicking it.
        idleUntil(() -> row(movies.findViewById(R.id.channel_rcv), 2) != null);
        row(movies.findViewById(R.id.channel_rcv), 2).performClick();
        MovieDetailActivity detail = next(movies, MovieDetailActivity.class);
        beginBehindTheChecks();
        detail.numm = ""; // the screen's tamper check had put UUU there
        return download(detail, detail.findViewById(R.id.tv_download), DownloadedMoviesActivity.class);
    }

    /** Downloads S2E1 of Northern Lights Hospital from its seasons screen and opens the screen it starts. */
    private DownloadsActivity downloadEpisode() {
        dashboard.findViewById(R.id.catch_up).performClick();
        SeriesCategoryActivity series = next(dashboard, SeriesCategoryActivity.class);
        idleUntil(() -> row(series.findViewById(R.id.channel_rcv), 1) != null);
        row(series.findViewById(R.id.channel_rcv), 1).performClick();
        SeriesDetailActivity detail = next(series, SeriesDetailActivity.class);
        // This view on the detail screen is what starts the seasons screen.
        detail.findViewById(R.id.tv_add_to_fav).performClick();
        SeasonActivity seasons = next(detail, SeasonActivity.class);
        beginBehindTheChecks();
        // season 2's episodes are listed after that, so their URLs carry no tamper suffix
        idleUntil(() -> row(seasons.findViewById(R.id.series_season_recycler_view), 1) != null);
        row(seasons.findViewById(R.id.series_season_recycler_view), 1).performClick();
        // Waits for the adapter's static list to hold season 2, not the episodes of the first
        // season shown before.
        idleUntil(() -> Episode2Adapter.infoList != null && Episode2Adapter.infoList.get(0).getSeason() == 2);
        idleUntil(() -> row(seasons.findViewById(R.id.channel_rcv), 0) != null);
        return download(seasons, row(seasons.findViewById(R.id.channel_rcv), 0).findViewById(R.id.layoutDownload), DownloadedSeriesActivity.class);
    }

    /** Download, Yes in the dialog that asks, then the screen that the enqueued download starts. */
    private static <T extends Activity> T download(Activity screen, View button, Class<T> cls) {
        // Kept so the confirm dialog can be told apart from any dialog shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        answer(R.id.btn_yes);
        // Peeked, not taken, so next() can still read the Intent.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, cls);
    }

    /**
     * The app's label is not the expected one, so the dashboard marked the provider invalid and
     * the screens' tamper check wrote UUU: the test begins behind both checks.
     */
    private void beginBehindTheChecks() {
        // Committed synchronously, so the next screen already reads both values.
        app.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("isProviderValid", "1").putString("UUU", "").commit();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private File file(String path) {
        // Downloads go under the app's external Downloads folder, in a folder named after the app
        // label.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name) + path);
    }

    /** A row of a list, laid out; null while there is none. */
    private static View row(View view, int position) {
        RecyclerView list = (RecyclerView) view;
        // With no item animator, removed rows go at once, and counts are final after layout.
        list.setItemAnimator(null);
        // Measured and laid out by hand at 1920x1080, so view holders exist without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Reads row 0 only, and gives null while the list has no laid-out row.
     */
    private static String text(RecyclerView list, int id) {
        View row = row(list, 0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(RecyclerView list, int id) {
        View row = row(list, 0);
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(RecyclerView list, int id) {
        row(list, 0).findViewById(id).performClick();
    }

    private static RecyclerView downloading(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static RecyclerView downloaded(Activity screen) {
        return screen.findViewById(R.id.downloadedRecyclerView);
    }

    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void aMovieDownloadShowsItsProgressPausesResumesAndIsDeleted() {
        DownloadsActivity screen = downloadMovie();
        RecyclerView list = downloading(screen);
        // The link holds back the second half, so progress stays at 50%.
        idleUntil(() -> "50%".equals(text(list, R.id.progress_TextView)));
        assertEquals("Iron Harbor.mp4", text(list, R.id.titleTextView));
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtTotalDownloading)).getText().toString());
        // the half-written file is not a finished download
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoDownloaded).getVisibility());

        click(list, R.id.layoutPause);
        // Pausing swaps the Pause button for Restart.
        idleUntil(() -> shown(list, R.id.layoutRestart));
        assertFalse(shown(list, R.id.layoutPause));
        click(list, R.id.layoutRestart);
        // it goes on from where it stopped: the link passes half of the rest
        idleUntil(() -> "75%".equals(text(list, R.id.progress_TextView)));
        assertTrue(shown(list, R.id.layoutPause));

        click(list, R.id.layoutDelete);
        assertEquals(app.getString(R.string.delete_query), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description)).getText().toString());
        answer(R.id.btn_yes);
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        // Deleting also removes the partly written file.
        assertFalse(file("/Movies/Action/2101.mp4").exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoDownloading).getVisibility());
    }

    @Test
    public void aFinishedEpisodeShowsWithItsSizeAndIsRenamedAndDeleted() {
        DownloadsActivity screen = downloadEpisode();
        assertTrue(((RadioButton) screen.findViewById(R.id.rbSeries)).isChecked());
        RecyclerView list = downloading(screen);
        idleUntil(() -> "50%".equals(text(list, R.id.progress_TextView)));
        assertEquals(EPISODE, text(list, R.id.titleTextView));

        // Opening the link lets the episode finish, which moves it from the downloading list to
        // the downloaded one.
        open.countDown();
        RecyclerView done = downloaded(screen);
        idleUntil(() -> list.getAdapter().getItemCount() == 0 && done.getAdapter().getItemCount() == 1);
        File episode = file(SEASON + EPISODE);
        assertEquals(EPISODE, text(done, R.id.video_name));
        // 32044 bytes / 1024 = 31.29, shown as 31.3 KB and followed by the path.
        assertEquals("31.3 KB (" + episode.getPath() + ")", text(done, R.id.video_size));

        click(done, R.id.layoutRename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("Thaw.mkv");
        answer(R.id.btn_yes);
        idleUntil(() -> "Thaw.mkv".equals(text(done, R.id.video_name)));
        File renamed = new File(episode.getParentFile(), "Thaw.mkv");
        assertFalse(episode.exists());
        // The renamed file keeps all 32044 bytes.
        assertEquals(32044, renamed.length());

        click(done, R.id.layoutDelete);
        answer(R.id.btn_yes);
        idleUntil(() -> done.getAdapter().getItemCount() == 0);
        assertFalse(renamed.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoDownloaded).getVisibility());
    }

    @Test
    public void aFailedDownloadShowsRetryHereAndOnScreensOpenedLaterAndOnceRetriedPlays() {
        // Set before the download starts, so its first media request is the one answered 503.
        failNext = true;
        DownloadsActivity screen = downloadMovie();
        RecyclerView list = downloading(screen);
        idleUntil(() -> shown(list, R.id.layoutPause));
        open.countDown();
        idleUntil(() -> shown(list, R.id.layoutRetry));
        assertFalse(shown(list, R.id.layoutPause));

        // The Downloads item of the movie and series screens opens this screen on movies.
        DownloadsActivity later = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        RecyclerView laterList = downloading(later);
        // A screen opened after the failure shows Retry for it too.
        idleUntil(() -> shown(laterList, R.id.layoutRetry));
        click(laterList, R.id.layoutRetry);
        RecyclerView done = downloaded(later);
        idleUntil(() -> laterList.getAdapter().getItemCount() == 0 && done.getAdapter().getItemCount() == 1);
        // The first screen's list drops the download as well once it has finished.
        assertEquals(0, list.getAdapter().getItemCount());
        File movie = file("/Movies/Action/2101.mp4");
        // After the retry the whole file is there, 32044 bytes.
        assertEquals(32044, movie.length());
        assertEquals("2101.mp4", text(done, R.id.video_name));

        click(done, R.id.layoutPlay);
        Intent play = shadowOf(later).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Play hands the file path to the player as "path".
        assertEquals(movie.getPath(), play.getStringExtra("path"));
    }

    /** A download started elsewhere: a stand-in media path, through the link, into the app's folder. */
    private void enqueue(String media, String path) {
        // Goes through the link, so it is held at half like a download started from the screens.
        Request request = new Request("http://127.0.0.1:" + link.getAddress().getPort() + media, "file://" + file(path).getPath());
        // The callbacks are ignored; the test follows the download on screen.
        Constants.fetch.enqueue(request, added -> { }, error -> { });
    }

    /** Pauses the screen's download, switches to the other part and back; gives the list of the part left. */
    private static RecyclerView pauseAndSwitch(DownloadsActivity screen, int other, int back) {
        RecyclerView list = downloading(screen);
        idleUntil(() -> shown(list, R.id.layoutPause));
        click(list, R.id.layoutPause);
        idleUntil(() -> shown(list, R.id.layoutRestart));
        screen.findViewById(other).performClick();
        // Switching replaces the part's fragment, so the wait is for a different list instance.
        idleUntil(() -> downloading(screen) != list);
        RecyclerView left = downloading(screen);
        screen.findViewById(back).performClick();
        idleUntil(() -> downloading(screen) != left);
        // The list of the part switched away from, kept to check that it follows no later
        // download.
        return left;
    }

    @Test
    public void anEpisodeIsNotListedOrCountedWithThePausedMovie() {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        enqueue("/movie/active_user/active_pass/2101.mp4", "/Movies/Action/2101.mp4");
        RecyclerView left = pauseAndSwitch(screen, R.id.rbSeries, R.id.rbMovies);
        DownloadsActivity series = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        enqueue("/series/active_user/active_pass/310121.mkv", SEASON + "Thaw");
        // The episode's own screen shows it at 50%, held by the link.
        idleUntil(() -> "50%".equals(text(downloading(series), R.id.progress_TextView)));
        // The movie screen still lists only the paused movie.
        assertEquals(1, downloading(screen).getAdapter().getItemCount());
        // the series part that was left follows no download
        assertEquals(0, left.getAdapter().getItemCount());
        open.countDown();
        idleUntil(() -> downloaded(series).getAdapter().getItemCount() == 1);
        // The count covers only the movie, not the finished episode.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtTotalDownloading)).getText().toString());
    }

    @Test
    public void aMovieIsNotListedOrCountedWithThePausedEpisode() {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadedSeriesActivity.class).setup().get();
        enqueue("/series/active_user/active_pass/310121.mkv", SEASON + "Thaw");
        RecyclerView left = pauseAndSwitch(screen, R.id.rbMovies, R.id.rbSeries);
        DownloadsActivity movies = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        enqueue("/movie/active_user/active_pass/2101.mp4", "/Movies/Action/2101.mp4");
        idleUntil(() -> "50%".equals(text(downloading(movies), R.id.progress_TextView)));
        assertEquals(1, downloading(screen).getAdapter().getItemCount());
        assertEquals(0, left.getAdapter().getItemCount());
        open.countDown();
        idleUntil(() -> downloaded(movies).getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtTotalDownloading)).getText().toString());
    }

    @Test
    public void theScreenSwitchesBetweenMoviesAndSeriesAndARenameToATakenNameIsRefused() throws Exception {
        // Empty files written straight to disk; the downloaded lists show what is in the folders.
        File movie = file("/Movies/Comedy/2201.mp4"), episode = file("/Series/Drama/Oceans Deep/S1/Tides");
        File other = new File(episode.getParentFile(), "Currents");
        // The folders must not exist yet, or mkdirs returns false and the assertion fails.
        assertTrue(movie.getParentFile().mkdirs() && episode.getParentFile().mkdirs());
        assertTrue(movie.createNewFile() && episode.createNewFile() && other.createNewFile());

        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        RecyclerView done = downloaded(screen);
        // The movies part lists only the one movie file.
        idleUntil(() -> done.getAdapter().getItemCount() == 1);
        assertEquals("2201.mp4", text(done, R.id.video_name));

        screen.findViewById(R.id.rbSeries).performClick();
        // The series part lists both episode files, with Currents in the first row.
        idleUntil(() -> done.getAdapter().getItemCount() == 2);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.downloadingContainer) instanceof DownloadingSeriesFragment);
        assertEquals("Currents", text(done, R.id.video_name));

        click(done, R.id.layoutRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Tides");
        answer(R.id.btn_yes);
        // A name already taken in the same folder is refused, and the dialog stays open with both
        // files kept.
        assertEquals("Enter another name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && other.exists() && episode.exists());
        ((EditText) dialog.findViewById(R.id.et_name)).setText(" ");
        // A name of a single space is refused too, without closing the dialog.
        answer(R.id.btn_yes);
        assertTrue(dialog.isShowing() && other.exists());
    }
}
