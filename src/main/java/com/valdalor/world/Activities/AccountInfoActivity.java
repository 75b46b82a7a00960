/*
 * Shows the signed-in account's details from the stored login data and lets the user log out.
 * onCreate runs initiate to bind views, set up the blurred header and fill every field from the
 * user-data preferences. It then attaches the click listeners and styles the status bar. onResume
 * rebuilds the shared download client and theme state held in Constants if they are missing, then
 * reapplies fullscreen flags. Logging out goes through a confirmation dialog, clears the login
 * through SharedPrefManager and restarts at LoginActivity.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;

import eightbitlab.com.blurview.BlurView;

public class AccountInfoActivity extends BaseActivity {

    /**
     * User-data preferences from SharedPrefManager; initiate reads every displayed account field
     * from it by key.
     */
    SharedPreferences prefManager;
    ImageView logo, imgBg;
    TextView tvUserName, tvStatus, tvMaxConnection, tvActiveConnection, tvCreatedAt, tvExpriryDate, tvIsTrail, tvStatusPaid;
    Button back, logout;
    /**
     * These four strings start empty and are filled in initiate; the status and trial branches
     * compare against them.
     */
    String isTrail = "";
    String status = "";
    String expDate = "";
    String createdAt = "";
    Dialog logoutDialogue;
    BlurView headBlur;
    LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_info);
        initiate();
        SetListener();
        windowManger();
        // On a leanback device the back button must be focusable in touch mode, so requestFocus
        // gives D-pad navigation a starting point.
        if (Constants.isRunningOnTv) {
            back.setFocusableInTouchMode(true);
        }
        back.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // A null Constants.fetch means the shared state is not set up, so the download client, TV
        // flag and theme are rebuilt here.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature("android.software.leanback");


            // The client runs up to three downloads at once, with logging on.
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // themeType 0 follows the system night mode, 1 forces light with the lightImage
            // background, and any other value forces dark with darkImage; type 0 leaves
            // Constants.bgImage unchanged.
            int type = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (type == 0) {
                //system dafault

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            } else if (type == 1) {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }

            // "default" means no custom background; any other value is a file path loaded as the
            // root background.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }


        }
        // Reapplied on every resume so that immersive fullscreen is restored after the activity
        // returns to the foreground.
        LinearLayout rl_main = findViewById(R.id.main_layout);
        rl_main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    private void SetListener() {
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showLogoutDialogue() {

        // The dialog takes 95% of each screen dimension, for example 1026 by 608 pixels on a 1080
        // by 640 display.
        logoutDialogue = new Dialog(AccountInfoActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // The dialog cannot be cancelled, so it closes only through the yes or no buttons.
        logoutDialogue.setCancelable(false);

        Button yesBtn = logoutDialogue.findViewById(R.id.btn_yes);
        Button noBtn = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored login before opening the login screen.
                SharedPrefManager.getLoginInstance(AccountInfoActivity.this).logout();
                Intent intent = new Intent(AccountInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                // finishAffinity closes every activity in this task, so back cannot return to an
                // account screen after logout.
                finishAffinity();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }


    private eightbitlab.com.blurview.BlurAlgorithm getBlurAlgorithm() {
        // API 31 (S) and newer blur with RenderEffect; older versions fall back to RenderScript.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new eightbitlab.com.blurview.RenderEffectBlur()
                : new eightbitlab.com.blurview.RenderScriptBlur(this);
    }

    private void setUpBlurView(){
        headBlur = findViewById(R.id.rl_settings);

        float radius = Constants.BLUR_VIEW_RADIUS;

        View decorView = getWindow().getDecorView();

        Drawable windowBackground = decorView.getBackground();

        eightbitlab.com.blurview.BlurAlgorithm algorithm = getBlurAlgorithm();

        // The header blurs the content of root, so root must be bound before this runs; the window
        // background clears each frame before drawing.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(radius);
    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        // Must follow the root lookup, because the blur setup reads the root field.
        setUpBlurView();
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout rl_main = findViewById(R.id.main_layout);
        rl_main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        rl_main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Must run before the view fills below, which all read from prefManager.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();

        tvUserName = findViewById(R.id.tv_username);
        tvStatus = findViewById(R.id.tv_status);
        tvStatusPaid = findViewById(R.id.tv_status_paid);
        imgBg = findViewById(R.id.imgBg);
        tvIsTrail = findViewById(R.id.tv_is_trial);
        tvActiveConnection = findViewById(R.id.tv_active_conn);
        tvCreatedAt = findViewById(R.id.tv_created_at);
        tvExpriryDate = findViewById(R.id.tv_expiry_date);
        tvMaxConnection = findViewById(R.id.tv_max_connections);

        logout = findViewById(R.id.logout);
        back = findViewById(R.id.btn_back_account_info);

        status = prefManager.getString("status", "");
        isTrail = prefManager.getString("is_trial", "");
        expDate = prefManager.getString("exp_date", "");
        createdAt = prefManager.getString("created_at", "");

        tvUserName.setText(prefManager.getString("username", ""));
        tvStatus.setText(status);


        // Any status other than "Active", ignoring case and including an empty one, shows the
        // expired image and turns the status red.
        if (!status.equalsIgnoreCase("Active")) {
            imgBg.setImageResource(R.drawable.img_expired);
            tvStatus.setTextColor(ContextCompat.getColor(AccountInfoActivity.this, R.color.red));
            tvStatus.setBackgroundTintList(ContextCompat.getColorStateList(AccountInfoActivity.this, R.color.red));
        }

        // is_trial "0" shows "no"; "1" shows "yes" and marks the paid label as an orange Trial.
        // Any other value leaves the layout's defaults.
        if (isTrail.equals("0")) {
            tvIsTrail.setText(getResources().getString(R.string.no));
        } else if (isTrail.equals("1")) {
            //trial
            tvIsTrail.setText(getResources().getString(R.string.yes));
            tvStatusPaid.setText("Trial");
            tvStatusPaid.setTextColor(ContextCompat.getColor(AccountInfoActivity.this, R.color.color_orange));
            tvStatusPaid.setBackgroundTintList(ContextCompat.getColorStateList(AccountInfoActivity.this, R.color.color_orange));
            // The trial image is shown only for active accounts, so an expired trial keeps the
            // expired image.
            if (status.equalsIgnoreCase("Active")) {
                imgBg.setImageResource(R.drawable.img_trial);
            }
        }


        tvActiveConnection.setText(prefManager.getString("active_cons", ""));
        tvCreatedAt.setText(createdAt);
        tvExpriryDate.setText(expDate);
        tvMaxConnection.setText(prefManager.getString("max_connections", ""));


    }

    /**
     * Clears translucent-status mode so that the window draws its own status bar background in
     * colorPrimaryDark.
     */
    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(AccountInfoActivity.this, R.color.colorPrimaryDark));
    }
}
