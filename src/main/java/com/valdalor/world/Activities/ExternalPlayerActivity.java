/*
 * Lists the installed apps that can open video and lets the user save one of them as an external
 * player. onCreate lays out the screen, then initiate queries the PackageManager, fills a
 * four-column grid and sets up the blurred header. The adapter reports a tap through
 * onSelectPlayer, which opens a confirmation dialog. Confirming stores the app through Database
 * unless its package is already stored, then opens AddedExternalPlayerActivity and closes this
 * screen. onResume builds the shared Constants.fetch instance and applies the saved theme, but
 * only while that field is still null.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.ExternalPlayerAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself to ExternalPlayerAdapter as the listener, so taps on grid items
 * arrive in onSelectPlayer.
 */
public class ExternalPlayerActivity extends BaseActivity implements ExternalPlayerAdapter.ProductQuantityChange {
    RecyclerView recyclerView;
    /**
     * Filled in initiate with one entry per resolved activity. showDialogue later reassigns it to
     * the players stored in Database.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    ExternalPlayerAdapter externalPlayerAdapter;
    LinearLayout ll_no_data_found, ll_progressbar;
    LinearLayout root;
    BlurView headBlur;

    @Override
    protected void onResume() {
        super.onResume();

        // Everything in this block, theme handling included, runs only while no Fetch instance is
        // stored in Constants. Once another screen or an earlier resume has created it, later
        // resumes skip straight to the system UI flags.
        if(Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(ExternalPlayerActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            // Kept in a static field so that other screens reuse this instance instead of building
            // their own.
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // themeType 0 follows the system night mode and 1 forces light. Any other value forces
            // dark. Only light and dark read a background image path, and both fall back to
            // "default".
            int theme = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType",0);
            if (theme == 0) {
                //default
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            } else if (theme == 1) {
                //light
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("lightImage","default");

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("darkImage","default");
            }

            // When themeType is 0, bgImage is not reassigned above, so this test sees whatever
            // value Constants already held. root is non-null here because onCreate ran initiate
            // first.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        LinearLayout contentLayout = findViewById(R.id.main_layout);
        // These immersive fullscreen flags are reapplied on every resume, not only on the first
        // one.
        contentLayout.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the call fails.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_external_player);

        initiate();
        windowManger();

    }


    /**
     * root must be found before setUpBlurView, because the blur uses root as the content it blurs.
     */
    private void initiate() {
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        setUpBlurView();

        recyclerView = findViewById(R.id.recyclerView);
        ll_no_data_found = findViewById(R.id.ll_no_data_found);
        ll_progressbar = findViewById(R.id.ll_progressbar);

        PackageManager pm = getPackageManager();
        // Asks for activities that handle ACTION_VIEW of video content, which yields the candidate
        // players.
        Intent mainIntent = new Intent(Intent.ACTION_VIEW);

        Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");
        mainIntent.setData(contentUri);
        mainIntent.setType("video/*");
        List resInfo = pm.queryIntentActivities(mainIntent, 0);
        getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);

        // Each ResolveInfo is mapped to its package's label and name. The list therefore follows
        // the query's order, with one entry per resolved activity.
        for (Object app : resInfo) {
            ApplicationInfo info;

            try {
                info = getPackageManager().getApplicationInfo(((ResolveInfo) app).activityInfo.packageName, 0);
                PackageManager packageManager = getPackageManager();
                String app_name = packageManager.getApplicationLabel(info).toString();
                String pkgName = info.packageName;
                appInfos.add(new AppInfo(app_name, pkgName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }

        // An empty result shows the no-data view. The adapter is still attached, and the progress
        // bar is hidden either way.
        if (appInfos.size() > 0) {
            ll_no_data_found.setVisibility(View.GONE);
        } else {
            ll_no_data_found.setVisibility(View.VISIBLE);
        }
        externalPlayerAdapter = new ExternalPlayerAdapter(this, appInfos, this);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(ExternalPlayerActivity.this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(externalPlayerAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        externalPlayerAdapter.notifyDataSetChanged();
        ll_progressbar.setVisibility(View.GONE);

    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for setStatusBarColor to take effect.
     * Clearing translucent status keeps that translucency from overriding the colour.
     */
    private void windowManger() {
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }


    @Override
    public void onSelectPlayer(int position, String app_name, String pkgName) {
        showDialogue(app_name, pkgName);
    }

    private void showDialogue(String app_name, String pkgName) {

        // The dialog is sized to 95% of the display, so a 1920x1080 screen gives 1824x1026. It
        // isn't cancelable, so only its two buttons close it.
        final Dialog logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.playera_add_alert_box);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * (0.95));
        int height = (int) (getResources().getDisplayMetrics().heightPixels * (0.95));
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);

        Button yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button cancel = logoutDialogue.findViewById(R.id.btn_no);

        // Replaces appInfos with every player already stored in Database.
        appInfos = new Database(ExternalPlayerActivity.this).getAllPlayer();

        logoutDialogue.show();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Duplicates are detected by package name only. A duplicate just shows a toast and
                // closes the dialog, with nothing written.
                if (new Database(ExternalPlayerActivity.this).CheckIsDataAlreadyInDBorNot(pkgName)) {
                    Toast.makeText(ExternalPlayerActivity.this, R.string.already_addedd, Toast.LENGTH_SHORT).show();
                    logoutDialogue.dismiss();
                } else {
                    // A new player is saved first. Then the stored-players screen opens, and
                    // finish removes this screen so Back doesn't return to it.
                    new Database(ExternalPlayerActivity.this).addPlayer(new AppInfo(app_name, pkgName));

                    Toast.makeText(ExternalPlayerActivity.this, ExternalPlayerActivity.this.getString(R.string.added_external_player), Toast.LENGTH_SHORT).show();

                    Intent addedPlayerIntent = new Intent(ExternalPlayerActivity.this, AddedExternalPlayerActivity.class);
                    startActivity(addedPlayerIntent);
                    finish();
                }
            }
        });
        // Cancel closes the dialog and leaves the database untouched.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }

    /**
     * API 31 (S) and above use RenderEffectBlur, and older versions fall back to RenderScriptBlur.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * The header view blurs what root draws behind it. The window background clears each frame
     * before blurring, and the radius comes from Constants.BLUR_VIEW_RADIUS.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);


    }
}
