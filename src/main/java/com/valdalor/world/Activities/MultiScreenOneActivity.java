package com.valdalor.world.Activities;

import com.valdalor.world.utility.BaseActivity;

public class MultiScreenOneActivity extends BaseActivity {
    // Shell: the API its callers use; behaviour comes with issue 11.
}
