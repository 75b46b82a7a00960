/*
 * Shows the episodes of one series as a five-column grid, loading them either from the local
 * database when the intent's key is "main" or from a get_series_info request filtered by season.
 * Both paths fill one shared list, which the sort dialog, the load handler and onResume reorder in
 * place using the episodeSort preference before wrapping it in a fresh EpisodeAdapter. onCreate
 * must run windowManger, initiate and SetListener in that order, since the listeners use views
 * that initiate finds. From a grid item the adapter calls OnFeedbackClick, whose reason picker
 * reports through OnReasonClick before submitFeedback posts the report. The bottom bar offers
 * search, navigation, refresh, sort, settings and logout.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Adapter.EpisodeAdapter;
import com.valdalor.world.Adapter.FeedbackReasonsAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter;
import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.Node;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements both adapter callbacks so the episode grid can open the feedback dialog and the
 * reasons list can hand the chosen reason back to this activity.
 */
public class EpisodeActivity extends BaseActivity implements EpisodeAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    /**
     * Replaced each time the grid is rebuilt; the search watcher and the sort dialog reach the
     * current adapter through this field.
     */
    EpisodeAdapter episodeAdapter;
    /**
     * Shared list behind every EpisodeAdapter built here: the network parser appends to it, the
     * sort code reorders it in place, and each new adapter wraps this same instance, so
     * reassigning it after an adapter exists would leave that adapter showing the old list.
     */
    ArrayList<EpisodeGetterSetter> episodeGetterSetters = new ArrayList<>();
    /**
     * Each dialog is rebuilt on every open; OnReasonClick reads the feedback and reasons fields,
     * so they must refer to the dialogs currently on screen.
     */
    Dialog logoutDialogue, sortDialogue,FeedbackDialog,FeedbackReasonsDialog;
    RelativeLayout mainAppLayout;
    GridLayoutManager gridLayoutManager;
    RecyclerView episodeStreamRecyclerView;
    ProgressBar pb_loader;
    SharedPreferences prefManager;
    /**
     * sort holds the pending choice while the sort dialog is open and is reloaded from preferences
     * on each open; userName and password come from the login preferences and are sent with the
     * series request.
     */
    String sort = "", userName, password;
    BlurView headBlur;
    /**
     * Source view for the header blur and target for a custom background; assigned in initiate and
     * used again by onResume.
     */
    LinearLayout root;

    CardView itemSearch,itemHome, itemRefreshAll,itemDownloads, itemSort, itemSettings, itemLogout,searchLayout1;
    EditText searchViewEpisodes;
    TextView seriesName;
    /**
     * Both come from the launching intent and are set only on the network path; season 500 takes
     * every season, any other value keeps a single one.
     */
    int seriesID, season;
    /**
     * Set only by the search button; while true, the scroll listener shows the search bar at the
     * top of the list and hides it elsewhere.
     */
    private boolean isSearchShowing = false;

    /**
     * An empty feedbackReason means no reason has been chosen and blocks submitting; key selects
     * the data source and name becomes the screen title.
     */
    String feedbackReason = "",name="",key="";
    /**
     * Filled in initiate and used as the prefix of the series request URL.
     */
    private String apiBaseUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Published through the static Constants holder; onResume repeats this when it rebuilds
        // the shared state.
        Constants.mFragmentManager = getSupportFragmentManager();

        setContentView(R.layout.activity_episode_detail);
        // Found here, before initiate, because SetListener attaches the text watcher to it.
        searchViewEpisodes = findViewById(R.id.search_view_episodes);

        // Order matters: initiate finds the views and starts loading, and SetListener then
        // attaches handlers to those views, which would still be null if the two calls were
        // swapped.
        windowManger();
        initiate();
        SetListener();

    }


    /**
     * RenderEffectBlur needs API 31 (S) or later; older devices fall back to the RenderScript
     * implementation, which takes a context.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new RenderEffectBlur()
                : new RenderScriptBlur(this);
    }

    /**
     * Applies the flags to the main layout view; with IMMERSIVE_STICKY a swipe from the edge shows
     * the bars briefly and they hide again. onResume calls this on every return so the bars are
     * hidden again.
     */
    private void hideNavigationBar() {
        View decorView = findViewById(R.id.main_layout);
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Navigation bar hiding.
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        decorView.setSystemUiVisibility(uiOptions);
    }
    /**
     * Built fresh on every call and not cancelable, so back and outside touches do nothing; the
     * user must press Yes or No.
     */
    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // Sized to 95% of the screen; on a 1920 by 1080 display the int casts truncate this to
        // 1824 by 1026 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);
        Button yesButton = logoutDialogue.findViewById(R.id.btn_yes);
        Button noButton = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();
        yesButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // Clears the login state, then wipes the whole
                                             // LPTV_PREF file, including theme and background
                                             // choices, before moving to the login screen.
                                             SharedPrefManager.getLoginInstance(EpisodeActivity.this).logout();
                                             getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                                             Intent intent = new Intent(EpisodeActivity.this, LoginActivity.class);
                                             startActivity(intent);
                                             // finishAffinity closes every activity in this task
                                             // so back cannot return to screens of the logged-out
                                             // user.
                                             finishAffinity();
                                         }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }
    /**
     * Must run after root is assigned, since the blur draws root's content; each frame is first
     * cleared with the window background so transparent regions still have something to blur.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.header);
        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        final BlurAlgorithm algorithm = getBlurAlgorithm();

        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    /**
     * Attaches handlers to the bottom bar items and the search box; every view used here is found
     * in onCreate or initiate beforehand.
     */
    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar and records the state so the scroll listener in initiate
                // knows whether to manage it.
                if (searchLayout1.getVisibility() == View.VISIBLE){
                    searchLayout1.setVisibility(View.GONE);
                    isSearchShowing = false;
                }
                else {
                    searchLayout1.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                }
            }
        });
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard without finishing this activity, so back returns here.
                Intent intent = new Intent(EpisodeActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts through the splash screen with isFromLogin set, and finishAffinity
                // clears the current stack so the reload begins from an empty task.
                Intent intent = new Intent(EpisodeActivity.this, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
                finishAffinity();
            }
        });
        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens downloads on top of this screen, which stays in the back stack.
                Intent intent = new Intent(EpisodeActivity.this, DownloadsActivity.class);
                startActivity(intent);

            }
        });
        itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All sorting work happens in the dialog; nothing is reordered until its Save
                // button is pressed.
                showSortDialogue();

            }
        });
        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EpisodeActivity.this,SettingActivity.class);
                startActivity(intent);           }
        });
        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation first instead of acting at once.
                showLogoutDialogue();
            }
        });
        searchViewEpisodes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full text from the field and hands it to the adapter's filter on each
                // change; episodeAdapter is assigned by onResume at the latest, which runs before
                // the user can type.
                String text = searchViewEpisodes.getText().toString();
                episodeAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the sort dialog around the shared list; a choice takes effect only on Save, and the
     * value is stored under episodeSort so later loads and onResume apply it too.
     */
    private void showSortDialogue() {
        // Reloaded from preferences on each open, so a choice abandoned with Close does not carry
        // over to the next opening.
        sort = SharedPrefOthers.getLoginInstance(this).getUserData().getString("episodeSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);

        // Same 95% sizing as the logout dialog.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);

        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so the dialog closes only through Save or Close.
        sortDialogue.setCancelable(false);
        Button save = sortDialogue.findViewById(R.id.bt_save_password);
        RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_lastadded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_channel_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_channel_desc = sortDialogue.findViewById(R.id.rb_channel_desc);

        // Only Normal, A-Z and Z-A are handled below, so the other three options are hidden.
        rb_lastadded.setVisibility(View.GONE);
        rb_channel_asc.setVisibility(View.GONE);
        rb_channel_desc.setVisibility(View.GONE);

        Button cancel = sortDialogue.findViewById(R.id.bt_close);
        // Checked before any listener is attached, so restoring the stored choice fires none of
        // them; an empty or unknown stored value leaves nothing checked.
        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }


        // Each listener records its choice and unchecks the other two visible buttons, keeping at
        // most one selected; the unchecked buttons fire their listeners with false, which they
        // ignore.
        rb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "Normal";
                    rb_atoz.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });
        rb_atoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "A-Z";
                    rb_normal.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });
        rb_ztoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "Z-A";
                    rb_atoz.setChecked(false);
                    rb_normal.setChecked(false);

                }
            }
        });

        // Shown before the Save and Close handlers are attached; both run on the main thread, so
        // no click can arrive in between.
        sortDialogue.show();
        // Save sorts the shared list in place and refreshes the adapter; with no option chosen it
        // only closes. In every case sort is written back, which keeps the stored value unchanged
        // when nothing was picked.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort.equals("Normal")) {
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                            // Normal means descending episode ID: IDs 3, 7, 5 become 7, 5, 3;
                            // Collections.sort is stable, so equal IDs keep their current order.
                            return Integer.compare(episode2.getEpisodeID(), episode1.getEpisodeID());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                            // A-Z compares titles case-sensitively by character code, so "Zeta"
                            // sorts before "alpha"; the Z-A branch ignores case.
                            return episode1.getTitle().compareTo(episode2.getTitle());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                        @Override
                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                            // Arguments are swapped for descending order without regard to case:
                            // "alpha", "Beta", "gamma" become "gamma", "Beta", "alpha".
                            return episode2.getTitle().compareToIgnoreCase(episode1.getTitle());
                        }
                    });
                    episodeAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    // No option selected, so the list keeps its current order.
                    sortDialogue.dismiss();
                }
                // Runs after the dialog is dismissed in every branch, persisting whatever sort
                // currently holds.
                SharedPrefOthers.getLoginInstance(EpisodeActivity.this).setEpisodeSort(sort);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; any unsaved selection is dropped because the next open rereads
                // the stored value.
                sortDialogue.dismiss();
            }
        });
    }



    /**
     * Creates a Node and returns what its floccinaucinihilipilification method yields for the key
     * and value pair.
     */
    private String decodeValue(String key, String value) {
        Node wrapper = new Node();
        return wrapper.floccinaucinihilipilification(key, value);
    }

    private void initiate() {
        // The result becomes the prefix of the series request in get_series_Info, so it has to be
        // set before the call to that method further down.
        apiBaseUrl = decodeValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==", "GWS3eDKYYoaZISBx");

        root = findViewById(R.id.main_layout);
        // "default" means no custom image; any other value is treated as a file path and loaded as
        // the background drawable.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // Runs after root is found just above, which the blur setup needs.
        setUpBlurView();
        // The intent must carry a key extra: "main" loads from the local database, any other value
        // loads one series from the network using the seriesID and season extras.
        key = getIntent().getStringExtra("key");
        name = getIntent().getStringExtra("name");
        // Credentials are read once here and reused for the network request.
        prefManager = SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        episodeStreamRecyclerView = findViewById(R.id.my_recycler_view);
        // Only scroll state changes do anything; onScrolled just calls through.
        episodeStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only while the user has opened search;
                // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully shown,
                // which also hides the bar.
                if (isSearchShowing) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) episodeStreamRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Handle visibility of search view based on the position of the first item
                    if (firstVisibleItemPosition == 0) {
                        // Show the search view
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        // Hide the search view
                        searchLayout1.setVisibility(View.GONE);
                    }
                }

            }

        });
        mainAppLayout = findViewById(R.id.layout_app);
        seriesName = findViewById(R.id.tv_settings);
        pb_loader = findViewById(R.id.pb_loader);
        // The name extra becomes the title shown in the header.
        seriesName.setText(name);

        itemSearch = findViewById(R.id.itemSearch);
        searchLayout1 = findViewById(R.id.searchLayout1);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // Local path: the list is ready at once, so the grid is built and the loader hidden here;
        // onResume later sorts the same list and rebuilds the adapter over it.
        if (key.equals("main")){
            episodeGetterSetters = new Database(this).getRecWatchSeries(userName);
            episodeAdapter = new EpisodeAdapter(this, episodeGetterSetters, "grid",this);
            // Five columns, the same count onResume and the network handler use.
            gridLayoutManager = new GridLayoutManager(this, 5);
            episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
            episodeStreamRecyclerView.setAdapter(episodeAdapter);
            episodeStreamRecyclerView.setNestedScrollingEnabled(false);
            // Keeps the list container itself from taking focus so focus goes to its items.
            episodeStreamRecyclerView.setFocusable(false);
            episodeAdapter.notifyDataSetChanged();
            pb_loader.setVisibility(View.GONE);

        }else {
            // Both extras default to 0 when absent, in which case the request still goes out with
            // sid=0 and season 0.
            season = getIntent().getIntExtra("season", 0);
            seriesID = getIntent().getIntExtra("seriesID", 0);
            get_series_Info(userName, password, seriesID);
        }
    }

    /**
     * Clearing translucent status and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
     * for setStatusBarColor to take effect.
     */
    private void windowManger() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
    /**
     * Shows the loader and queues a GET for the series; the response fills the shared list with
     * the matching episodes, rebuilds the grid and applies the stored sort. initiate passes the
     * stored username and password as the two string arguments.
     */
    private void get_series_Info(final String emailLogin_str, final String passwordLogin_str, int series_id) {
        pb_loader.setVisibility(View.VISIBLE);
        // Parameters are appended straight onto apiBaseUrl with no separator added here; user and
        // pass are URL-encoded and the series id goes in as a plain integer, e.g. sid=42.
        StringRequest stringRequest_login = new StringRequest(Request.Method.GET, apiBaseUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_series_info&sid=" + series_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pb_loader.setVisibility(View.GONE);
                        // parseNetworkResponse below turns an empty body into null, so both null
                        // and empty skip parsing, with the loader already hidden.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                // episodes maps season keys to arrays of episode objects; if the
                                // key is missing, getJSONObject throws and control goes to the
                                // catch.
                                JSONObject seasonDetailsObject = responseObject.getJSONObject("episodes");
                                for (Iterator<String> seasonKeys = seasonDetailsObject.keys(); seasonKeys.hasNext(); ) {
                                    String seasonKey = seasonKeys.next();
                                    JSONArray arrayEpisodes = seasonDetailsObject.getJSONArray(seasonKey);

                                    // 500 takes episodes from every season key; any other value
                                    // keeps only the key equal to its decimal string, so season 2
                                    // matches "2" but not "02".
                                    if (season == 500) {
                                        for (int j = 0; j < arrayEpisodes.length(); j++) {
                                            JSONObject episodeObj = arrayEpisodes.getJSONObject(j);
                                            // The opt accessors return 0 or an empty string for
                                            // missing fields instead of throwing.
                                            int id_episode = episodeObj.optInt("id");
                                            String title = episodeObj.optString("title");
                                            int episodeSeason = episodeObj.optInt("season");

                                            String episodeExtension = episodeObj.optString("container_extension");
                                            String added = episodeObj.optString("added");
                                            String direct_source = episodeObj.optString("direct_source");
                                            int custom_sid = episodeObj.optInt("custom_sid");

                                            // Unlike the opt calls, getJSONObject throws when info
                                            // is missing, which aborts the whole parse at that
                                            // episode.
                                            JSONObject infoObj = episodeObj.getJSONObject("info");
                                            String url = infoObj.optString("kinopoisk_url");
                                            int tmdb_id = infoObj.optInt("tmdb_id");
                                            String m_name = infoObj.optString("name");
                                            String o_name = infoObj.optString("o_name");
                                            String stream_icon_big = infoObj.optString("cover_big");
                                            String stream_icon_small = infoObj.optString("movie_image");
                                            String releasedate = infoObj.optString("releasedate");
                                            String episode_run_time = infoObj.optString("episode_run_time");
                                            String youtube_trailer = infoObj.optString("youtube_trailer");
                                            String director = infoObj.optString("director");
                                            String actors = infoObj.optString("actors");
                                            String cast = infoObj.optString("cast");
                                            String description = infoObj.optString("description");
                                            String plot = infoObj.optString("plot");
                                            String age = infoObj.optString("age");
                                            String mpaa_rating = infoObj.optString("mpaa_rating");
                                            String rating_count_kinopoisk = infoObj.optString("rating_count_kinopoisk");
                                            String country = infoObj.optString("country");
                                            String genre = infoObj.optString("genre");
                                            String duration_secs = infoObj.optString("duration_secs");
                                            String duration = infoObj.optString("duration");
                                            String bitrate = infoObj.optString("bitrate");
                                            String rating = infoObj.optString("rating");
                                            int infoCustomSid = infoObj.optInt("custom_sid");
                                            String added_date = infoObj.optString("added");
                                            int infoSeason = infoObj.optInt("season");
                                            String infoDirectSource = infoObj.optString("direct_source");

                                            // Appends to the shared list, which is not cleared
                                            // beforehand.
                                            episodeGetterSetters.add(new EpisodeGetterSetter(-1, id_episode, title, url, tmdb_id, stream_icon_big, stream_icon_small, episodeSeason, series_id, episodeExtension));
                                        }
                                    } else {
                                        // Same extraction as the all-seasons branch, applied only
                                        // to the selected season's array.
                                        if (seasonKey.equals(String.valueOf(season))) {
                                            for (int j = 0; j < arrayEpisodes.length(); j++) {
                                                JSONObject episodeObj = arrayEpisodes.getJSONObject(j);
                                                int id_episode = episodeObj.optInt("id");
                                                String title = episodeObj.optString("title");
                                                int episodeSeason = episodeObj.optInt("season");

                                                String episodeExtension = episodeObj.optString("container_extension");
                                                String added = episodeObj.optString("added");
                                                String direct_source = episodeObj.optString("direct_source");
                                                int custom_sid = episodeObj.optInt("custom_sid");

                                                JSONObject infoObj = episodeObj.getJSONObject("info");
                                                String url = infoObj.optString("kinopoisk_url");
                                                int tmdb_id = infoObj.optInt("tmdb_id");
                                                String m_name = infoObj.optString("name");
                                                String o_name = infoObj.optString("o_name");
                                                String stream_icon_big = infoObj.optString("cover_big");
                                                String stream_icon_small = infoObj.optString("movie_image");
                                                String releasedate = infoObj.optString("releasedate");
                                                String episode_run_time = infoObj.optString("episode_run_time");
                                                String youtube_trailer = infoObj.optString("youtube_trailer");
                                                String director = infoObj.optString("director");
                                                String actors = infoObj.optString("actors");
                                                String cast = infoObj.optString("cast");
                                                String description = infoObj.optString("description");
                                                String plot = infoObj.optString("plot");
                                                String age = infoObj.optString("age");
                                                String mpaa_rating = infoObj.optString("mpaa_rating");
                                                String rating_count_kinopoisk = infoObj.optString("rating_count_kinopoisk");
                                                String country = infoObj.optString("country");
                                                String genre = infoObj.optString("genre");
                                                String duration_secs = infoObj.optString("duration_secs");
                                                String duration = infoObj.optString("duration");
                                                String bitrate = infoObj.optString("bitrate");
                                                String rating = infoObj.optString("rating");
                                                int infoCustomSid = infoObj.optInt("custom_sid");
                                                String added_date = infoObj.optString("added");
                                                int infoSeason = infoObj.optInt("season");
                                                String infoDirectSource = infoObj.optString("direct_source");

                                                // Same constructor call as the all-seasons branch,
                                                // so both paths build identical entries.
                                                episodeGetterSetters.add(new EpisodeGetterSetter(-1, id_episode, title, url, tmdb_id, stream_icon_big, stream_icon_small, episodeSeason, series_id, episodeExtension));
                                            }
                                        }
                                    }
                                }
                                // A fresh adapter and layout replace the ones onResume attached
                                // while the list was still empty.
                                episodeAdapter = new EpisodeAdapter(EpisodeActivity.this, episodeGetterSetters, "grid",EpisodeActivity.this);
                                gridLayoutManager = new GridLayoutManager(EpisodeActivity.this, 5);
                                episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
                                episodeStreamRecyclerView.setAdapter(episodeAdapter);
                                episodeStreamRecyclerView.setNestedScrollingEnabled(false);
                                episodeStreamRecyclerView.setFocusable(false);
                                episodeAdapter.notifyDataSetChanged();
                                pb_loader.setVisibility(View.GONE);



                                // The stored sort is applied after the adapter is attached, so
                                // notifyDataSetChanged redraws the reordered list; with no stored
                                // sort the episodes stay in server order.
                                if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Normal")) {
                                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                        @Override
                                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                                            return Integer.compare(episode2.getEpisodeID(), episode1.getEpisodeID());
                                        }
                                    });
                                    episodeAdapter.notifyDataSetChanged();
                                } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("A-Z")) {
                                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                        @Override
                                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                                            return episode1.getTitle().compareTo(episode2.getTitle());
                                        }
                                    });
                                    episodeAdapter.notifyDataSetChanged();
                                } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Z-A")) {
                                    Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                                        @Override
                                        public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                                            return episode2.getTitle().compareToIgnoreCase(episode1.getTitle());
                                        }
                                    });
                                    episodeAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException ex) {
                                // Malformed JSON or a missing required key lands here; entries
                                // appended before the failure remain in the list.
                                Log.d("call", "LoginException: " + ex);
                                Toast.makeText(EpisodeActivity.this, "Failed" + ex.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the loader, shows the raw error text, then a message chosen by the first
                // branch that matches.
                pb_loader.setVisibility(View.GONE);
                try {
                    Toast.makeText(EpisodeActivity.this, "tt" + error, Toast.LENGTH_SHORT).show();
                    // NoConnectionError must be tested first because Volley defines it as a
                    // subclass of NetworkError, which the next branch would otherwise catch; it
                    // then checks the active network to tell a local outage from an unreachable
                    // server.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            // Connected but can't reach server
                            Toast.makeText(EpisodeActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Not connected
                            Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }

                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        // Besides NetworkError, a ConnectException cause or a cause message
                        // containing lowercase "connection" counts as no connectivity; the test is
                        // case-sensitive, so "Connection timed out" does not match here and falls
                        // through to the timeout branch.
                        Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        // A malformed URL is reported as a bad request.
                        Toast.makeText(EpisodeActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException
                            || error.getCause() instanceof XmlPullParserException) {
                        // Volley's ParseError and the listed parser exceptions, checked as causes,
                        // share one message.
                        Toast.makeText(EpisodeActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(EpisodeActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        // Auth failures come before the generic server error check.
                        Toast.makeText(EpisodeActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(EpisodeActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException ||
                            (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                        // Reached only when no earlier branch matched; SocketException causes are
                        // also reported as timeouts here.
                        Toast.makeText(EpisodeActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpisodeActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    // Any exception while choosing a message shows that exception's text and then
                    // a generic retry prompt.
                    Toast.makeText(EpisodeActivity.this, "" + ignored, Toast.LENGTH_SHORT).show();

                    Toast.makeText(EpisodeActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley's default parsing is used for non-empty bodies; a missing or zero-length body
            // takes the branch below, which onResponse's null check then handles.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                }
                // Empty body yields a successful null response
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            // Declares JSON for both accept and content type, even though this GET sends no body.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // 30000 ms timeout with Volley's default retry count and backoff multiplier, so the single
        // retry allows 60000 ms.
        stringRequest_login.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest_login);

    }




    /**
     * Runs after onCreate and on each return: rebuilds the shared download and theme state if it
     * is missing, hides the bars again, then re-sorts the shared list and attaches a fresh
     * adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Constants.fetch is static, so null here means that shared state has not been built in
        // this process; this block rebuilds it along with the TV flag and the themed background.
        if (Constants.fetch == null) {

            Constants.mFragmentManager = getSupportFragmentManager();
            // The leanback feature marks a TV device; the feedback dialog uses this flag to move
            // focus for remote control.
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // Downloads run at most three at a time, with logging enabled.
            final FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(EpisodeActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // themeType 0 follows the system and keeps the current background; 1 forces light with
            // lightImage; any other value forces dark with darkImage. A missing image key falls
            // back to "default", meaning no custom background.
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
            // root is assigned in initiate, which onCreate runs before this.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        hideNavigationBar();



        // Sorted before the new adapter is built, so the grid starts in the stored order; on the
        // network path this first pass runs on an empty list and the response handler sorts again.
        if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Normal")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                    return Integer.compare(episode2.getEpisodeID(), episode1.getEpisodeID());
                }
            });

        } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("A-Z")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                    return episode1.getTitle().compareTo(episode2.getTitle());
                }
            });
        } else if (SharedPrefOthers.getLoginInstance(EpisodeActivity.this).getUserData().getString("episodeSort", "").equals("Z-A")) {
            Collections.sort(episodeGetterSetters, new Comparator<EpisodeGetterSetter>() {
                @Override
                public int compare(EpisodeGetterSetter episode1, EpisodeGetterSetter episode2) {
                    return episode2.getTitle().compareToIgnoreCase(episode1.getTitle());
                }
            });
        }
        // A new adapter wraps the same list each time; on the network path this is also what gives
        // the search watcher a non-null episodeAdapter before the response arrives.
        episodeAdapter = new EpisodeAdapter(EpisodeActivity.this, episodeGetterSetters, "grid",this);
        gridLayoutManager = new GridLayoutManager(EpisodeActivity.this, 5);
        episodeStreamRecyclerView.setLayoutManager(gridLayoutManager);
        episodeStreamRecyclerView.setAdapter(episodeAdapter);
        episodeStreamRecyclerView.setNestedScrollingEnabled(false);
        episodeStreamRecyclerView.setFocusable(false);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter with the tapped episode's stream id; builds the feedback dialog, whose
     * reason field opens a second dialog that reports back through OnReasonClick.
     */
    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // 99% of the screen, so a 1920 by 1080 display gives 1900 by 1069 after truncation.
        int width = (int) ((getResources().getDisplayMetrics().widthPixels * 0.99));
        int height = (int) ((getResources().getDisplayMetrics().heightPixels * 0.99));
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        // Back is handled on key release and consumed; any other key returns false so normal
        // handling continues.
        FeedbackDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                FeedbackDialog.dismiss();
                return true;
            } else {
                return false;
            }
        });
        // On TV the reason field takes focus first so the remote can select it without touch.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(v -> showFeedbackReasonsDialog());
        // Submit is refused until a reason has been chosen; after sending, feedbackReason is reset
        // so the next dialog starts with none. For any reason but "other", OnReasonClick hides and
        // empties the query field, so an empty message is sent.
        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String query = ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).getText().toString();
            if (feedbackReason.isEmpty()) {
                Toast.makeText(EpisodeActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
            } else {
                FeedbackDialog.dismiss();
                submitFeedback(streamId, feedbackReason, query);
                feedbackReason = "";
            }
        });
        // Close dismisses without sending.
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(v -> FeedbackDialog.dismiss());
        FeedbackDialog.show();
    }

    /**
     * Lists Constants.EPISODES_REASONS_LIST; the adapter calls OnReasonClick on this activity when
     * an item is picked.
     */
    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);

        FeedbackReasonsAdapter adapter = new FeedbackReasonsAdapter(EpisodeActivity.this, Constants.EPISODES_REASONS_LIST, EpisodeActivity.this);
        RecyclerView reasonRecycler = FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler);

        reasonRecycler.setAdapter(adapter);

        // Same back-key handling as the feedback dialog: consumed on release, other keys pass
        // through.
        FeedbackReasonsDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                FeedbackReasonsDialog.dismiss();
                return true;
            } else {
                return false;
            }
        });

        // Tapping the background view closes the picker without a choice.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(v -> FeedbackReasonsDialog.dismiss());
        FeedbackReasonsDialog.show();
    }

    /**
     * Runs while both dialogs are open: records the reason value, shows its title in the feedback
     * dialog, and closes the picker.
     */
    @Override
    public void OnReasonClick(FeedbackReason reason) {
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        // Only the "other" value reveals the free-text field and its label.
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);

        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        // Closed last, after the feedback dialog has been updated underneath it.
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int streamId, String reason, String query) {
        // Username, password and the custom message are URL-encoded; reason and stream id are
        // appended as given.
        String url = SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData().getString("server_protocol", "") + "://"
                + SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData().getString("url", "") + ":"
                + SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData().getString("port", "")
                + "/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData().getString("username", ""))
                + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(EpisodeActivity.this).getUserData().getString("password", ""))
                + "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(query) + "&type=series&stream_id=" + streamId;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored without any message.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // getString throws if status or msg is missing, which reaches the catch
                        // and shows the fallback notice.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                         if (status.equals("success")) {
                             // A JSON null in msg reads back as the text "null", so that string is
                             // treated like an empty message.
                             if (!msg.isEmpty() && !msg.equals("null")) {
                                 Toast.makeText(EpisodeActivity.this, msg, Toast.LENGTH_LONG).show();
                             } else {
                                 Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                             }
                        } else {
                             Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                         }
                    } catch (JSONException ex) {
                        Log.d("call", "Exception: " + ex);
                         Toast.makeText(EpisodeActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Same classification as the series request, in the same order, but without
                    // the raw error toast first.
                    if (error instanceof NoConnectionError) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = null;
                        if (cm != null) {
                            activeNetwork = cm.getActiveNetworkInfo();
                        }
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            // Connected but can't reach server
                            Toast.makeText(EpisodeActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Not connected
                            Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }

                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null
                            && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(EpisodeActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(EpisodeActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException ||
                            error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(EpisodeActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(EpisodeActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(EpisodeActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(EpisodeActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof ConnectTimeoutException
                            || error.getCause() instanceof SocketException ||
                            (error.getCause() != null && error.getCause().getMessage() != null
                                    && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(EpisodeActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpisodeActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                    // Unlike the series handler, only the generic prompt is shown here.
                    Toast.makeText(EpisodeActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 120000 ms timeout with Volley's defaults, so the single retry allows 240000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Passes the activity as context, whereas the series request passes the application
        // context.
        SingeltonVolley.getInstance(EpisodeActivity.this).addToRequestQueue(stringRequest);
    }
}
