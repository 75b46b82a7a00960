/*
 * Checks the Database class on the Robolectric application: favourites and recently watched rows
 * are kept per user, players are found and removed by package name, and catalogue lookups read
 * what was stored. It also checks that initializeMyDb empties the catalogue, favourites and
 * players. The fixture builders vary only the id and user, so each assertion can trace a row back
 * to the call that stored it.
 */
package com.valdalor.world.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * JUnit makes a new test instance for each test method, so each test opens its own Database
     * object on the application context.
     */
    private final Database db = new Database(RuntimeEnvironment.getApplication());

    private static LiveStreamGetterSetter channel(int id, String user) {
        return new LiveStreamGetterSetter(1, "Channel " + id, "live", id, "icon", "0", 7, "0", 0, "ch" + id, "0", user);
    }

    private static MovieStreamsGetterSetter movie(int id, String user) {
        return new MovieStreamsGetterSetter(1, "Movie " + id, "movie", id, "icon", "7", "3.5", "0", 4, "mp4", 0, user);
    }

    private static SeriesStreamsGetterSetter series(int id, String user) {
        return new SeriesStreamsGetterSetter(1, "Series " + id, id, "cover", "plot", "cast", user, "genre", "2020", "0", "7", "3.5", "", "", "40", 9);
    }

    /**
     * The id fills the first two arguments; the recently watched checks read it back through
     * getEpisodeID.
     */
    private static EpisodeGetterSetter episode(int id) {
        return new EpisodeGetterSetter(id, id, "Episode " + id, "", 0, "", "", 1, 9, "mkv");
    }

    @Test
    public void favouritesBelongToTheirUserAndCanBeRemoved() {
        db.addFavChannels(channel(10, "alice"), "alice");
        db.addFavMovie(movie(20, "alice"), "alice");
        db.addFavMovie(movie(20, "alice"), "alice");
        db.addFavSeries(series(30, "alice"), "alice");

        // Every row above was stored under "alice", so another user must see three empty lists.
        assertTrue(db.getFavChannels("bob").isEmpty());
        assertTrue(db.getFavMovie("bob").isEmpty());
        assertTrue(db.getFavSeries("bob").isEmpty());

        LiveStreamGetterSetter ch = db.getFavChannels("alice").get(0);
        assertEquals(10, ch.getStream_id());
        assertEquals("ch10", ch.getEpg_channel_id());
        MovieStreamsGetterSetter m = db.getFavMovie("alice").get(0);
        assertEquals("mp4", m.getContainer_extension());
        assertEquals(4, m.getCategory_id());
        assertEquals(1, db.getCountFavMovie("alice"));
        assertEquals("Series 30", db.getFavSeries("alice").get(0).getName());

        // Removing with the wrong user leaves alice's channel in place, so removal matches both
        // the stream id and the user.
        db.RemoveFavChannels(10, "bob");
        assertEquals(1, db.getFavChannels("alice").size());
        db.RemoveFavChannels(10, "alice");
        db.RemoveFavMovie(20, "alice");
        db.RemoveFavSeries(30, "alice");
        assertTrue(db.getFavChannels("alice").isEmpty());
        assertEquals(0, db.getCountFavMovie("alice"));
        assertTrue(db.getFavSeries("alice").isEmpty());
    }

    @Test
    public void playersAreFoundAndRemovedByPackage() {
        db.addPlayer(new AppInfo("VLC", "org.videolan.vlc"));
        db.addPlayer(new AppInfo("MX", "com.mxtech.videoplayer.ad"));
        assertTrue(db.CheckIsDataAlreadyInDBorNot("org.videolan.vlc"));

        db.RemovePlayer("org.videolan.vlc");
        assertFalse(db.CheckIsDataAlreadyInDBorNot("org.videolan.vlc"));
        assertEquals(1, db.getAllPlayer().size());
        assertEquals("MX", db.getAllPlayer().get(0).getAppName());
    }

    @Test
    public void recentlyWatchedIsNewestFirstWithoutDuplicates() {
        db.addRecentWatchChannel(channel(1, ""), "alice");
        db.addRecentWatchChannel(channel(2, ""), "alice");
        db.addRecentWatchChannel(channel(1, ""), "alice");
        db.addRecWatchMovie(movie(5, ""), "alice");
        db.addRecWatchMovie(movie(6, ""), "alice");
        db.addRecWatchMovie(movie(5, ""), "alice");
        db.addRecWatchSeries(episode(7), "alice");
        db.addRecWatchSeries(episode(8), "alice");
        db.addRecWatchSeries(episode(7), "alice");

        // Channel 1 is stored, then 2, then 1 again. This gives two rows with 1 first, so a repeat
        // moves the row to the front instead of adding another.
        assertEquals(2, db.getRecentWatchChannels("alice").size());
        assertEquals(1, db.getRecentWatchChannels("alice").get(0).getStream_id());
        assertEquals(5, db.getRecWatchMovie("alice").get(0).getStream_id());
        assertEquals(2, db.getCountRecWatchMovie("alice"));
        assertEquals(7, db.getRecWatchSeries("alice").get(0).getEpisodeID());
        assertEquals(2, db.getRecWatchSeries("alice").size());
        assertTrue(db.getRecWatchSeries("bob").isEmpty());
    }

    @Test
    public void catalogueLookUpsReadTheLatestCatalogueAndInitializeEmptiesAll() {
        db.addMovieCategories(Collections.singletonList(new MovieCategoryGetterSetter(4, "Old", 0, 0, "")));
        db.addMovieCategories(Collections.singletonList(new MovieCategoryGetterSetter(5, "Action", 0, 0, "")));
        db.addSeriesCategories(Collections.singletonList(new SeriesCategoryGetterSetter(9, "Drama", 0, 0, "")));
        db.addMovieStreams(Arrays.asList(movie(20, ""), movie(21, "")));

        assertNull(db.getMovieCategoryName(4));
        assertEquals("Action", db.getMovieCategoryName(5));
        assertEquals("Drama", db.getSeriesCategoryName(9));
        assertEquals("Movie 21", db.getMovieStreamDetails(21).get(0).getName());
        // An unknown stream id gives an empty list, not null.
        assertTrue(db.getMovieStreamDetails(99).isEmpty());

        db.addFavMovie(movie(20, "alice"), "alice");
        db.addPlayer(new AppInfo("VLC", "org.videolan.vlc"));
        // Favourites and players are stored just before this call, so the checks below show that
        // it clears user data as well as the catalogue.
        db.initializeMyDb("Db" + db.getDatabaseName());
        assertNull(db.getMovieCategoryName(5));
        assertTrue(db.getMovieStreamDetails(21).isEmpty());
        assertTrue(db.getFavMovie("alice").isEmpty());
        assertTrue(db.getAllPlayer().isEmpty());
    }
}
