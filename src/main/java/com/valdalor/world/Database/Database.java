/*
 * Keeps all local data in one SQLite file whose tables are made in onCreate and dropped and remade
 * together by recreate, on a version change or through initializeMyDb. Per-user tables carry a
 * userName column that every read and delete filters on, and their unique keys with ON CONFLICT
 * REPLACE make a second insert of the same item overwrite the first rather than duplicate it. Rows
 * go in through the liveValues, movieValues and seriesValues builders and come back column by
 * column through readLive, readMovies and the series and episode readers, so each column array and
 * its reader must keep the same order. Catalogue tables are replaced whole inside one transaction.
 */
package com.valdalor.world.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: external players; favourite channels, movies and series per user;
 * recently watched channels, movies and episodes per user (newest first, one row per item);
 * the imported EPG channels; and the movie/series categories and movie streams that the name
 * and detail look-ups read.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "LPTV.db";
    /**
     * Raising this runs onUpgrade, which drops every table, so favourites and recently watched
     * lists are lost on any version change.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PLAYERS = "players";
    private static final String TABLE_FAV_CHANNELS = "fav_channels";
    private static final String TABLE_FAV_MOVIES = "fav_movies";
    private static final String TABLE_FAV_SERIES = "fav_series";
    private static final String TABLE_REC_CHANNELS = "recent_channels";
    private static final String TABLE_REC_MOVIES = "recent_movies";
    private static final String TABLE_REC_EPISODES = "recent_episodes";
    private static final String TABLE_EPG_STREAMS = "epg_streams";
    private static final String TABLE_MOVIE_CATEGORIES = "movie_categories";
    private static final String TABLE_SERIES_CATEGORIES = "series_categories";
    private static final String TABLE_MOVIE_STREAMS = "movie_streams";

    /**
     * Each *_COLS array lists the names of the matching *_DEF in the same order; readers fetch
     * cursor columns by index in this order, so reordering one without the other and the
     * constructor calls mixes up fields.
     */
    private static final String[] LIVE_COLS = {"num", "name", "stream_type", "stream_id", "stream_icon", "added", "category_id", "tv_archive", "custom_sid", "epg_channel_id", "tv_archive_duration", "direct_source"};
    private static final String LIVE_DEF = "num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, added TEXT, category_id INTEGER, tv_archive TEXT, custom_sid INTEGER, epg_channel_id TEXT, tv_archive_duration TEXT, direct_source TEXT";
    private static final String[] MOVIE_COLS = {"num", "name", "stream_type", "stream_id", "stream_icon", "rating", "rating_5based", "added", "category_id", "container_extension", "custom_sid", "direct_source"};
    private static final String MOVIE_DEF = "num INTEGER, name TEXT, stream_type TEXT, stream_id INTEGER, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT, category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT";
    private static final String[] SERIES_COLS = {"num", "name", "series_id", "cover", "plot", "cast_names", "director", "genre", "releaseDate", "last_modified", "rating", "rating_5based", "backdrop_path", "youtube_trailer", "episode_run_time", "category_id"};
    private static final String SERIES_DEF = "num INTEGER, name TEXT, series_id INTEGER, cover TEXT, plot TEXT, cast_names TEXT, director TEXT, genre TEXT, releaseDate TEXT, last_modified TEXT, rating TEXT, rating_5based TEXT, backdrop_path TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id INTEGER";
    private static final String[] EPISODE_COLS = {"ID", "EpisodeID", "title", "kinopoisk_url", "tmdb_id", "cover_big", "movie_image", "season", "seriesID", "container_extension"};
    private static final String EPISODE_DEF = "ID INTEGER, EpisodeID INTEGER, title TEXT, kinopoisk_url TEXT, tmdb_id INTEGER, cover_big TEXT, movie_image TEXT, season INTEGER, seriesID INTEGER, container_extension TEXT";

    /**
     * recreate drops only the tables named here; a table added to onCreate but not here would
     * survive, and the plain CREATE TABLE in onCreate would then fail because it already exists.
     */
    private static final String[] TABLES = {TABLE_PLAYERS, TABLE_FAV_CHANNELS, TABLE_FAV_MOVIES, TABLE_FAV_SERIES, TABLE_REC_CHANNELS, TABLE_REC_MOVIES, TABLE_REC_EPISODES, TABLE_EPG_STREAMS, TABLE_MOVIE_CATEGORIES, TABLE_SERIES_CATEGORIES, TABLE_MOVIE_STREAMS};

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkgName as primary key holds one row per player package; addPlayer's CONFLICT_REPLACE
        // overwrites the name of a package already stored.
        db.execSQL("CREATE TABLE " + TABLE_PLAYERS + " (pkgName TEXT PRIMARY KEY, appName TEXT)");
        // Favourite tables are unique per user and item id, so the same channel may be a favourite
        // of several users but only once for each.
        db.execSQL("CREATE TABLE " + TABLE_FAV_CHANNELS + " (userName TEXT, " + LIVE_DEF + ", UNIQUE(userName, stream_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE " + TABLE_FAV_MOVIES + " (userName TEXT, " + MOVIE_DEF + ", UNIQUE(userName, stream_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE " + TABLE_FAV_SERIES + " (userName TEXT, " + SERIES_DEF + ", UNIQUE(userName, series_id) ON CONFLICT REPLACE)");
        // watched_id uses AUTOINCREMENT, so ids are never reused: the REPLACE on a re-watched item
        // deletes the old row and inserts a new one with a higher id, which the DESC ordering in
        // the readers depends on. E.g. channels watched A, B, then A again read back as A, B.
        db.execSQL("CREATE TABLE " + TABLE_REC_CHANNELS + " (watched_id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, " + LIVE_DEF + ", UNIQUE(userName, stream_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE " + TABLE_REC_MOVIES + " (watched_id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, " + MOVIE_DEF + ", UNIQUE(userName, stream_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE " + TABLE_REC_EPISODES + " (watched_id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, " + EPISODE_DEF + ", UNIQUE(userName, EpisodeID) ON CONFLICT REPLACE)");
        // The EPG and movie stream tables have no unique key, so repeated inserts of one stream
        // keep every copy.
        db.execSQL("CREATE TABLE " + TABLE_EPG_STREAMS + " (" + LIVE_DEF + ")");
        db.execSQL("CREATE TABLE " + TABLE_MOVIE_CATEGORIES + " (category_id INTEGER PRIMARY KEY, category_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SERIES_CATEGORIES + " (category_id INTEGER PRIMARY KEY, category_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MOVIE_STREAMS + " (" + MOVIE_DEF + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from any older version throws away all stored data instead of migrating it.
        recreate(db);
    }

    private void recreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * Drops every table and creates them empty again. The name the caller passes is not needed:
     * this helper holds one database.
     */
    public void initializeMyDb(String dbName) {
        recreate(getWritableDatabase());
    }

    // ---- external players

    public void addPlayer(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("pkgName", appInfo.getPkgName());
        values.put("appName", appInfo.getAppName());
        getWritableDatabase().insertWithOnConflict(TABLE_PLAYERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void RemovePlayer(String pkgName) {
        getWritableDatabase().delete(TABLE_PLAYERS, "pkgName=?", new String[]{pkgName});
    }

    /**
     * Counts matching rows instead of loading them; pkgName is the primary key, so the count is 0
     * or 1.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String pkgName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_PLAYERS, "pkgName=?", new String[]{pkgName}) > 0;
    }

    public ArrayList<AppInfo> getAllPlayer() {
        ArrayList<AppInfo> list = new ArrayList<>();
        // The two columns go to AppInfo in the order this query lists them, appName then pkgName.
        Cursor c = getReadableDatabase().query(TABLE_PLAYERS, new String[]{"appName", "pkgName"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            list.add(new AppInfo(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    // ---- favourites

    public void addFavChannels(LiveStreamGetterSetter channel, String userName) {
        // A plain insert still never duplicates, because the table's own ON CONFLICT REPLACE
        // clause applies; re-adding a favourite overwrites the stored row with the new field
        // values.
        getWritableDatabase().insert(TABLE_FAV_CHANNELS, null, withUser(liveValues(channel), userName));
    }

    /**
     * Deletes only this user's row for the id; another user's favourite with the same stream id
     * stays.
     */
    public void RemoveFavChannels(int stream_id, String userName) {
        deleteForUser(TABLE_FAV_CHANNELS, "stream_id", stream_id, userName);
    }

    public ArrayList<LiveStreamGetterSetter> getFavChannels(String userName) {
        return readLive(TABLE_FAV_CHANNELS, "userName=?", new String[]{userName}, "rowid");
    }

    public void addFavMovie(MovieStreamsGetterSetter movie, String userName) {
        getWritableDatabase().insert(TABLE_FAV_MOVIES, null, withUser(movieValues(movie), userName));
    }

    public void RemoveFavMovie(int id, String userName) {
        deleteForUser(TABLE_FAV_MOVIES, "stream_id", id, userName);
    }

    public ArrayList<MovieStreamsGetterSetter> getFavMovie(String userName) {
        return readMovies(TABLE_FAV_MOVIES, "userName=?", new String[]{userName}, "rowid");
    }

    public int getCountFavMovie(String userName) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAV_MOVIES, "userName=?", new String[]{userName});
    }

    public void addFavSeries(SeriesStreamsGetterSetter series, String userName) {
        getWritableDatabase().insert(TABLE_FAV_SERIES, null, withUser(seriesValues(series), userName));
    }

    public void RemoveFavSeries(int seriesId, String userName) {
        deleteForUser(TABLE_FAV_SERIES, "series_id", seriesId, userName);
    }

    public ArrayList<SeriesStreamsGetterSetter> getFavSeries(String userName) {
        ArrayList<SeriesStreamsGetterSetter> list = new ArrayList<>();
        // The sixteen values are read by index in SERIES_COLS order and passed positionally to the
        // constructor.
        Cursor c = getReadableDatabase().query(TABLE_FAV_SERIES, SERIES_COLS, "userName=?", new String[]{userName}, null, null, "rowid");
        while (c.moveToNext()) {
            list.add(new SeriesStreamsGetterSetter(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getInt(15)));
        }
        c.close();
        return list;
    }

    // ---- recently watched: a re-watched item replaces its row, so it moves to the top

    public void addRecentWatchChannel(LiveStreamGetterSetter channel, String userName) {
        // Goes through the same REPLACE as favourites, but here the new watched_id moves the
        // channel to the front of getRecentWatchChannels.
        getWritableDatabase().insert(TABLE_REC_CHANNELS, null, withUser(liveValues(channel), userName));
    }

    public ArrayList<LiveStreamGetterSetter> getRecentWatchChannels(String userName) {
        return readLive(TABLE_REC_CHANNELS, "userName=?", new String[]{userName}, "watched_id DESC");
    }

    public void addRecWatchMovie(MovieStreamsGetterSetter movie, String userName) {
        getWritableDatabase().insert(TABLE_REC_MOVIES, null, withUser(movieValues(movie), userName));
    }

    public ArrayList<MovieStreamsGetterSetter> getRecWatchMovie(String userName) {
        return readMovies(TABLE_REC_MOVIES, "userName=?", new String[]{userName}, "watched_id DESC");
    }

    public int getCountRecWatchMovie(String userName) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_REC_MOVIES, "userName=?", new String[]{userName});
    }

    /**
     * The unique key is user plus EpisodeID, so watching the same episode again moves it to the
     * front.
     */
    public void addRecWatchSeries(EpisodeGetterSetter episode, String userName) {
        ContentValues values = new ContentValues();
        values.put("userName", userName);
        values.put("ID", episode.getID());
        values.put("EpisodeID", episode.getEpisodeID());
        values.put("title", episode.getTitle());
        values.put("kinopoisk_url", episode.getKinopoisk_url());
        values.put("tmdb_id", episode.getTmdb_id());
        values.put("cover_big", episode.getCover_big());
        values.put("movie_image", episode.getMovie_image());
        values.put("season", episode.getSeason());
        values.put("seriesID", episode.getSeriesID());
        values.put("container_extension", episode.getContainer_extension());
        getWritableDatabase().insert(TABLE_REC_EPISODES, null, values);
    }

    public ArrayList<EpisodeGetterSetter> getRecWatchSeries(String userName) {
        ArrayList<EpisodeGetterSetter> list = new ArrayList<>();
        // watched_id DESC lists the most recently inserted episode first.
        Cursor c = getReadableDatabase().query(TABLE_REC_EPISODES, EPISODE_COLS, "userName=?", new String[]{userName}, null, null, "watched_id DESC");
        while (c.moveToNext()) {
            list.add(new EpisodeGetterSetter(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8), c.getString(9)));
        }
        c.close();
        return list;
    }

    // ---- EPG channels

    public void DeleteEPG_Streams() {
        // Empties the EPG channel table; addEPGStreams only appends, so calling this first keeps a
        // reimport from storing each channel twice.
        getWritableDatabase().delete(TABLE_EPG_STREAMS, null, null);
    }

    public void addEPGStreams(ArrayList<LiveStreamGetterSetter> streams) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list avoids a commit per row, and if anything in the loop
        // throws, endTransaction without setTransactionSuccessful rolls every insert back.
        db.beginTransaction();
        try {
            for (LiveStreamGetterSetter stream : streams) {
                db.insert(TABLE_EPG_STREAMS, null, liveValues(stream));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- catalogue: each add replaces the previous catalogue

    public void addMovieCategories(List<MovieCategoryGetterSetter> categories) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so an exception rolls back to the
            // old catalogue instead of leaving it empty. With CONFLICT_REPLACE on the primary key,
            // a category id appearing twice in the list keeps the last name.
            db.delete(TABLE_MOVIE_CATEGORIES, null, null);
            for (MovieCategoryGetterSetter category : categories) {
                db.insertWithOnConflict(TABLE_MOVIE_CATEGORIES, null, categoryValues(category.getCategory_id(), category.getCategory_name()), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addSeriesCategories(List<SeriesCategoryGetterSetter> categories) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Same replace-all pattern as the movie categories, for the series table.
            db.delete(TABLE_SERIES_CATEGORIES, null, null);
            for (SeriesCategoryGetterSetter category : categories) {
                db.insertWithOnConflict(TABLE_SERIES_CATEGORIES, null, categoryValues(category.getCategory_id(), category.getCategory_name()), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addMovieStreams(List<MovieStreamsGetterSetter> movies) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Unlike the categories this table has no key, so a stream listed twice in the input
            // is stored twice and getMovieStreamDetails returns both.
            db.delete(TABLE_MOVIE_STREAMS, null, null);
            for (MovieStreamsGetterSetter movie : movies) {
                db.insert(TABLE_MOVIE_STREAMS, null, movieValues(movie));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The category's name, or null when the id is not in the stored catalogue.
     */
    public String getMovieCategoryName(int categoryId) {
        return categoryName(TABLE_MOVIE_CATEGORIES, categoryId);
    }

    /**
     * Same look-up as getMovieCategoryName against the series categories, null when the id is
     * absent.
     */
    public String getSeriesCategoryName(int categoryId) {
        return categoryName(TABLE_SERIES_CATEGORIES, categoryId);
    }

    public ArrayList<MovieStreamsGetterSetter> getMovieStreamDetails(int movieID) {
        // Returns a list rather than one movie: it is empty when the id is not stored and
        // otherwise holds one entry per stored copy.
        return readMovies(TABLE_MOVIE_STREAMS, "stream_id=?", new String[]{String.valueOf(movieID)}, "rowid");
    }

    // ---- rows

    private String categoryName(String table, int categoryId) {
        Cursor c = getReadableDatabase().query(table, new String[]{"category_name"}, "category_id=?", new String[]{String.valueOf(categoryId)}, null, null, null);
        // category_id is the primary key, so at most one row matches; moveToFirst is false on no
        // match and the name is then null.
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    private void deleteForUser(String table, String idColumn, int id, String userName) {
        // Both the id and the user are bound as arguments, with the id turned into text for the
        // binding.
        getWritableDatabase().delete(table, idColumn + "=? AND userName=?", new String[]{String.valueOf(id), userName});
    }

    /**
     * Adds the user to the given values in place and returns the same object, so it chains with
     * the *Values builders.
     */
    private static ContentValues withUser(ContentValues values, String userName) {
        values.put("userName", userName);
        return values;
    }

    private static ContentValues categoryValues(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("category_id", id);
        values.put("category_name", name);
        return values;
    }

    /**
     * Keys here must match LIVE_DEF's column names; a key with no column makes the insert fail,
     * and a plain insert then returns -1 without throwing.
     */
    private static ContentValues liveValues(LiveStreamGetterSetter s) {
        ContentValues values = new ContentValues();
        values.put("num", s.getNum());
        values.put("name", s.getName());
        values.put("stream_type", s.getStream_type());
        values.put("stream_id", s.getStream_id());
        values.put("stream_icon", s.getStream_icon());
        values.put("added", s.getAdded());
        values.put("category_id", s.getCategory_id());
        values.put("tv_archive", s.getTv_archive());
        values.put("custom_sid", s.getCustom_sid());
        values.put("epg_channel_id", s.getEpg_channel_id());
        values.put("tv_archive_duration", s.getTv_archive_duration());
        values.put("direct_source", s.getDirect_source());
        return values;
    }

    private static ContentValues movieValues(MovieStreamsGetterSetter m) {
        ContentValues values = new ContentValues();
        values.put("num", m.getNum());
        values.put("name", m.getName());
        values.put("stream_type", m.getStream_type());
        values.put("stream_id", m.getStream_id());
        values.put("stream_icon", m.getStream_icon());
        values.put("rating", m.getRating());
        values.put("rating_5based", m.getRating_5based());
        values.put("added", m.getAdded());
        values.put("category_id", m.getCategory_id());
        values.put("container_extension", m.getContainer_extension());
        values.put("custom_sid", m.getCustom_sid());
        values.put("direct_source", m.getDirect_source());
        return values;
    }

    /**
     * The cast is stored under cast_names, as SERIES_DEF names that column.
     */
    private static ContentValues seriesValues(SeriesStreamsGetterSetter s) {
        ContentValues values = new ContentValues();
        values.put("num", s.getNum());
        values.put("name", s.getName());
        values.put("series_id", s.getSeries_id());
        values.put("cover", s.getCover());
        values.put("plot", s.getPlot());
        values.put("cast_names", s.getCast());
        values.put("director", s.getDirector());
        values.put("genre", s.getGenre());
        values.put("releaseDate", s.getReleaseDate());
        values.put("last_modified", s.getLast_modified());
        values.put("rating", s.getRating());
        values.put("rating_5based", s.getRating_5based());
        values.put("backdrop_path", s.getBackdrop_path());
        values.put("youtube_trailer", s.getYoutube_trailer());
        values.put("episode_run_time", s.getEpisode_run_time());
        values.put("category_id", s.getCategory_id());
        return values;
    }

    /**
     * Shared reader for every table built from LIVE_DEF: selection and args narrow the rows,
     * orderBy is passed straight to SQL, and the cursor is closed once all rows are copied into
     * the list.
     */
    private ArrayList<LiveStreamGetterSetter> readLive(String table, String selection, String[] args, String orderBy) {
        ArrayList<LiveStreamGetterSetter> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(table, LIVE_COLS, selection, args, null, null, orderBy);
        while (c.moveToNext()) {
            // Values are read by index in LIVE_COLS order, so index 3 is stream_id and 6 is
            // category_id.
            list.add(new LiveStreamGetterSetter(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getString(7), c.getInt(8), c.getString(9), c.getString(10), c.getString(11)));
        }
        c.close();
        return list;
    }

    /**
     * Same as readLive for MOVIE_DEF tables; an empty result gives an empty list, never null.
     */
    private ArrayList<MovieStreamsGetterSetter> readMovies(String table, String selection, String[] args, String orderBy) {
        ArrayList<MovieStreamsGetterSetter> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(table, MOVIE_COLS, selection, args, null, null, orderBy);
        while (c.moveToNext()) {
            list.add(new MovieStreamsGetterSetter(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8), c.getString(9), c.getInt(10), c.getString(11)));
        }
        c.close();
        return list;
    }
}
