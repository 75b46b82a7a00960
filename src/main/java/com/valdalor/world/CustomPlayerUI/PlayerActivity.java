package com.valdalor.world.CustomPlayerUI;

import com.valdalor.world.utility.BaseActivity;

public class PlayerActivity extends BaseActivity {
    // Shell: the API its callers use; behaviour comes with issue 5.
}
