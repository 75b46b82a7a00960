// Stand-in for the Fetch2 library's NetworkType (not served by any registry here): a setting kept
// on a Request; the project's own Fetch downloads over any network.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
