package com.valdalor.world.Activities;

import com.valdalor.world.utility.BaseActivity;

public class DownloadedSeriesActivity extends BaseActivity {
    // Shell: the API its callers use; behaviour comes with issue 8.
}
