/*
 * Lists the .mp4 recordings in a storage folder the user can choose, and lets the user change that
 * folder. onCreate asks for camera, storage and audio permissions, binds the views, sets up the
 * blurred header and calls loadData. loadData scans the saved folder on a background task and
 * hands the matching files to a RecordingAdapter in a one-column grid. The folder path is kept in
 * preferences under "path": the permission callback can seed it, and onSelectDirectory replaces it
 * before reloading. onResume runs shared setup once, guarded by Constants.fetch, and then
 * re-applies the immersive full-screen flags.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.RecordingAdapter;
import com.valdalor.world.GetterSetter.ModelStatus;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class RecordingActivity extends BaseActivity implements DirectoryChooserFragment.OnFragmentInteractionListener {

    RecyclerView my_recycler_view;

    ProgressBar pb_loader;

    /**
     * Replaced by a fresh list at the start of each loadData call rather than cleared in place.
     */
    public ArrayList<ModelStatus> data = new ArrayList<>();
    TextView tv_no_record_found, tv_recording_dir_change;
    BlurView headBlur;


    ImageView logo;

    LinearLayout root, buttonChange;

    /**
     * Built once in initiate and reused for every show; its results arrive through
     * onSelectDirectory and onCancelChooser, which this activity implements.
     */
    private DirectoryChooserFragment mDialog;


    @Override
    protected void onResume() {
        super.onResume();
        // Process-wide setup runs only while the shared Fetch instance is unset, so the TV check,
        // the download client and the theme are applied on the first resume that finds it null and
        // skipped afterwards.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            // The shared download client allows at most three downloads at once and has logging
            // enabled.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            SharedPreferences sp = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // Theme choice from preferences: 0 or a missing value follows the system, 1 forces
            // light and loads "lightImage", and any other value, such as 2, forces dark and loads
            // "darkImage". With 0 the background path in Constants keeps its earlier value.
            int mSelector = sp.getInt("themeType", 0);
            if (mSelector == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (mSelector == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("lightImage", "default");

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("darkImage", "default");
            }
            // "default" marks that there is no custom background; any other value is treated as a
            // file path and decoded into a drawable. root is already bound here, because onCreate
            // ran initiate before the first resume.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // Immersive sticky full-screen: the status and navigation bars are hidden, and a swipe
        // shows them only briefly. Applied on every resume, so returning from another screen hides
        // the bars again.
        int currentVisibility =

                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mainLayout.setSystemUiVisibility(currentVisibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. initiate needs the inflated
        // layout for its view lookups, and SetListener needs the views that initiate binds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recording);
        setPermission();
        initiate();
        SetListener();
        windowManger();
    }

    /**
     * API 31 (S) and above blur with RenderEffect; older versions fall back to RenderScript, which
     * needs a Context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {

            return new RenderScriptBlur(this);

        }
    }

    /**
     * Blurs what root draws behind the header, so root must be bound before this runs, as initiate
     * does. The window's own background is drawn under the blurred content so that transparent
     * areas are not left empty.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);


        View decorView = getWindow().getDecorView();

        // Color drawn behind the blurred content
        Drawable windowBackground = decorView.getBackground();

        // Create a Blur Algorithm based on the Android SDK version
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();


        // Setup BlurView with the chosen configurations
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);


    }

    /**
     * The storage folder is set to the fixed Movies path only when all four permissions are
     * granted and no folder is saved yet. A partial grant leaves any saved folder unchanged, and
     * no rationale is shown.
     */
    private void setPermission() {
        // Requests the four runtime permissions in one batch; the listener receives a single
        // combined report.
        Dexter.withContext(this)
                .withPermissions(
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"
                ).withListener(
                        new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                                if (multiplePermissionsReport.areAllPermissionsGranted() && SharedPrefOthers.getLoginInstance(RecordingActivity.this).getUserData().getString("path", "").isEmpty()) {
                                    SharedPrefOthers.getLoginInstance(RecordingActivity.this).setDirectory("/storage/emulated/0/Movies");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                            }
                        }
                ).check();
    }

    private void SetListener() {
        // The logo opens the dashboard on top of this screen; this activity is not finished.
        logo.setOnClickListener(v -> {
            Intent intent = new Intent(RecordingActivity.this, NewDashboardActivity.class);
            startActivity(intent);
        });

        // The chosen path comes back through onSelectDirectory, and a cancel comes back through
        // onCancelChooser.
        buttonChange.setOnClickListener(v ->
                mDialog.show(getFragmentManager(), null));

    }

    private void initiate() {
        logo = findViewById(R.id.logo);
        root = findViewById(R.id.main_layout);

        // Applies the stored background at creation as well, because onResume only reloads it
        // during the one-time setup.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }


        setUpBlurView();

        tv_recording_dir_change = findViewById(R.id.tv_recording_dir_change);
        // Shows the saved folder, or no text when no folder is saved yet.
        tv_recording_dir_change.setText(SharedPrefOthers.getLoginInstance(this).getUserData().getString("path", ""));


        // newDirectoryName sets the name the chooser offers when the user creates a new folder.
        mDialog = DirectoryChooserFragment.newInstance(
                DirectoryChooserConfig.builder()
                        .newDirectoryName("DialogSample")
                        .build());


        tv_no_record_found = findViewById(R.id.tv_no_record_found);
        my_recycler_view = findViewById(R.id.my_recycler_view);
        pb_loader = findViewById(R.id.pb_loader);
        buttonChange = findViewById(R.id.bt_change);

        // Must stay after the lookups above, because loadData shows the loader and switches the
        // list and the empty label.
        loadData();
    }

    /**
     * Rebuilds the recordings list from the saved folder, with three outcomes. A missing folder
     * shows the empty label. A folder whose listing returns null only hides the loader. Otherwise
     * the files are filtered off the main thread, and the views are updated afterwards.
     */
    public void loadData() {
        pb_loader.setVisibility(View.VISIBLE);
        data = new ArrayList<>();

        String recordingPath = SharedPrefOthers.getLoginInstance(this).getUserData().
                getString("path", "");


        File dir = new File(recordingPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                Log.d("Files", "Size: " + files.length);
                String[] name = {""};
                // doInBackground only fills data; every view change waits for onPostExecute, which
                // runs on the main thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (int i = 0; i < files.length; i++) {
                            // endsWith is case-sensitive, so a file named "clip.MP4" is left out.
                            if (files[i].getName().endsWith(".mp4")) {
                                // The title is the file name without its four-character extension:
                                // "match.mp4" has 9 characters, so substring(0, 5) gives "match".
                                // The last argument is always 0 here.
                                ModelStatus file = new ModelStatus(files[i].getAbsolutePath(), files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                                data.add(file);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        pb_loader.setVisibility(View.GONE);

                        // A folder with no .mp4 files still gets an adapter, but the list is
                        // hidden behind the empty label.
                        if (data.isEmpty()) {
                            tv_no_record_found.setVisibility(View.VISIBLE);
                            my_recycler_view.setVisibility(View.GONE);
                        } else {
                            tv_no_record_found.setVisibility(View.GONE);
                            my_recycler_view.setVisibility(View.VISIBLE);
                        }
                        RecordingAdapter recordingAdapter = new RecordingAdapter(RecordingActivity.this, data);
                        my_recycler_view.setAdapter(recordingAdapter);
                        // A span count of 1 lays the grid out as a single column.
                        my_recycler_view.setLayoutManager(new GridLayoutManager(RecordingActivity.this, 1));

                    }
                }.execute();

            } else {
                // listFiles returned null; the list and the empty label keep their current
                // visibility.
                pb_loader.setVisibility(View.GONE);
            }
        } else {
            // A folder that does not exist counts as having no recordings.
            pb_loader.setVisibility(View.GONE);
            my_recycler_view.setVisibility(View.GONE);
            tv_no_record_found.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the status bar opaque and paints it colorPrimaryDark. The translucent flag is cleared
     * and the flag that draws bar backgrounds is added so that setStatusBarColor applies.
     */
    private void windowManger() {
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }


    @Override
    public void onSelectDirectory(String path) {
        // The new folder is saved and shown, and its recordings are listed.
        SharedPrefOthers.getLoginInstance(this).setDirectory(path);
        tv_recording_dir_change.setText(path);
        loadData();
        mDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        // Cancelling only closes the dialog; the saved folder and the list stay as they are.
        mDialog.dismiss();
    }

}
