/*
 * Holds the nine lists loaded for live TV, movies and series. These are category lists, stream
 * lists and EPG entries, plus separate latest lists for movies and series. Each field starts as an
 * empty ArrayList, so a getter returns an empty list rather than null until the full constructor
 * or a setter replaces it. Constructor and setters store the list reference as given. Getters
 * return that same reference, so every caller shares one list object and sees any change another
 * caller makes. SeriesCatFragment reads the series categories from the instance in
 * Constants.AllData and casts them to ArrayList.
 */
package com.valdalor.world.GetterSetter;

import java.util.ArrayList;
import java.util.List;

public class AllData {


    /**
     * Live group: categories, streams and EPG entries, each with its own element type.
     */
    private List<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    private List<LiveStreamGetterSetter> liveStreamGetterSetters = new ArrayList<>();
    private List<LiveEpg> liveEpgGetterSetters = new ArrayList<>();

    /**
     * Movie group: the latest list uses the same element type as the full movie stream list but is
     * a separate list.
     */
    private List<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    private List<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    private List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters = new ArrayList<>();

    /**
     * Series group, built the same way as the movie group with its own latest list.
     */
    private List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    private List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    private List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters = new ArrayList<>();


    /**
     * Leaves all nine lists as their empty ArrayList defaults.
     */
    public AllData() {
    }

    /**
     * Stores each argument as given; passing null for one list leaves that field null, so its
     * getter returns null instead of an empty list.
     */
    public AllData(List<LiveCategoryGetterSetter> liveCategoryGetterSetters, List<LiveStreamGetterSetter> liveStreamGetterSetters, List<LiveEpg> liveEpgGetterSetters, List<MovieCategoryGetterSetter> movieCategoryGetterSetters, List<MovieStreamsGetterSetter> movieStreamsGetterSetters, List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters, List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters, List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters, List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters) {
        this.liveCategoryGetterSetters = liveCategoryGetterSetters;
        this.liveStreamGetterSetters = liveStreamGetterSetters;
        this.liveEpgGetterSetters = liveEpgGetterSetters;
        this.movieCategoryGetterSetters = movieCategoryGetterSetters;
        this.movieStreamsGetterSetters = movieStreamsGetterSetters;
        this.latestMovieStreamsGetterSetters = latestMovieStreamsGetterSetters;
        this.seriesCategoryGetterSetters = seriesCategoryGetterSetters;
        this.seriesStreamsGetterSetters = seriesStreamsGetterSetters;
        this.latestSeriesStreamsGetterSetters = latestSeriesStreamsGetterSetters;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes what every other
     * reader of this object sees.
     */
    public List<MovieStreamsGetterSetter> getLatestMovieStreamsGetterSetters() {
        return latestMovieStreamsGetterSetters;
    }

    public void setLatestMovieStreamsGetterSetters(List<MovieStreamsGetterSetter> latestMovieStreamsGetterSetters) {
        this.latestMovieStreamsGetterSetters = latestMovieStreamsGetterSetters;
    }

    public List<SeriesStreamsGetterSetter> getLatestSeriesStreamsGetterSetters() {
        return latestSeriesStreamsGetterSetters;
    }

    public void setLatestSeriesStreamsGetterSetters(List<SeriesStreamsGetterSetter> latestSeriesStreamsGetterSetters) {
        this.latestSeriesStreamsGetterSetters = latestSeriesStreamsGetterSetters;
    }

    public List<LiveCategoryGetterSetter> getLiveCategoryGetterSetters() {
        return liveCategoryGetterSetters;
    }

    public void setLiveCategoryGetterSetters(List<LiveCategoryGetterSetter> liveCategoryGetterSetters) {
        this.liveCategoryGetterSetters = liveCategoryGetterSetters;
    }

    public List<LiveStreamGetterSetter> getLiveStreamGetterSetters() {
        return liveStreamGetterSetters;
    }

    public void setLiveStreamGetterSetters(List<LiveStreamGetterSetter> liveStreamGetterSetters) {
        this.liveStreamGetterSetters = liveStreamGetterSetters;
    }

    public List<LiveEpg> getLiveEpgGetterSetters() {
        return liveEpgGetterSetters;
    }

    public void setLiveEpgGetterSetters(List<LiveEpg> liveEpgGetterSetters) {
        this.liveEpgGetterSetters = liveEpgGetterSetters;
    }

    public List<MovieCategoryGetterSetter> getMovieCategoryGetterSetters() {
        return movieCategoryGetterSetters;
    }

    public void setMovieCategoryGetterSetters(List<MovieCategoryGetterSetter> movieCategoryGetterSetters) {
        this.movieCategoryGetterSetters = movieCategoryGetterSetters;
    }

    public List<MovieStreamsGetterSetter> getMovieStreamsGetterSetters() {
        return movieStreamsGetterSetters;
    }

    public void setMovieStreamsGetterSetters(List<MovieStreamsGetterSetter> movieStreamsGetterSetters) {
        this.movieStreamsGetterSetters = movieStreamsGetterSetters;
    }

    /**
     * SeriesCatFragment casts this result to ArrayList, so whatever list is stored here must be an
     * ArrayList for that screen to load.
     */
    public List<SeriesCategoryGetterSetter> getSeriesCategoryGetterSetters() {
        return seriesCategoryGetterSetters;
    }

    /**
     * Replaces the reference; a list passed here is shared, not copied, so later changes by the
     * caller show through the getter.
     */
    public void setSeriesCategoryGetterSetters(List<SeriesCategoryGetterSetter> seriesCategoryGetterSetters) {
        this.seriesCategoryGetterSetters = seriesCategoryGetterSetters;
    }

    public List<SeriesStreamsGetterSetter> getSeriesStreamsGetterSetters() {
        return seriesStreamsGetterSetters;
    }

    public void setSeriesStreamsGetterSetters(List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters) {
        this.seriesStreamsGetterSetters = seriesStreamsGetterSetters;
    }
}
