/*
 * Mutable row of the lock list: id and name stay fixed, and locked changes through setLocked;
 * RadioCatFragment passes the category id as the decimal string that is also the LPTV_PREF key.
 */
package com.valdalor.world.GetterSetter;

/**
 * A category in the parental-control list and whether it is locked.
 */
public class LockCat {
    String catId, catName;
    boolean locked;

    public LockCat(String catId, String catName, boolean locked) {
        this.catId = catId;
        this.catName = catName;
        this.locked = locked;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
