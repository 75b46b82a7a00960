/*
 * Plain record for a downloaded series episode, identified by category, stream, season and episode
 * ids together with a path string. The fields are package-private, so classes in this package can
 * read them directly as well as through the getters.
 */
package com.valdalor.world.GetterSetter;

public class DownloadedSeries {
   int category_id;
   int stream_id;
   int season_id;
   int episode_id;
   String path;

    /**
     * Leaves every id 0 and the path null until setters run.
     */
    public DownloadedSeries() {
    }

    /**
     * Arguments run category, stream, season, episode, then path; all four ids are int, so swapped
     * ids compile without error.
     */
    public DownloadedSeries(int category_id, int stream_id,int season_id,int episode_id ,String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.season_id = season_id;
        this.episode_id = episode_id;
        this.path = path;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public int getEpisode_id() {
        return episode_id;
    }

    public void setEpisode_id(int episode_id) {
        this.episode_id = episode_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getStream_id() {
        return stream_id;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
