// Stand-in for the Fetch2 library's Request (not served by any registry here): what to download
// (url) and where to (file, a path or a "file://" path), handed to the project's own Fetch.
package com.tonyodev.fetch2;

public class Request {

    private final String url;
    private final String file;
    private Priority priority;
    private NetworkType networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    /** The same url and file give the same id. */
    public int getId() {
        return 31 * url.hashCode() + file.hashCode();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
