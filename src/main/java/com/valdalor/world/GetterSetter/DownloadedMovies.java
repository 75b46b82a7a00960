/*
 * Plain record linking a downloaded movie's category id and stream id to a path string. The
 * no-argument constructor leaves both ids 0 and the path null.
 */
package com.valdalor.world.GetterSetter;

public class DownloadedMovies {
    int category_id;
    int stream_id;
    String path;


    public DownloadedMovies() {
    }

    /**
     * Arguments run category id, stream id, then path; the two ints can be swapped without a
     * compile error.
     */
    public DownloadedMovies(int category_id, int stream_id, String path) {
        this.category_id = category_id;
        this.stream_id = stream_id;
        this.path = path;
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
