/*
 * Shows one series as a list of its seasons and a two-column grid of the selected season's
 * episodes, and offers episode download and feedback. initiate reads the credentials and intent
 * extras, then calls get_series_Info; its response yields the season numbers and starts
 * get_season_episodes, which fetches the same series data again and keeps only the episodes whose
 * key matches the season field. A season click changes that field and fetches again. A download
 * click goes through isAnythingDownloading, a confirmation dialog and downloadVideo. Feedback goes
 * from OnFeedbackClick through the reason picker to submitFeedback.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.R;
import com.valdalor.world.Adapter.Episode2Adapter;
import com.valdalor.world.Adapter.FeedbackReasonsAdapter;
import com.valdalor.world.Adapter.SeasonAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter2;
import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.GetterSetter.SeasonGetterSetter;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.valdalor.world.utility.Infoo;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is the listener for season rows, for episode feedback and download buttons, and for
 * feedback reason rows. The adapters call back into the methods below instead of acting on their
 * own.
 */
public class SeasonActivity extends BaseActivity implements SeasonAdapter.OnSeasonClick, Episode2Adapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick,Episode2Adapter.OnEpisodeDownloadClick{

    RecyclerView SeriesSeasonRecyclerView;
    SeasonAdapter seasonAdapter;
    LinearLayout root;
    BlurView headBlur;
    /**
     * Season rows shown by seasonAdapter. get_series_Info swaps in a new list object, so an
     * adapter built before that still points at the old list; this is why each load and each
     * onResume builds a new SeasonAdapter.
     */
    ArrayList<SeasonGetterSetter> seasonGetterSetters = new ArrayList<>();
    RecyclerView EpisodesRecyclerView;
    Episode2Adapter episodeAdapter;

    /**
     * Episodes of the chosen season. Each matching key in get_season_episodes replaces this list.
     * If no key matches, the list from the previous load is shown again.
     */
    ArrayList<EpisodeGetterSetter2> episodeGetterSetters = new ArrayList<>();

    //Details
    String userName, password;
    /**
     * Login preferences, read only in initiate to get the stored username and password for the
     * series requests.
     */
    SharedPreferences prefManager;
    /**
     * Series id from the launching intent, 0 when the extra is missing. It is sent as sid in both
     * series requests and stored in every season and episode row.
     */
    int seriesID;
    /**
     * Category id from the intent. downloadVideo turns it into a folder name through KtUtil.
     */
    int CAT_ID =0;
    ProgressBar pb_loader;
    RelativeLayout mainAppLayout;
    TextView tvName;

    /**
     * These dialogs are fields because later callbacks reach back into them after the creating
     * method has returned. OnReasonClick, for example, writes into FeedbackDialog and dismisses
     * FeedbackReasonsDialog.
     */
    Dialog FeedbackDialog, FeedbackReasonsDialog, logoutDialogue,sortDialogue,downloadAlertDialog;
    /**
     * Value of the chosen feedback reason. An empty string means nothing was picked, and Submit
     * then refuses to send.
     */
    String feedbackReason = "";

    /**
     * Sort choice made in the current sort dialog. It starts empty and changes only when a radio
     * button is changed by the user.
     */
    String sort="";
    /**
     * Series name from the intent. It is shown as the title and becomes one folder level in
     * download paths.
     */
    String name = "";
    String coverImageUrl;
    ImageView coverImage, coverImageShadow,logo;

    //For Linear Layout Manager
    LinearLayoutManager seasonLayoutManager;

    CardView itemHome,itemDownloads,itemLogout,itemSettings,itemRefreshAll,itemSort;

    public static FragmentManager fragmentManager;
    private Database database;
    /**
     * Season whose episodes get_season_episodes keeps. It starts at 1 and each season click
     * replaces it. The value 500 switches parsing to the branch that rebuilds the list for every
     * key.
     */
    int season = 1;
    /**
     * Set by initiate before the first request. Both series requests append "user=..." directly to
     * this string with no separator added.
     */
    private String apiBaseUrl = "";
    /**
     * Download link and episode kept between the click and the asynchronous download check, which
     * reads them when its callback runs. A second click before that callback replaces both.
     */
    private  String URL_TEMP="";
    private  EpisodeGetterSetter2 EPISODE_TEMP = null;

    /**
     * Passes the two strings unchanged to Node's method and returns its result. initiate uses it
     * once to fill apiBaseUrl.
     */
    private String decryptConfigValue(String encAlterPort, String encPortKey) {
        return new Node().floccinaucinihilipilification(encAlterPort, encPortKey);
    }




    /**
     * Sets up the window, views and listeners, then starts the series load through initiate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_season);
        // If any of the three cached category lists is empty, the app restarts from SplashActivity
        // and the task is cleared. finishAffinity does not end this method, so the setup below and
        // the series request still run once.
        if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() || Constants.AllData.getMovieCategoryGetterSetters().isEmpty() || Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
            Intent mainIntent = new Intent(this, SplashActivity.class);
            mainIntent.putExtra("isFromLogin",true);
            startActivity(mainIntent);
            finishAffinity();
        }
        database = new Database(this);
        Constants.mFragmentManager = getSupportFragmentManager();
        // Colours the status bar here. onResume calls it again each time the screen comes back.
        windowManger();

        // initiate must come before SetListener. SetListener attaches click listeners to the menu
        // cards that initiate looks up, so in the reverse order the first setOnClickListener would
        // run on null.
        initiate();
        SetListener();

    }


    /**
     * Asks before starting a download. The download location preference is read now and handed on,
     * with a default of "phone" when it was never set.
     */
    private void showDownloadAlertDialogue(final String url,final EpisodeGetterSetter2 episode) {
        final SharedPreferences sp=getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        final String location=sp.getString("path","phone");
        // The dialog fills 95% of the screen in each direction and has a transparent window
        // background, so only the inflated layout is visible. Because it is not cancelable, back
        // and outside taps do nothing and only the two buttons close it.
        downloadAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);


        final Button btnYes = downloadAlertDialog.findViewById(R.id.btn_yes);
        final Button btnNo = downloadAlertDialog.findViewById(R.id.btn_no);
        downloadAlertDialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Closes the dialog first, so it is already gone while downloadVideo shows the
                 // loader and builds the request.
                 downloadAlertDialog.dismiss();
                downloadVideo(location,url,episode);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadAlertDialog.dismiss();
            }
        });


    }

    /**
     * Builds the target path for the episode, checks that the path stays inside the app's download
     * directory, then enqueues a Fetch request. The result of the enqueue comes back
     * asynchronously through the two callbacks.
     */
    private void downloadVideo(String location, String url,final EpisodeGetterSetter2 episode) {
        pb_loader.setVisibility(View.VISIBLE);
        // Looks up the series category's name from CAT_ID in the cached series categories, for use
        // as a folder name.
        String cat = KtUtil.Companion.getSeriesCatName(CAT_ID,
                Constants.AllData.getSeriesCategoryGetterSetters());

        // Blocks the calling thread for one second before the path is built. An interrupt only
        // prints the stack trace, and the method carries on.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // For category "Drama", series "Show" and an episode of season 2, the folder is "/<app
        // name>/Series/Drama/Show/S2" under the base path.
        String newFolder = "/" + getString(R.string.app_name) + "/Series/"+cat+"/"+name+"/S"+episode.getSeason();

        // The base is the app-specific external Downloads directory.
        String basePath = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        String folderPath = basePath + newFolder;
        File myNewFolder = new File(folderPath);
        // Both the folder and the final file must resolve inside their parent. A series name or
        // title containing "../" whose canonical form leaves that directory fails the check, and
        // the download stops with a toast before anything is created.
        if (!isInsideFolder(new File(basePath), myNewFolder)
                || !isInsideFolder(myNewFolder, new File(folderPath + "/" + episode.getTitle()))) {
            pb_loader.setVisibility(View.GONE);
            Toast.makeText(SeasonActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // create the target directory if needed
        if (!myNewFolder.exists()) {
            myNewFolder.mkdir();
        }
        // The destination is given as a file URI, and the episode title is used as the file name
        // exactly as it is, with no extension added.
        final String fileName = "file://" +folderPath+"/"+episode.getTitle() ;

        // The link is trimmed so leading or trailing spaces from the server do not reach the
        // downloader.
        final Request request = new Request(url.trim(), fileName);
        request.setPriority(com.tonyodev.fetch2.Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // Fetch is created here only if no other code has created the shared instance yet; it
        // allows three downloads at once and has logging on. Both branches then enqueue the same
        // request with the same callbacks.
        if (Constants.fetch == null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // On success the user gets a toast and is taken to DownloadedSeriesActivity. On
            // failure the loader is hidden and a generic error is shown.
            Constants.fetch.enqueue(request, updatedRequest -> {
                //Request was successfully enqueued for download.
                Toast.makeText(SeasonActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                pb_loader.setVisibility(View.GONE);
                startActivity(new Intent(this, DownloadedSeriesActivity.class));
            }, error -> {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(SeasonActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                //An error occurred enqueuing the request.
            });
        }else {
            Constants.fetch.enqueue(request, updatedRequest -> {
                //Request was successfully enqueued for download.
                Toast.makeText(SeasonActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                pb_loader.setVisibility(View.GONE);
                startActivity(new Intent(this, DownloadedSeriesActivity.class));
            }, error -> {
                pb_loader.setVisibility(View.GONE);
                Toast.makeText(SeasonActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                //An error occurred enqueuing the request.
            });
        }
    }

    /**
     * Returns true only when target lies strictly below base after resolving ".." and symlinks.
     * The separator is added so that base "/a/b" does not accept "/a/bc", and a target equal to
     * base returns false. If resolving fails with IOException, the answer is false, so the caller
     * refuses.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String baseCanonical = base.getCanonicalPath();
            String targetCanonical = target.getCanonicalPath();
            return targetCanonical.startsWith(baseCanonical + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests sticky immersive mode on the main layout, which hides the navigation and status
     * bars. onResume calls it so the flags are set again whenever the screen returns.
     */
    private void hideNavigationBar() {
        View decorView = findViewById(R.id.main_layout);
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOption);
    }

    /**
     * Confirms logout in a 95% sized, non-cancelable dialog. Only Yes or No can close it.
     */
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);

        final Button btnYes = logoutDialogue.findViewById(R.id.btn_yes);
        final Button btnNo = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes logs out in the login store and clears LPTV_PREF. It then opens
                // LoginActivity and clears the task, so back cannot return to this screen.
                SharedPrefManager.getLoginInstance(SeasonActivity.this).logout();
                // LPTV_PREF also holds the theme type, background images and download location, so
                // those go back to their defaults too.
                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(SeasonActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }


    /**
     * Android 12 (API 31) and newer use RenderEffectBlur. Older versions fall back to
     * RenderScriptBlur, which needs this context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new RenderEffectBlur() : new RenderScriptBlur(this);
    }

    /**
     * Blurs the content of root behind the header view. The window background is drawn first in
     * each frame so that transparent areas are not left empty. root must already be assigned,
     * which is why initiate calls this after finding it.
     */
    private void setUpBlurView() {
        headBlur=findViewById(R.id.top);
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm=getBlurAlgorithm();
        headBlur.setupWith(root,algorithm).setFrameClearDrawable(windowBackground).setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }


    /**
     * Runs after onCreate and on every return to this screen. It hides the bars, may set up Fetch
     * and the theme, and reapplies the saved season order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
        // Fetch and the theme are set up here only while Constants.fetch is still null. Once any
        // code has created Fetch, the theme preference is no longer read on this path.
        if (Constants.fetch == null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // Theme type 0 follows the system. Type 1 is light and uses the light background
            // image. Any other value is dark and uses the dark background image. For types 1 and
            // 2, a stored image of "default" is used when none was saved.
            int type =  getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType",0);
            if(type==0){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }else if(type==1){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage =   getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage","default");
            }else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage =   getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage","default");
            }

            // The value "default" keeps the layout's own background. Any other value is used as a
            // file path to a drawable.
            if(!Constants.bgImage.equals("default")){
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }

        // Reapplies the saved season order and binds a new adapter over the current list. If the
        // preference is empty or matches no branch, for example when the user never chose an
        // order, the adapter is left as it is.
        if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("Normal")){
            // by default normal
            seasonAdapter = new SeasonAdapter(this,seasonGetterSetters,SeasonActivity.this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }else if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("A-Z")){
            // The comparison is on text, not numbers. Seasons 1, 2 and 10 sort A-Z as "1", "10",
            // "2".
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                @Override
                public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                    //ascending order

                    return String.valueOf(season1.getSeason()).compareToIgnoreCase(String.valueOf(season2.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(this,seasonGetterSetters,SeasonActivity.this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }else if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("Z-A")){
            // The arguments are swapped to reverse the order, so seasons 1, 2 and 10 become "2",
            // "10", "1".
            Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                @Override
                public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                    //descending order

                    return String.valueOf(season2.getSeason()).compareToIgnoreCase(String.valueOf(season1.getSeason()));
                }
            });
            seasonAdapter = new SeasonAdapter(this,seasonGetterSetters,SeasonActivity.this);
            SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }
        windowManger();
    }



    /**
     * Wires the side menu cards. Each card either opens another screen or opens one of this
     * screen's dialogs.
     */
    private void SetListener() {

        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(mainIntent);
            }
        });

        // Refresh All restarts from SplashActivity with isFromLogin and clears the task, so all
        // data is loaded again from the start.
        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeasonActivity.this, SplashActivity.class);
                intent.putExtra("isFromLogin",true);
                startActivity(intent);
                finishAffinity();
            }
        });

        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SeasonActivity.this, DownloadsActivity.class);
                startActivity(mainIntent);
            }
        });

        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SeasonActivity.this, SettingActivity.class);
                startActivity(mainIntent);
            }
        });

        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });

        itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialogue();
            }
        });

    }

    /**
     * Lets the user choose Normal, A-Z or Z-A for the season list. The choice is saved as soon as
     * a radio button changes, and Save applies it to the list shown now.
     */
    private void showSortDialogue() {
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);

        final Button btnSave = sortDialogue.findViewById(R.id.bt_save_password);
        final RadioGroup radioGroup = sortDialogue.findViewById(R.id.rg_radio);
        final RadioButton normal = sortDialogue.findViewById(R.id.rb_normal);
        final RadioButton last_added = sortDialogue.findViewById(R.id.rb_lastadded);
        final RadioButton ch_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        final RadioButton ch_des = sortDialogue.findViewById(R.id.rb_channel_desc);
        // Only the season orders are offered here, so the "last added" option and the two channel
        // order options are hidden.
        last_added.setVisibility(View.GONE);
        ch_asc.setVisibility(View.GONE);
        ch_des.setVisibility(View.GONE);

        final Button btnClose = sortDialogue.findViewById(R.id.bt_close);

        // The saved choice is checked before the change listener is attached, so this pre-check
        // does not set sort. If the user presses Save without touching a radio button, sort is
        // still empty and the "Nothing Selected" toast appears.
        if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("Normal")){
            radioGroup.check(R.id.rb_normal);
        }else if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("A-Z")){
            radioGroup.check(R.id.rb_atoz);
        }else if(SharedPrefOthers.getLoginInstance(this).getUserData().getString("seasonSort","").equals("Z-A")){
            radioGroup.check(R.id.rb_ztoa);
        }

        // Each change is written to the seasonSort preference at once. Closing with Close instead
        // of Save still keeps the new choice for the next onResume or series load.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_normal:
                        sort = "Normal";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);

                        break;
                    case R.id.rb_atoz:
                        sort = "A-Z";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;
                    case R.id.rb_ztoa:
                        sort = "Z-A";
                        SharedPrefOthers.getLoginInstance(SeasonActivity.this).setSeasonSort(sort);
                        break;

                }
            }
        });

        sortDialogue.show();

        // Save sorts the shared list in place and redraws the existing adapter. It does not create
        // a new adapter here.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal does not restore the server order. It only redraws, so an earlier A-Z or
                // Z-A order stays until the series is loaded again.
                if (sort.equals("Normal")) {
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                }  else if (sort.equals("A-Z")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        @Override
                        public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                            //ascending order

                            return String.valueOf(season1.getSeason()).compareToIgnoreCase(String.valueOf(season2.getSeason()));
                        }
                    });
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                        @Override
                        public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                            //descending order

                            return String.valueOf(season2.getSeason()).compareToIgnoreCase(String.valueOf(season1.getSeason()));
                        }
                    });
                    seasonAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                }else {
                    Toast.makeText(SeasonActivity.this, "Nothing Selected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialogue.dismiss();
            }
        });


    }

    /**
     * Decrypts the API base URL first, because get_series_Info at the end of this method builds
     * its URL from it. It then finds the views, sets up the lists, reads the credentials and
     * intent extras, loads the cover image and starts the request.
     */
    private void initiate() {

        // base URL of the series API, stored encrypted
        apiBaseUrl = decryptConfigValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==",
                "GWS3eDKYYoaZISBx");

        root=findViewById(R.id.main_layout);

        // Applies a custom background image chosen earlier, if Constants.bgImage holds a path
        // rather than "default".
        if(!Constants.bgImage.equals("default")){
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // Must run after root is found, since the blur draws from root's content.
        setUpBlurView();

        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SeasonActivity.this, NewDashboardActivity.class);
                startActivity(mainIntent);
            }
        });

        coverImage = findViewById(R.id.coverImage);
        coverImageShadow = findViewById(R.id.coverImageShadow);

        EpisodesRecyclerView = findViewById(R.id.channel_rcv);
        SeriesSeasonRecyclerView = findViewById(R.id.series_season_recycler_view);


        // Episodes are laid out in two columns. The recycler is not focusable itself, so focus,
        // for example from a TV remote, goes to the rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        EpisodesRecyclerView.setLayoutManager(gridLayoutManager);
        EpisodesRecyclerView.setHasFixedSize(true);
        EpisodesRecyclerView.setNestedScrollingEnabled(false);
        EpisodesRecyclerView.setFocusable(false);

        // New linearlayout manager
        seasonLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Seasons are laid out as one vertical list with the same fixed size, no nested scrolling
        // and no focus on the list itself.
        SeriesSeasonRecyclerView.setLayoutManager(seasonLayoutManager);
        SeriesSeasonRecyclerView.setHasFixedSize(true);
        SeriesSeasonRecyclerView.setNestedScrollingEnabled(false);
        SeriesSeasonRecyclerView.setFocusable(false);

        Infoo infoo = new Infoo();
        infoo.ldiufsdhfidfjosdfudsfdsfdofidinsudd(this, "com.valdalor.world");

        //FETCHING USER DATA
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        // The stored credentials are sent with both series requests, with "" when nothing is
        // stored.
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        // Missing int extras become 0 for both the series id and the category id.
        seriesID = getIntent().getIntExtra("seriesID",0);
        CAT_ID = getIntent().getIntExtra("catId",0);
        name = getIntent().getStringExtra("name");
        coverImageUrl = getIntent().getStringExtra("cover");
        // The launching intent must supply a "cover" extra. An empty string skips the image load,
        // while a missing extra is null and isEmpty then throws.
        if(!coverImageUrl.isEmpty()){
            // The placeholder drawable comes from a theme attribute and is shown while loading.
            // Only a loaded bitmap replaces it, and on failure the placeholder stays.
            Picasso.with(this).load(coverImageUrl).placeholder(FileUtils.getAttributeDrawable(this,R.attr.no_poster_backdrop)).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverImage.setImageBitmap(bitmap);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    coverImage.setImageDrawable(placeHolderDrawable);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            });
        }


        // pb_loader has to be found before get_series_Info, which shows it right away.
        pb_loader = findViewById(R.id.pb_loader);
        mainAppLayout = findViewById(R.id.layout_app);
        // The view with id tv_settings is used as the title and shows the series name.
        tvName=findViewById(R.id.tv_settings);
        tvName.setText(name);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads =  findViewById(R.id.itemDownloads);
        itemSettings =  findViewById(R.id.itemSettings);
        itemLogout =  findViewById(R.id.itemLogout);
        itemSort = findViewById(R.id.itemSort);

        // Runs last because it needs apiBaseUrl, pb_loader and the recycler views that were set up
        // above.
        get_series_Info(userName, password,seriesID);

    }

    /**
     * Colours the status bar with colorPrimaryDark.
     */
    private void windowManger() {

        Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A custom status bar colour only takes effect when the translucent flag is cleared and
        // the window draws its own bar backgrounds, so both flag changes come before the colour is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }



    /**
     * Loads the series once to build the season list, then starts get_season_episodes for the
     * episodes. The response handlers run on the main thread through Volley, so they can update
     * views directly.
     */
    private void get_series_Info(final String emailLogin_str, final String passwordLogin_str, final int sid) {
        pb_loader.setVisibility(View.VISIBLE);
        // The credentials travel as encoded query parameters appended to the decrypted base URL.
        final StringRequest strRequest = new StringRequest(com.android.volley.Request.Method.GET, apiBaseUrl + "user="+Uri.encode(emailLogin_str)+"&pass="+Uri.encode(passwordLogin_str)+"&action=get_series_info&sid="+sid,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The loader is hidden as soon as any response arrives, whatever follows.
                        pb_loader.setVisibility(View.GONE);
                        if (response != null && !response.isEmpty()) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // For Series Info
                                 JSONObject jsonObjectInfo = jsonObject.getJSONObject("info");

                                int categoryID = jsonObjectInfo.optInt("category_id");

                                // Seasons are the keys of the "episodes" object ("0", "1", "5", …),
                                // each one listed in the order the server sends them.
                                JSONObject episodesOBJ = jsonObject.getJSONObject("episodes");
                                // A new list object is used, so adapters made earlier are not
                                // affected; a new adapter is bound a few lines below.
                                seasonGetterSetters = new ArrayList<>();
                                for(Iterator<String> keys = episodesOBJ.keys(); keys.hasNext();){
                                    // The key is parsed to an int and then turned back into text.
                                    // A key like "01" becomes 1, has("1") is false, and that key
                                    // adds no season. A key that is not a whole number makes
                                    // parseInt throw NumberFormatException, which the
                                    // JSONException catch below does not handle.
                                    int i = Integer.parseInt(keys.next());
                                    if(episodesOBJ.has(""+i)){
                                        JSONArray episodesArray = episodesOBJ.getJSONArray(String.valueOf(i));
                                        // Each row stores -1, the season number and the series id,
                                        // so a click can report the season number back.
                                        SeasonGetterSetter seasonGetterSetter = new SeasonGetterSetter(-1,i,sid);
                                        seasonGetterSetters.add(seasonGetterSetter);
                                    }
                                }

                                seasonAdapter = new SeasonAdapter(SeasonActivity.this,seasonGetterSetters,SeasonActivity.this);
                                SeriesSeasonRecyclerView.setAdapter(seasonAdapter);
                                pb_loader.setVisibility(View.GONE);

                                // The episode request starts before the seasons are sorted. The
                                // two requests run independently, and the season sort below does
                                // not wait for it.
                                get_season_episodes(emailLogin_str, passwordLogin_str, seriesID);

                                // Applies the saved season order to the new list. The "Normal"
                                // branch and an unknown value both keep the server order.
                                if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort","").equals("Normal")){
                                    // by default normal
                                    seasonAdapter.notifyDataSetChanged();
                                }else if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort","").equals("A-Z")){
                                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                        @Override
                                        public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                                            //ascending order

                                            return String.valueOf(season1.getSeason()).compareToIgnoreCase(String.valueOf(season2.getSeason()));
                                        }
                                    });
                                    seasonAdapter.notifyDataSetChanged();
                                }else if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("seasonSort","").equals("Z-A")){
                                    Collections.sort(seasonGetterSetters, new Comparator<SeasonGetterSetter>() {
                                        @Override
                                        public int compare(SeasonGetterSetter season1, SeasonGetterSetter season2) {
                                            //descending order

                                            return String.valueOf(season2.getSeason()).compareToIgnoreCase(String.valueOf(season1.getSeason()));
                                        }
                                    });
                                    seasonAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException e) {
                                // A malformed response is only logged; the loader was hidden
                                // when the response arrived.
                                Log.e("EXCEPTION", e.getMessage());
                            }

                        }else {
                            // A null or empty body only shows the server-down message. The season
                            // list stays as it was.
                            Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the raw error prefixed with "tt" first, then a message chosen by the first
                // matching check. The order of the checks decides which message appears.
                pb_loader.setVisibility(View.GONE);
                try {
                    Toast.makeText(SeasonActivity.this, "tt" + error, Toast.LENGTH_SHORT).show();
                    // NoConnectionError is tested first because it is a subclass of NetworkError.
                    // After that, the device's active network decides whether the server or the
                    // device is blamed.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SeasonActivity.this, ""+e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each attempt may take up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to the app's shared Volley queue, using the application context rather
        // than the activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(strRequest);

    }

    /**
     * Fetches the whole series again and rebuilds the episode list from the "episodes" object,
     * keeping the key that matches the season field. Season clicks call it, and so does
     * get_series_Info.
     */
    private void get_season_episodes(final String emailLogin_str, final String passwordLogin_str, final int sid) {
        pb_loader.setVisibility(View.VISIBLE);
        // Same action and URL as get_series_Info. The season filter is applied on the device, not
        // by the server.
        final StringRequest strRequest = new StringRequest(com.android.volley.Request.Method.GET, apiBaseUrl + "user="+Uri.encode(emailLogin_str)+"&pass="+Uri.encode(passwordLogin_str)+"&action=get_series_info&sid="+sid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pb_loader.setVisibility(View.GONE);
                        if (response != null && !response.isEmpty()) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                  JSONObject episodesOBJ = jsonObject.getJSONObject("episodes");


                                // Goes through every season key, parsed to an int the same way as
                                // the season list is built.
                                for(Iterator<String> keys = episodesOBJ.keys(); keys.hasNext();){
                                    int i = Integer.parseInt(keys.next());
                                    // The round trip from key to int and back skips keys like "01"
                                    // here too, so episodes are never read for such keys.
                                    if(episodesOBJ.has(""+i)){
                                        JSONArray episodesArray = episodesOBJ.getJSONArray(String.valueOf(i));
                                        // With season 500, every key replaces the list with its
                                        // own episodes. For keys "1", "2", "3" the list ends
                                        // holding the episodes of whichever key the iterator
                                        // returns last.
                                        if(season == 500){
                                            episodeGetterSetters = new ArrayList<>();
                                            for (int j =0; j<episodesArray.length();j++){
                                                JSONObject episodesObject = episodesArray.getJSONObject(j);

                                                int streamID = episodesObject.optInt("id");
                                                String episodeTitle = episodesObject.optString("title");
                                                int episodeSeason = episodesObject.optInt("season");
                                                String container_extension = episodesObject.optString("container_extension");
                                                String container_added = episodesObject.optString("added");
                                                String direct_source = episodesObject.optString("direct_source");
                                                int custom_sid = episodesObject.optInt("custom_sid");

                                                // Any exception while building one episode drops
                                                // only that episode. The loop goes on with the next
                                                // one.
                                                try {

                                                    JSONObject episodesDetailsObject = episodesObject.optJSONObject("info");

                                                    // An episode without an "info" object still gets a
                                                    // row, with empty strings and 0 for the detail
                                                    // fields. continue skips the detail parsing.
                                                    if (episodesDetailsObject == null) {
                                                        EpisodeGetterSetter2 episodeGetterSetter = new EpisodeGetterSetter2(-1, streamID, episodeTitle,"",0,"","", episodeSeason, sid, container_extension,"","");
                                                        episodeGetterSetters.add(episodeGetterSetter);
                                                        continue;

                                                    }

                                                    String kinopoisk_url = episodesDetailsObject.optString("kinopoisk_url");
                                                    int tmdb_id = episodesDetailsObject.optInt("tmdb_id");
                                                    String name = episodesDetailsObject.optString("name");
                                                    String oldname = episodesDetailsObject.optString("o_name");
                                                    String cover_big = episodesDetailsObject.optString("cover_big");
                                                    String movie_image = episodesDetailsObject.optString("movie_image");
                                                    String releasedate = episodesDetailsObject.optString("releasedate");
                                                    String episode_run_time = episodesDetailsObject.optString("episode_run_time");
                                                    String youtube_trailer = episodesDetailsObject.optString("youtube_trailer");
                                                    String director = episodesDetailsObject.optString("director");
                                                    String actors = episodesDetailsObject.optString("actors");
                                                    String cast = episodesDetailsObject.optString("cast");
                                                    String description = episodesDetailsObject.optString("description");
                                                    String plot = episodesDetailsObject.optString("plot");
                                                    String age = episodesDetailsObject.optString("age");
                                                    String mpaa_rating = episodesDetailsObject.optString("mpaa_rating");
                                                    String rating_count_kinopoisk = episodesDetailsObject.optString("rating_count_kinopoisk");
                                                    String country = episodesDetailsObject.optString("country");
                                                    String genre = episodesDetailsObject.optString("genre");
                                                    String duration_secs = episodesDetailsObject.optString("duration_secs");
                                                    String duration = episodesDetailsObject.optString("duration");
                                                    String bitrate = episodesDetailsObject.optString("bitrate");
                                                    String rating = episodesDetailsObject.optString("rating");
                                                    int season = episodesDetailsObject.optInt("season");



                                                    // The row takes its season from the episode object,
                                                    // not from "info". Of the detail fields, only
                                                    // kinopoisk_url, tmdb_id, cover_big, movie_image,
                                                    // description and duration are stored.
                                                    EpisodeGetterSetter2 episodeGetterSetter = new EpisodeGetterSetter2(-1, streamID, episodeTitle,kinopoisk_url,tmdb_id,cover_big,movie_image, episodeSeason, sid, container_extension,description,duration);
                                                    episodeGetterSetters.add(episodeGetterSetter);
                                                } catch (Exception ignored) {
                                                }

                                            }
                                        }
                                        else if(i == season){
                                            // Only the key equal to season fills the list. With
                                            // season 1 and keys "0" and "1", the episodes come
                                            // from "1". With keys "0" and "2", no key matches and
                                            // the previous list is shown again.
                                            episodeGetterSetters = new ArrayList<>();
                                            for (int j =0; j<episodesArray.length();j++){
                                                JSONObject episodesObject = episodesArray.getJSONObject(j);

                                                int streamID = episodesObject.optInt("id");
                                                String episodeTitle = episodesObject.optString("title");
                                                int episodeSeason = episodesObject.optInt("season");
                                                String container_extension = episodesObject.optString("container_extension");
                                                String container_added = episodesObject.optString("added");
                                                String direct_source = episodesObject.optString("direct_source");
                                                int custom_sid = episodesObject.optInt("custom_sid");

                                                try {
                                                    JSONObject episodesDetailsObject = episodesObject.optJSONObject("info");

                                                    if (episodesDetailsObject == null) {
                                                        // Same fallback as in the branch above: the row is
                                                        // built from the base episode fields alone.
                                                        EpisodeGetterSetter2 episodeGetterSetter = new EpisodeGetterSetter2(-1, streamID, episodeTitle,"",0,"","", episodeSeason, sid, container_extension,"","");
                                                        episodeGetterSetters.add(episodeGetterSetter);

                                                        continue;
                                                    }
                                                    String kinopoisk_url = episodesDetailsObject.optString("kinopoisk_url");
                                                    int tmdb_id = episodesDetailsObject.optInt("tmdb_id");
                                                    String name = episodesDetailsObject.optString("name");
                                                    String oldname = episodesDetailsObject.optString("o_name");

                                                    String cover_big = episodesDetailsObject.optString("cover_big");
                                                    String movie_image = episodesDetailsObject.optString("movie_image");
                                                    String releasedate = episodesDetailsObject.optString("releasedate");
                                                    String episode_run_time = episodesDetailsObject.optString("episode_run_time");
                                                    String youtube_trailer = episodesDetailsObject.optString("youtube_trailer");
                                                    String director = episodesDetailsObject.optString("director");
                                                    String actors = episodesDetailsObject.optString("actors");
                                                    String cast = episodesDetailsObject.optString("cast");
                                                    String description = episodesDetailsObject.optString("description");
                                                    String plot = episodesDetailsObject.optString("plot");
                                                    String age = episodesDetailsObject.optString("age");
                                                    String mpaa_rating = episodesDetailsObject.optString("mpaa_rating");
                                                    String rating_count_kinopoisk = episodesDetailsObject.optString("rating_count_kinopoisk");
                                                    String country = episodesDetailsObject.optString("country");
                                                    String genre = episodesDetailsObject.optString("genre");
                                                    String duration_secs = episodesDetailsObject.optString("duration_secs");
                                                    String duration = episodesDetailsObject.optString("duration");
                                                    String bitrate = episodesDetailsObject.optString("bitrate");
                                                    String rating = episodesDetailsObject.optString("rating");
                                                    int season = episodesDetailsObject.optInt("season");


                                                    // Built the same way as in the branch above, so both
                                                    // branches produce the same kind of row.
                                                    EpisodeGetterSetter2 episodeGetterSetter = new EpisodeGetterSetter2(-1, streamID, episodeTitle,kinopoisk_url,tmdb_id,cover_big,movie_image, episodeSeason, sid, container_extension,description,duration);
                                                    episodeGetterSetters.add(episodeGetterSetter);
                                                } catch (Exception ignored) {
                                                }

                                            }
                                        }

                                    }
                                }

                                // A new adapter is always bound, even when no key matched. The
                                // cover URL is passed on, and this activity receives the feedback
                                // and download clicks.
                                episodeAdapter = new Episode2Adapter(SeasonActivity.this,episodeGetterSetters,coverImageUrl,SeasonActivity.this, SeasonActivity.this);
                                EpisodesRecyclerView.setAdapter(episodeAdapter);
                                episodeAdapter.notifyDataSetChanged();
                                pb_loader.setVisibility(View.GONE);

                                // Applies the saved episode order. An empty or unknown value keeps
                                // the server order.
                                if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort","").equals("Normal")){
                                    episodeAdapter.notifyDataSetChanged();
                                }else if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort","").equals("A-Z")){
                                    // A-Z uses case-sensitive compareTo, so capitals come first:
                                    // "Zed" sorts before "apple". Z-A ignores case, so "apple" and
                                    // "Apple" compare as equal there.
                                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                        @Override
                                        public int compare(EpisodeGetterSetter2 episode1, EpisodeGetterSetter2 episode2) {
                                            return episode1.getTitle().compareTo(episode2.getTitle());
                                        }
                                    });
                                    episodeAdapter.notifyDataSetChanged();
                                }else if(SharedPrefOthers.getLoginInstance(SeasonActivity.this).getUserData().getString("episodeSort","").equals("Z-A")){
                                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter2>() {
                                        @Override
                                        public int compare(EpisodeGetterSetter2 episode1, EpisodeGetterSetter2 episode2) {
                                            return episode2.getTitle().compareToIgnoreCase(episode1.getTitle());
                                        }
                                    });
                                    episodeAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException e) {
                                // On a parse failure the previous episode list stays; the
                                // loader was hidden when the response arrived.
                                Log.e("EXCEPTION1", e.getMessage());
                            }

                        }else {
                            Toast.makeText(SeasonActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same classification as in get_series_Info, but without the raw "tt" toast first.
                pb_loader.setVisibility(View.GONE);
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SeasonActivity.this, ""+e, Toast.LENGTH_SHORT).show();
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            // An empty body is passed on as a successful null response. onResponse then shows the
            // server-down message instead of the error listener running.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.data == null || response.data.length == 0) {
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return super.parseNetworkResponse(response);
                }
            }

            // These headers are sent only with this request, not with the series info request.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Accept", "application/json");
                header.put("Content-Type", "application/json");

                return header;

            }

        };

        // Same 30 second timeout and default retries as the series info request.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(strRequest);

    }











    @Override
    public void onSeasonItemClick(int seasonNumber) {
        // The adapter hands on the row's season number, which is compared against the season keys.
        season = seasonNumber;
        // Refetches the series and keeps the clicked season's episodes. The season list itself is
        // not rebuilt.
        get_season_episodes(userName, password, seriesID);

    }

    /**
     * Opens a near full-screen feedback form for one stream. Its listeners lead to the reason
     * picker and then to submitFeedback.
     */
    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        // Back is handled on key release: it closes the dialog and consumes the event so the
        // activity does not also react.
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // On a device with the leanback feature, the reason field gets focus so it can be reached
        // with a remote.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();

        }
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });

        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });

        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is read even when its field is hidden. OnReasonClick clears it, so for
                // reasons other than "other" an empty query is sent.
                String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
                // The shared reason is reset only after a submit. Closing the form keeps the last
                // reason for the next form, though the new form shows no reason text.
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(SeasonActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId, feedbackReason, query);
                    feedbackReason = "";
                }
            }
        });
        FeedbackDialog.show();

    }

    /**
     * Lists the fixed episode feedback reasons from Constants.EPISODES_REASONS_LIST. A tap on a
     * row reaches OnReasonClick.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);

        FeedbackReasonsAdapter feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Constants.EPISODES_REASONS_LIST, SeasonActivity.this);
        ((RecyclerView) FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler)).setAdapter(feedbackReasonsAdapter);

        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Tapping the background view closes the picker without changing the chosen reason.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });

        FeedbackReasonsDialog.show();
    }

    /**
     * Stores the reason value for Submit and shows its title on the form. Both dialogs must exist,
     * which holds because the picker is only opened from the feedback form.
     */
    @Override
    public void OnReasonClick(FeedbackReason reason) {
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        // Only the value "other" shows the free-text field. The text is cleared in every case, so
        // a note typed under "other" is not sent after switching to another reason.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        // Closing only the picker returns the user to the feedback form with the reason filled in.
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int streamId, String reason, String query) {

        // The server address, port, protocol and credentials come from the stored login. The
        // credentials, reason and query are URI-encoded, and the other values are inserted as they are.
        String url = SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("server_protocol", "") + "://" + SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("url", "") + ":" + SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("port", "") + "/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("username", "")) + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(SeasonActivity.this).getUserData().getString("password", "")) + "&action=feedback&reason=" + Uri.encode(reason) + "&custom_msg=" + Uri.encode(query) + "&type=series&stream_id=" + streamId;

        // Sent as a POST with every parameter in the URL and no body.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws when "status" or "msg" is missing. The catch then shows
                        // the unsupported-feature message.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if (status.equals("success")) {
                            // org.json returns the text "null" for a JSON null, so that value is
                            // treated like an empty message.
                            if(!msg.isEmpty() && !msg.equals("null")) {
                                Toast.makeText(SeasonActivity.this, msg, Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.d("call", "Exception: " + e);
                        Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SeasonActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error classification as the series requests.
                try {
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(SeasonActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(SeasonActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(SeasonActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(SeasonActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(SeasonActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SeasonActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(SeasonActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(SeasonActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SeasonActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SeasonActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Feedback gets a 120 second timeout per attempt, with default retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Keeps the link and episode in fields, because the download check finishes in a later
     * callback.
     */
    @Override
    public void onEpisodeDownloadClick(String link, EpisodeGetterSetter2 c) {
        URL_TEMP= link;
        EPISODE_TEMP  = c;
        isAnythingDownloading();
    }
    /**
     * Asks Fetch for all downloads and only goes on to the confirmation dialog if none of this
     * app's downloads is still active. Both branches run the same check, the first after creating
     * Fetch.
     */
    private void isAnythingDownloading() {

        if (Constants.fetch == null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        // Only queued, downloading and paused entries block a new download.
                        // Completed, failed or cancelled ones are ignored.
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                            if (result.get(i).getFile() != null) {
                                // An entry counts as this app's when its file path contains the
                                // app name, which downloadVideo puts into every path as a folder
                                // name.
                                if (result.get(i).getFile().contains(getString(R.string.app_name))) {
                                    Toast.makeText(SeasonActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }

                    // Nothing active was found, so the stored link and episode go to the
                    // confirmation dialog.
                    showDownloadAlertDialogue(URL_TEMP,EPISODE_TEMP);
                }
            });

        }else {
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(List<Download> result) {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getStatus() == Status.QUEUED || result.get(i).getStatus() == Status.DOWNLOADING || result.get(i).getStatus() == Status.PAUSED) {
                            if (result.get(i).getFile() != null) {
                                if (result.get(i).getFile().contains(getString(R.string.app_name))) {
                                    Toast.makeText(SeasonActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }

                    showDownloadAlertDialogue(URL_TEMP,EPISODE_TEMP);
                }
            });

        }
    }
}
