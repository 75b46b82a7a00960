/*
 * Shows a parental control screen with four category fragments (live, movies, series, radio) in a
 * tabbed ViewPager under a blurred header, and lets the user change the parental password kept in
 * the "LPTV_PREF" shared preferences. onCreate builds the screen in a fixed order. initiate finds
 * the root layout, applies any saved background image, blurs the header against that root and
 * wires the pager and tabs. SetListener then hooks up the update-password button, and windowManger
 * colours the status bar. onResume rebuilds the shared download client and night mode when
 * Constants.fetch is null, and re-hides the system bars every time. The password dialog reads the
 * stored password each time it opens and writes the new one back only after every check passes.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdalor.world.Adapter.ViewPagerAdapter;
import com.valdalor.world.Fragments.LiveCatFragment;
import com.valdalor.world.Fragments.MoviesCatFragment;
import com.valdalor.world.Fragments.RadioCatFragment;
import com.valdalor.world.Fragments.SeriesCatFragment;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

public class ParentalControlActivity extends BaseActivity {


    /**
     * Copy of the stored parental password, or the empty string when none is stored; refreshed in
     * initiate and again whenever the dialog opens.
     */
    String ParentalPassword = "";
    LinearLayout mUpdatePassword;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    TabLayout tabLayout;
    ImageView logo;
    /**
     * A new Dialog is assigned here on every open, and its listeners refer to this field, so they
     * act on the dialog currently shown.
     */
    Dialog UpdatePasswordDialog;
    LinearLayout root;

    BlurView headBlur;

    @Override
    protected void onResume() {
        super.onResume();
        // Constants.fetch is shared between activities, and null means that shared state is not
        // set up yet, so this block creates the download client (up to 3 concurrent downloads),
        // the TV flag, the night mode and bgImage.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // A themeType of 0 follows the system and leaves bgImage unchanged, 1 forces light
            // mode with "lightImage", and any other value forces dark mode with "darkImage".
            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");

            }
            // "default" marks that no custom image is set; anything else is treated as a file
            // path. root is already assigned here because onCreate ran initiate before onResume.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // These flags hide the status and navigation bars in sticky immersive mode, and applying
        // them on every resume hides the bars again whenever the screen returns to the foreground.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
// We want to hide the status bar and the navigation bar

// Finally, we have to add those flags to the LinearLayout
        mainLayout.setSystemUiVisibility(flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_parental_control_activitity);
        // initiate must run before SetListener, which uses mUpdatePassword assigned in initiate;
        // swapping them gives a NullPointerException.
        initiate();
        SetListener();
        windowManger();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        // RenderEffectBlur relies on RenderEffect, available from API 31 (S); older devices fall
        // back to RenderScript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);


        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        // The header blurs whatever root draws behind it, and the window background is drawn first
        // into each blurred frame.
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {
        mUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePassDialog();
            }
        });
    }

    private void showUpdatePassDialog() {
        // Read again on every open, so a password saved earlier in this session is the one the
        // old-password field is checked against.
        ParentalPassword = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("parentalPassword", "");
        UpdatePasswordDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        UpdatePasswordDialog.setContentView(R.layout.layout_update_parentalpass);
        // 99% of the screen in each direction, truncated to int; for example a 1920x1080 display
        // gives 1900x1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        UpdatePasswordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        UpdatePasswordDialog.getWindow().setLayout(width, height);
        // Not cancelable, so the default back handling and outside taps do not close it; the key
        // listener below handles back itself.
        UpdatePasswordDialog.setCancelable(false);

        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        BlurView fBlur = UpdatePasswordDialog.findViewById(R.id.blurView);

        // The dialog's blur samples the activity's root, so the screen behind the dialog shows
        // through blurred, using the second radius constant.
        fBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS2);

        UpdatePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP dismisses once per press, and returning true consumes
                // it; other keys return false so typing in the fields still works.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    UpdatePasswordDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        UpdatePasswordDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read when the button is clicked, and the checks run in order, so only
                // the first failure is reported; with all three fields empty, only the
                // old-password toast appears and the dialog stays open.
                String oldPassword = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_old_password)).getText().toString();
                String newPassword = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_new_password)).getText().toString();
                String confirmNewPassword = ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).getText().toString();

                //put all the feilds are required
                if (oldPassword.isEmpty()) {
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Old Password!!", Toast.LENGTH_SHORT).show();
                } else if (newPassword.isEmpty()) {
                    Toast.makeText(ParentalControlActivity.this, "Please Enter New Password!!", Toast.LENGTH_SHORT).show();
                } else if (confirmNewPassword.isEmpty()) {
                    Toast.makeText(ParentalControlActivity.this, "Please Enter Confirm Password!!", Toast.LENGTH_SHORT).show();
                } else if (!oldPassword.equals(ParentalPassword)) {
                    // Reached only when all three fields are non-empty, and compared with the
                    // value read when the dialog opened.
                    Toast.makeText(ParentalControlActivity.this, "Old Password is not Correct!!", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(confirmNewPassword)) {
                    Toast.makeText(ParentalControlActivity.this, "Password Didn't Matched!!", Toast.LENGTH_SHORT).show();
                } else {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the next open of the dialog already reads the new password.
                    getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putString("parentalPassword", newPassword).apply();
                    Toast.makeText(ParentalControlActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_old_password)).setText("");
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_new_password)).setText("");
                    ((EditText) UpdatePasswordDialog.findViewById(R.id.tv_confirm_password)).setText("");
                    // Dismissal happens only on success; every failing branch above leaves the
                    // dialog open for correction.
                    UpdatePasswordDialog.dismiss();
                }
            }
        });
        UpdatePasswordDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePasswordDialog.dismiss();
            }
        });
        UpdatePasswordDialog.show();
    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        // Uses whatever bgImage holds when the screen is created; onResume may replace it
        // afterwards and set the background again.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        logo = findViewById(R.id.logo);
        // Starts the dashboard on top of this screen without finishing this activity.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open NewDashboardActivity...
                Intent intent = new Intent(ParentalControlActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });

        // Needs root, which is assigned above, as the blur source.
        setUpBlurView();

        // The fragment list and the title list are paired by index, with tab i showing fragment i
        // under title i, so both must keep the same length and order.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> title = new ArrayList<>();

        fragmentList.add(new LiveCatFragment());
        fragmentList.add(new MoviesCatFragment());
        fragmentList.add(new SeriesCatFragment());
        fragmentList.add(new RadioCatFragment());

        title.add("LIVE CATEGORIES");
        title.add("MOVIES CATEGORIES");
        title.add("SERIES CATEGORIES");
        title.add("RADIO CATEGORIES");


        ParentalPassword = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("parentalPassword", "");

        mUpdatePassword = findViewById(R.id.updatePassword);
        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, title);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout = findViewById(R.id.tab_layout_invoices);
        // Builds one tab per adapter page and keeps the tab selection and the swiped page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * setStatusBarColor takes effect only when the window draws system bar backgrounds and the
     * status bar is not translucent, hence the two flag changes before it.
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
}
