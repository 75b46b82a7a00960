package com.valdalor.world.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager the lists are laid out with.
 */
public class CLinearLayoutManager extends LinearLayoutManager {
    /**
     * Orientation and reverseLayout go to LinearLayoutManager unchanged; this class adds no
     * behaviour.
     */
    public CLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
