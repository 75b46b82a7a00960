/*
 * Holds the same episode fields as EpisodeGetterSetter plus description and duration strings, all
 * set through one twelve-argument constructor. It does not extend that class, so an instance
 * cannot be passed where EpisodeGetterSetter is expected; values must be copied field by field.
 */
package com.valdalor.world.GetterSetter;

public class EpisodeGetterSetter2 {
    /**
     * ID and EpisodeID are separate values, and EpisodeID is assigned without this because its
     * parameter name differs only in case.
     */
    int ID,EpisodeID;
    String title,kinopoisk_url;
    int tmdb_id;
    String cover_big,movie_image;
    int season;

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    int seriesID;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Both are plain Strings, so duration is not parsed or checked as a number here.
     */
    String description,duration;


    /**
     * Arguments follow EpisodeGetterSetter's ten in the same order, then description and duration.
     * Those last two are both Strings, so swapping them compiles without error and silently stores
     * each in the other's field.
     */
    public EpisodeGetterSetter2(int ID, int episodeID, String title, String kinopoisk_url, int tmdb_id, String cover_big, String movie_image, int season, int seriesID, String container_extension, String description, String duration) {
        this.ID = ID;
        EpisodeID = episodeID;
        this.title = title;
        this.kinopoisk_url = kinopoisk_url;
        this.tmdb_id = tmdb_id;
        this.cover_big = cover_big;
        this.movie_image = movie_image;
        this.season = season;
        this.seriesID = seriesID;
        this.container_extension = container_extension;
        this.description = description;
        this.duration = duration;
    }

    /**
     * Set by the tenth constructor argument and stored without any check.
     */
    String container_extension;


    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEpisodeID() {
        return EpisodeID;
    }

    public void setEpisodeID(int episodeID) {
        EpisodeID = episodeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKinopoisk_url() {
        return kinopoisk_url;
    }

    public void setKinopoisk_url(String kinopoisk_url) {
        this.kinopoisk_url = kinopoisk_url;
    }

    public int getTmdb_id() {
        return tmdb_id;
    }

    public void setTmdb_id(int tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public String getCover_big() {
        return cover_big;
    }

    public void setCover_big(String cover_big) {
        this.cover_big = cover_big;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}
