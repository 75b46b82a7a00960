/*
 * Holds one series, set once by the constructor except for the fave flag, which stays false until
 * it is set through setFave or the public field.
 */
package com.valdalor.world.GetterSetter;

/**
 * Series as listed by the series streams; favourite copies carry the user name in director.
 */
public class SeriesStreamsGetterSetter {
    int num;
    String name;
    /**
     * Series are keyed by series_id; unlike the movie and live classes, there is no stream_id or
     * stream_type here.
     */
    int series_id;
    /**
     * All descriptive fields, dates, ratings and run time included, are kept as the strings given,
     * without parsing.
     */
    String cover, plot, cast, director, genre, releaseDate, last_modified, rating, rating_5based, backdrop_path, youtube_trailer, episode_run_time;
    int category_id;

    /**
     * Public so that Kotlin (KtUtil) can set it as a property; Java uses isFave/setFave.
     */
    public boolean fave;

    /**
     * Sixteen arguments in field order, with category_id last, unlike the other stream classes;
     * callers must keep this order, since most arguments are Strings and a swap still compiles.
     * fave is not among them, so new series start as not a favourite.
     */
    public SeriesStreamsGetterSetter(int num, String name, int series_id, String cover, String plot, String cast, String director, String genre, String releaseDate, String last_modified, String rating, String rating_5based, String backdrop_path, String youtube_trailer, String episode_run_time, int category_id) {
        this.num = num;
        this.name = name;
        this.series_id = series_id;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.last_modified = last_modified;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.backdrop_path = backdrop_path;
        this.youtube_trailer = youtube_trailer;
        this.episode_run_time = episode_run_time;
        this.category_id = category_id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getCover() {
        return cover;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }

    public String getEpisode_run_time() {
        return episode_run_time;
    }

    public int getCategory_id() {
        return category_id;
    }

    /**
     * Reads the same public field that Kotlin writes, so setFave and property writes change one
     * value.
     */
    public boolean isFave() {
        return fave;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }
}
