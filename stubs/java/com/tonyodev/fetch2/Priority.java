// Stand-in for the Fetch2 library's Priority (not served by any registry here): a setting kept on
// a Request; the project's own Fetch runs downloads in the order they are enqueued.
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
