/*
 * Wraps one favorites id; the only constructor requires it, and the setter can replace it
 * afterwards.
 */
package com.valdalor.world.GetterSetter;

public class LiveFavoritesGetterSetter {
    int favorites_id;

    public LiveFavoritesGetterSetter( int favorites_id) {
        this.favorites_id = favorites_id;
    }

    public int getFavorites_id() {
        return favorites_id;
    }

    public void setFavorites_id(int favorites_id) {
        this.favorites_id = favorites_id;
    }
}
