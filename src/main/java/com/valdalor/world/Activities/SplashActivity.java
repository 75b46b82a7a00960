package com.valdalor.world.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    // Shell: the API its callers use; behaviour comes with issue 4.
}
