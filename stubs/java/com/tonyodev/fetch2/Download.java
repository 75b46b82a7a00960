// Stand-in for the Fetch2 library's Download (not served by any registry here): what the project's
// own Fetch reports about one download. getProgress is 0-100, or -1 while the size is unknown.
package com.tonyodev.fetch2;

public interface Download {

    int getId();

    String getUrl();

    String getFile();

    Status getStatus();

    int getProgress();
}
