// Stand-in for the Fetch2 library's Status (not served by any registry here): the states a
// download of the project's own Fetch goes through.
package com.tonyodev.fetch2;

public enum Status {
    ADDED,
    /**
     * The Fetch2 library's Status also has NONE and CANCELLED; this stub lacks them.
     */
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
    REMOVED,
    DELETED
}
