package com.valdalor.world.Activities;

import com.valdalor.world.R;

/**
 * Multi-screen with the picker's layout 1; the panes work as in MultiScreenActivity.
 */
public class MultiScreenOneActivity extends MultiScreenActivity {

    /**
     * The only difference from the other multi-screen activities is this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.nst_multi_player_1;
    }
}
