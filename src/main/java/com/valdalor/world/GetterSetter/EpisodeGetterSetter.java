/*
 * Plain holder for one series episode. It carries two numeric ids, a title, a kinopoisk_url
 * string, a tmdb id, two image strings, the season number, the owning series id and a container
 * extension. Only the full constructor exists, so every field must be supplied at creation;
 * setters later change single fields.
 */
package com.valdalor.world.GetterSetter;

public class EpisodeGetterSetter  {
    /**
     * ID and EpisodeID are separate values; EpisodeID is assigned without this because its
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

    /**
     * Filled from the constructor's ninth argument and read back by getSeriesID.
     */
    int seriesID;

    /**
     * Takes ten arguments in the order ID, episodeID, title, kinopoisk_url, tmdb_id, cover_big,
     * movie_image, season, seriesID, container_extension. Neighbouring ints or Strings can be
     * swapped without a compile error, so callers must keep this order.
     */
    public EpisodeGetterSetter(int ID, int episodeID, String title, String kinopoisk_url, int tmdb_id, String cover_big, String movie_image, int season, int seriesID, String container_extension) {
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
    }

    /**
     * Stored exactly as given, with no check on its content.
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
