// Stand-in for the Fetch2 library's Func (not served by any registry here): the callback type that
// the project's own download manager, com.valdalor.world.fetch.fetch2.Fetch, answers through.
package com.tonyodev.fetch2core;

import androidx.annotation.NonNull;

public interface Func<T> {

    void call(@NonNull T result);
}
