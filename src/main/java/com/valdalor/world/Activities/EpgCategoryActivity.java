/*
 * Shows a three-pane TV guide: a category list, the channels in the chosen category, and the
 * programme rows for the chosen channel, all built from the shared Constants.AllData caches and
 * the local Database. onCreate finds the views, builds the category list with three fixed entries
 * ahead of the server categories, and wires the toolbar cards. onResume then sets the current day,
 * month and EPG time shift that the guide formatting reads. A category click replaces
 * streamsGetterSetters and hands it to the channel adapter, and a channel click builds
 * StreamDetailsGetterSetter rows from cached guide data; get_EPG_Table builds the same kind of
 * rows from an HTTP reply through Volley. The sort dialog reorders the channel list in place and
 * saves the choice.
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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Adapter.EPGCategoryAdapter;
import com.valdalor.world.Adapter.EPGStreamAdapter;
import com.valdalor.world.Adapter.StreamDetailsAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.LiveCategoryGetterSetter;
import com.valdalor.world.GetterSetter.LiveEpg;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.StreamDetailsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.CLinearLayoutManager;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;

import eightbitlab.com.blurview.BlurView;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Receives callbacks from the three adapters: category taps, channel taps and guide-entry taps,
 * which end up in onCategoryClick, OnItemClickChannelItem and onItemClick.
 */
public class EpgCategoryActivity extends BaseActivity implements EPGCategoryAdapter.OnCategoryClick, EPGStreamAdapter.OnItemClickChannel, StreamDetailsAdapter.OnItemClick {

    /**
     * The category, channel and programme lists, filled left to right as the user drills down.
     */
    RecyclerView CategoryRecyclerView, StreamsRecyclerView,StreamsDetailsRecyclerView;

    /**
     * Server address parts and credentials read from the login preferences in initiate;
     * get_EPG_Table joins them into the request URL.
     */
    String server_protocol,port,userName, password,url;
    SharedPreferences prefManager;
    TextView tvNoStream, tvNoRecord;
    EPGCategoryAdapter categoryAdapter;
    EPGStreamAdapter streamsAdapter;
    ProgressBar pbLoader,pbLoader2;
    LinearLayout root;
    /**
     * Category list shown by categoryAdapter; indices 0 to 2 are the fixed ALL, FAVOURITES and
     * RECENTLY WATCHED entries, and server categories start at index 3.
     */
    ArrayList<LiveCategoryGetterSetter> liveCategoryGetterSetters = new ArrayList<>();
    /**
     * Channels of the selected category; replaced on each category click and sorted in place by
     * the sort dialog.
     */
    ArrayList<LiveStreamGetterSetter> streamsGetterSetters = new ArrayList<>();
    /**
     * Programme rows for the selected channel, rebuilt from scratch on each channel click or guide
     * response.
     */
    ArrayList<StreamDetailsGetterSetter> streamDetailsGetterSetters = new ArrayList<>();
    ImageView logo;
    RelativeLayout mainAppLayout;
    LinearLayout searchLayout1;
    Dialog logoutDialogue;
    CardView itemSearch,itemHome,itemRefreshAll,itemRefreshTvGuide,itemSort,itemSettings,itemLogout;
    /**
     * Current sort choice: "Normal", "A-Z", "Z-A", or empty when none has been saved yet.
     */
    String sort = "";
    Dialog sortDialogue;
    StreamDetailsAdapter streamDetailsAdapter;
    /**
     * Offset appended to "GMT" to build the zone for displayed guide times, so "+0" gives GMT+0;
     * onResume overwrites it with the saved setting.
     */
    String timeShiftEpg = "+0";
    /**
     * Today's local day of month and 1-based month, set in onResume and compared against guide
     * dates in get_EPG_Table.
     */
    int currentDay = 0, currentMonth = 0;
    /**
     * True while the user has turned search on; the channel list's scroll listener only shows or
     * hides the search bar while this is set.
     */
    private boolean isSearchShowing = false;
    BlurView headBlur;
    EditText searchViewStreams;
    /**
     * Created lazily by getDatabaseInstance so the database helper exists only once a favourites
     * or recent list is needed.
     */
    private Database database = null;
    private String decryptedValue = "";

    /**
     * Returns the single Database for this activity, creating it on first use.
     */
    private Database getDatabaseInstance() {
        if (database == null) {
            database = new Database(this);
        }
        return database;
    }

    /**
     * Hands both arguments to a new Node and returns whatever string it produces.
     */
    private String decryptString(String pathName, String secretPassphrase) {
        Node node = new Node();
        String decryptedContent = node.floccinaucinihilipilification(pathName, secretPassphrase);
        return decryptedContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: searchViewStreams and logo must be found before SetListener uses
        // them, and initiate must run before SetListener because it finds the toolbar cards and
        // creates streamsAdapter, which the search watcher filters.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_epg_categories_new_flow);
        searchViewStreams = findViewById(R.id.search_view_streams);
        logo = findViewById(R.id.logo);
        windowManger();
        initiate();
        SetListener();
    }

    /**
     * RenderScriptBlur is used below Android 12 (API level S) and RenderEffectBlur from Android 12
     * on.
     */
    private eightbitlab.com.blurview.BlurAlgorithm getBlurAlgorithm() {
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) ? new eightbitlab.com.blurview.RenderScriptBlur(this) : new eightbitlab.com.blurview.RenderEffectBlur();
    }

    /**
     * Blurs the header over root, so root has to be assigned before this runs, which initiate
     * does; the window background is used to clear each blurred frame.
     */
    private void setUpBlurView() {
        headBlur = findViewById(R.id.rl_settings);
        Drawable decorDrawable = getWindow().getDecorView().getBackground();
        eightbitlab.com.blurview.BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(decorDrawable)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    @Override
    protected void onResume() {
        // The null check on Constants.fetch makes this block run once per process: the first
        // resume builds the download client with at most three parallel downloads and applies the
        // saved theme.
        super.onResume();
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            // themeType 0 follows the system night mode, 1 forces light and loads lightImage, and
            // any other value forces dark and loads darkImage.
            int theme_type = sharedPreferences.getInt("themeType", 0);
            if (theme_type == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (theme_type == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // A background image path other than "default" is loaded from file onto root, which
            // initiate has already assigned during onCreate.
            if (!Constants.bgImage.equals("default"))
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }


        // Window flags and the hidden navigation bar are reapplied on every resume, since
        // returning from another screen can bring the system bars back.
        windowManger();
        hideNavigationBar();
        // Day and month are read in the device's default zone; get_EPG_Table compares them with
        // guide dates, so a guide that is left open across midnight keeps the old day until the
        // next resume.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        timeShiftEpg = SharedPrefOthers.getLoginInstance(this).getUserData().getString("setTimeShiftEPG", "+0");
    }

    private void showLogoutDialogue() {
        // The dialog takes 95% of the screen in each dimension, for example 1824 by 1026 pixels on
        // a 1920 by 1080 display.
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so only the Yes or No button closes it.
        logoutDialogue.setCancelable(false);
        Button bt_yes = logoutDialogue.findViewById(R.id.btn_yes);
        Button bt_no = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the saved login, then wipes the whole LPTV_PREF file, which
                // also removes the theme and background choices, before opening the login screen.
                SharedPrefManager.getLoginInstance(EpgCategoryActivity.this).logout();
                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(EpgCategoryActivity.this, LoginActivity.class);
                startActivity(intent);
                // finishAffinity closes every activity in the task so Back cannot return to the
                // guide after logout.
                finishAffinity();
            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialogue.dismiss();

            }
        });
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode so they reappear briefly on a
     * swipe and then hide again.
     */
    private void hideNavigationBar() {
        findViewById(R.id.main_layout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Wires the toolbar cards, the logo and the search box; streamsAdapter must already exist,
     * because the search watcher calls it on every keystroke.
     */
    private void SetListener() {
        // Toggles the search bar and records the state in isSearchShowing, which the channel
        // list's scroll listener reads.
        this.itemSearch.setOnClickListener(view -> {
            if (searchLayout1.getVisibility() == View.VISIBLE) {
                searchLayout1.setVisibility(View.GONE);
                isSearchShowing = false;
            } else {
                searchLayout1.setVisibility(View.VISIBLE);
                isSearchShowing = true;
            }
        });

        this.itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
                startActivity(i);
            }
        });

        this.itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh opens the splash screen with isFromLogin set and closes the whole task,
                // so the guide is rebuilt from newly loaded data.
                Intent i = new Intent(EpgCategoryActivity.this, SplashActivity.class);
                i.putExtra("isFromLogin", true);
                startActivity(i);
                finishAffinity();
            }
        });

        this.itemRefreshTvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing the TV guide follows the same path as refreshing everything: back to
                // the splash screen with isFromLogin set.
                Intent i = new Intent(EpgCategoryActivity.this, SplashActivity.class);
                i.putExtra("isFromLogin", true);
                startActivity(i);
                finishAffinity();
            }
        });

        this.itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialogue();
            }
        });

        this.itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EpgCategoryActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        this.itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });

        this.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EpgCategoryActivity.this, NewDashboardActivity.class);
                startActivity(i);
            }
        });

        // Filter the channel list as the search text changes.
        searchViewStreams.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change runs the adapter's filter with the full current text of the box.
                String text = searchViewStreams.getText().toString();
                streamsAdapter.getFilter().filter(text);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void showSortDialogue() {
        // Loads the saved choice so the dialog opens with that option checked; an empty or unknown
        // value leaves all options unchecked.
        sort = SharedPrefOthers.getLoginInstance(this).getUserData().getString("epgSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        Button bt_save = sortDialogue.findViewById(R.id.bt_save_password);
        RadioGroup radioGroup = sortDialogue.findViewById(R.id.rg_radio);
        RadioButton rb_normal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rb_ztoa = sortDialogue.findViewById(R.id.rb_ztoa);

        RadioButton rb_last = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rb_cno_asc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rb_cno_desc = sortDialogue.findViewById(R.id.rb_channel_desc);

        // Last-added and channel-number sorting are hidden here, so only Normal, A-Z and Z-A can
        // be chosen.
        rb_last.setVisibility(View.GONE);
        rb_cno_asc.setVisibility(View.GONE);
        rb_cno_desc.setVisibility(View.GONE);

        if (sort.equals("Normal")) {
            rb_normal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rb_ztoa.setChecked(true);
        }
        Button bt_close = sortDialogue.findViewById(R.id.bt_close);

        // Each of the three listeners records its option in sort and unchecks the other two, so
        // only one option stays checked at a time.
        rb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Normal";
                    rb_atoz.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });
        rb_atoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "A-Z";
                    rb_normal.setChecked(false);
                    rb_ztoa.setChecked(false);
                }
            }
        });
        rb_ztoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Z-A";
                    rb_atoz.setChecked(false);
                    rb_normal.setChecked(false);
                }
            }
        });


        sortDialogue.show();
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Normal" orders by stream id from highest to lowest, so ids 5, 9 and 7 end up as
                // 9, 7, 5.
                if (sort.equals("Normal")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {

                        @Override
                        public int compare(LiveStreamGetterSetter stream1, LiveStreamGetterSetter stream2) {
                            return Integer.compare(stream2.getStream_id(), stream1.getStream_id());
                        }
                    });
                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                        @Override
                        public int compare(LiveStreamGetterSetter stream1, LiveStreamGetterSetter stream2) {
                            // Names are compared ignoring case, so "bbc" and "BBC" count as equal
                            // and keep their order, since Collections.sort is stable.
                            return stream1.getName().compareToIgnoreCase(stream2.getName());
                        }
                    });
                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(streamsGetterSetters, new Comparator<LiveStreamGetterSetter>() {
                        @Override
                        public int compare(LiveStreamGetterSetter stream1, LiveStreamGetterSetter stream2) {
                            return stream2.getName().compareToIgnoreCase(stream1.getName());
                        }
                    });
                    streamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    sortDialogue.dismiss();
                }
                // The choice is saved after every Save, including an empty one, and the next
                // opening of the dialog reads it back.
                SharedPrefOthers.getLoginInstance(EpgCategoryActivity.this).setEpgSort(sort);
            }
        });
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialogue.dismiss();
            }
        });
    }

    private void initiate() {
        // Stores the result of decryptString in decryptedValue.
        decryptedValue = decryptString("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==","GWS3eDKYYoaZISBx");
        root = findViewById(R.id.main_layout);
        if (!Constants.bgImage.equals("default"))
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        setUpBlurView();
        // Reads the server address and credentials once; get_EPG_Table builds its URL from these
        // fields.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        LinearLayout linearLayout = findViewById(R.id.main_layout);
        // The second setSystemUiVisibility call replaces the flags set by the first, because the
        // method sets the whole flag value instead of adding to it.
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        linearLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        tvNoStream = findViewById(R.id.tv_noStream);
        tvNoRecord = findViewById(R.id.tv_no_record_found);
        pbLoader = findViewById(R.id.pb_loader);
        pbLoader2 = findViewById(R.id.pb_loader2);
        StreamsDetailsRecyclerView = findViewById(R.id.streamsDetailsRecycler);
        StreamsRecyclerView = findViewById(R.id.streams_rcv);
        CategoryRecyclerView = findViewById(R.id.series_category_recycler_view);
        mainAppLayout = findViewById(R.id.layout_app);
        searchLayout1 = findViewById(R.id.searchLayout1);
        this.itemSearch = findViewById(R.id.itemSearch);
        this.itemHome = findViewById(R.id.itemHome);
        this.itemRefreshAll = findViewById(R.id.itemRefreshAll);
        this.itemRefreshTvGuide = findViewById(R.id.itemRefreshTvGuide);
        this.itemSort = findViewById(R.id.itemSort);
        this.itemSettings = findViewById(R.id.itemSettings);
        this.itemLogout = findViewById(R.id.itemLogout);

        // Builds the lists last, after every view they fill has been found.
        initAdapterCategory();
    }

    /**
     * Fills the channel list on start with the first server category, index 3, rather than ALL;
     * when there are no server categories the list stays empty.
     */
    private void initAdapterLiveStream() {
        // The first three entries are the fixed ALL, FAVOURITES and RECENTLY WATCHED categories.
        if (liveCategoryGetterSetters != null && liveCategoryGetterSetters.size() > 3) {
            // Starts from an empty list so setStreams shows the no-channel text when no streams
            // are cached.
            streamsGetterSetters = new ArrayList<>();
            if (Constants.AllData.getLiveStreamGetterSetters().size() > 0) {
                // KtUtil.getLiveStreams picks the cached streams for that category id; the cast
                // needs the returned List to be an ArrayList.
                streamsGetterSetters = (ArrayList<LiveStreamGetterSetter>) KtUtil.Companion.getLiveStreams(liveCategoryGetterSetters.get(3).getCategory_id(), Constants.AllData.getLiveStreamGetterSetters());
            }
            setStreams();
        }
    }

    /**
     * Builds the category list and the three adapters; the channel adapter starts with the empty
     * streamsGetterSetters and initAdapterLiveStream fills it.
     */
    private void initAdapterCategory() {

        liveCategoryGetterSetters = new ArrayList<>();
        // The fixed entries use negative ids -1, -2 and -3, which onCategoryClick checks for and
        // which cannot clash with server category ids as long as those are not negative.
        liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        liveCategoryGetterSetters.add(new LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        liveCategoryGetterSetters.addAll(Constants.AllData.getLiveCategoryGetterSetters());
        categoryAdapter = new EPGCategoryAdapter(EpgCategoryActivity.this, liveCategoryGetterSetters, EpgCategoryActivity.this, 3);
        CategoryRecyclerView.setAdapter(categoryAdapter);


        streamsAdapter = new EPGStreamAdapter(this, streamsGetterSetters, this);
        CLinearLayoutManager cLinearLayoutManager = new CLinearLayoutManager(EpgCategoryActivity.this, RecyclerView.VERTICAL, false);
        StreamsRecyclerView.setLayoutManager(cLinearLayoutManager);
        StreamsRecyclerView.setHasFixedSize(true);
        StreamsRecyclerView.setAdapter(streamsAdapter);
        StreamsRecyclerView.setNestedScrollingEnabled(false);

        // While search is on, the search bar stays visible only while the first channel is fully
        // on screen and is hidden once the list scrolls past it; the check runs when the scroll
        // state changes.
        StreamsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing) {

                    LinearLayoutManager layoutManager = ((LinearLayoutManager) StreamsRecyclerView.getLayoutManager());

                    //to check if at first item
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        initAdapterLiveStream();

        streamDetailsAdapter = new StreamDetailsAdapter(this, streamDetailsGetterSetters, this);
        StreamsDetailsRecyclerView.setAdapter(streamDetailsAdapter);
    }

    /**
     * Clears the translucent status flag and lets the window draw the bar background, which is
     * what makes setStatusBarColor take effect.
     */
    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //set the status bar color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void onCategoryClick(int position, int id, String image) {
        // FAVOURITES and RECENTLY WATCHED come from the local database for the logged-in user;
        // other ids are resolved from the cached stream list.
        if (id == -2) {
            streamsGetterSetters = getDatabaseInstance().getFavChannels(userName);
            setStreams();
        } else if (id == -3) {
            streamsGetterSetters = getDatabaseInstance().getRecentWatchChannels(userName);
            setStreams();
        } else {
            // An empty cache leaves an empty list, so the no-channel text shows.
            streamsGetterSetters = new ArrayList<>();
            if (Constants.AllData.getLiveStreamGetterSetters().size() > 0) {
                if (id == -1) {
                    // ALL shows a copy of the shared list, so sorting the channels leaves
                    // Constants.AllData in its order.
                    streamsGetterSetters = new ArrayList<>(Constants.AllData.getLiveStreamGetterSetters());
                } else {
                    // A server category id returns only the cached streams that belong to that
                    // category.
                    streamsGetterSetters = (ArrayList<LiveStreamGetterSetter>) KtUtil.Companion.getLiveStreams(id, Constants.AllData.getLiveStreamGetterSetters());
                }
            }
            setStreams();
        }
    }

    /**
     * Passes streamsGetterSetters to the adapter and shows tvNoStream when it is empty; the loader
     * is shown and hidden in the same call, so it is not visible while this code runs on the UI
     * thread.
     */
    private void setStreams() {
        pbLoader2.setVisibility(View.VISIBLE);
        streamsAdapter.setInfoList(streamsGetterSetters);
        pbLoader2.setVisibility(View.GONE);
        if (streamsGetterSetters.size() > 0) {
            tvNoStream.setVisibility(View.GONE);
        } else {
            tvNoStream.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter liveStreamGetterSetter, int position, int stream_id, String name, boolean isClick) {
        // Builds the channel's guide from cached data with no network call; the device clock
        // decides which programme is marked as running.
        Date currentTime = Calendar.getInstance().getTime();
        pbLoader.setVisibility(View.VISIBLE);
        tvNoRecord.setVisibility(View.GONE);
        streamDetailsGetterSetters = new ArrayList<>();
        // The channel id must be present and must not be the text "null" or "NULL", since the
        // cached data can hold those strings in place of a real id.
        if (liveStreamGetterSetter.getEpg_channel_id() != null && !liveStreamGetterSetter.getEpg_channel_id().isEmpty() && !liveStreamGetterSetter.getEpg_channel_id().equals("null") && !liveStreamGetterSetter.getEpg_channel_id().equals("NULL")) {
            // Finds the cached guide entries for this channel id; an empty result shows the
            // no-record text.
            List<LiveEpg> liveEpgGetterSetters = KtUtil.Companion.getLiveEpg(liveStreamGetterSetter.getEpg_channel_id(), Constants.AllData.getLiveEpgGetterSetters());
            if (liveEpgGetterSetters.size() > 0) {
                for (int j = 0; j < liveEpgGetterSetters.size(); j++) {
                    String time = "";
                    String date = "";
                    int isRunning = 0;
                    try {
                        // Start and stop are parsed as fourteen digits for year through seconds, a
                        // space, and a numeric zone offset such as +0100, so the offset in the
                        // text sets the instant.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss Z");
                        Date d = sdf.parse(liveEpgGetterSetters.get(j).getStart());
                        Date e = sdf.parse(liveEpgGetterSetters.get(j).getStop());
                        SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                        // The start time is shown in GMT plus the saved shift; an id that TimeZone
                        // does not recognise falls back to GMT.
                        sdfLocal.setTimeZone(TimeZone.getTimeZone("GMT" + timeShiftEpg));
                        // The format has two spaces, so splitting gives the date, the clock time
                        // and the AM/PM marker, and time becomes, for example, 07:30:00 PM.
                        String[] dateTime = sdfLocal.format(d).split(" ");
                        date = dateTime[0];
                        time = dateTime[1] + " " + dateTime[2];

                        // A programme counts as running only when now is strictly between its
                        // start and stop; it is then marked with isRunning 1.
                        if (currentTime.after(d) && currentTime.before(e)) {
                            isRunning = 1;
                        }
                    } catch (Exception ex) {
                        // If parsing fails the row is still added, with an empty date and time and
                        // isRunning 0.
                        Log.e("call", "Exception: " + ex.getMessage());
                    }
                    // The title is passed twice, in the slots that get_EPG_Table fills with the
                    // title and the description, and the id is always 0.
                    streamDetailsGetterSetters.add(new StreamDetailsGetterSetter(0, liveEpgGetterSetters.get(j).getTitle(), liveEpgGetterSetters.get(j).getTitle(), date, time, isRunning));
                }
                tvNoRecord.setVisibility(View.GONE);
            } else {
                tvNoRecord.setVisibility(View.VISIBLE);
            }
        } else {
            tvNoRecord.setVisibility(View.VISIBLE);
        }
        streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
        pbLoader.setVisibility(View.GONE);
        // On a TV device, focus goes back to the channel row that was last selected, so the remote
        // keeps its place after the guide list changes.
        if (Constants.isRunningOnTv && EPGStreamAdapter.lastSelectedView != null) {
            EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
            EPGStreamAdapter.lastSelectedView.requestFocus();
        }
    }

    /**
     * Requests the guide table for one stream from the player API. Only entries whose local date
     * is today are kept. The username and password go into the query string URI-encoded.
     */
    public void get_EPG_Table(final String emailLogin_str, final String passwordLogin_str, int StreamID) {
        // Shows the loader until the reply or the error arrives; the listener runs later on the
        // main thread.
        pbLoader.setVisibility(View.VISIBLE);
        tvNoRecord.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, server_protocol + "://" + url + ":" + port + "/player_api.php?username="
                + Uri.encode(emailLogin_str) + "&password=" + Uri.encode(passwordLogin_str) + "&action=get_simple_data_table&stream_id=" + StreamID,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fresh list is built for each reply, so rows from a previously selected
                        // channel never mix with this one.
                        streamDetailsGetterSetters = new ArrayList<>();
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray Jarray = jsonObject.getJSONArray("epg_listings");
                                if (Jarray.length() > 0) {
                                    tvNoRecord.setVisibility(View.GONE);
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        JSONObject jObj = Jarray.getJSONObject(i);
                                        int id = jObj.optInt("id");
                                        int epg_id = jObj.optInt("epg_id");
                                        String title = jObj.optString("title");
                                        String lang = jObj.optString("lang");
                                        String start = jObj.optString("start");
                                        String end = jObj.optString("end");
                                        String description = jObj.optString("description");
                                        String channel_id = jObj.optString("channel_id");
                                        String start_timestamp = jObj.optString("start_timestamp");
                                        String stop_timestamp = jObj.optString("stop_timestamp");
                                        String now_playing = jObj.optString("now_playing");
                                        String has_archive = jObj.optString("has_archive");
                                        // Title and description arrive as Base64 text and are
                                        // decoded into UTF-8 strings.
                                        byte[] data = Base64.decode(title, Base64.DEFAULT);
                                        String text = new String(data, "UTF-8");
                                        byte[] descriptionBytes = Base64.decode(description, Base64.DEFAULT);
                                        String decodedDescription = new String(descriptionBytes, "UTF-8");

                                        int progress = 0;

                                        // Both timestamps are Unix seconds. progress is nonzero
                                        // only while now is strictly between them, and then holds
                                        // the programme length in minutes, for example (7200 −
                                        // 3600) / 60 = 60.
                                        long currentSeconds = System.currentTimeMillis() / 1000;
                                        if (currentSeconds > Long.parseLong(start_timestamp) && currentSeconds < Long.parseLong(stop_timestamp)) {
                                            progress = (int) ((Long.parseLong(stop_timestamp) - Long.parseLong(start_timestamp)) / 60);
                                        }


                                        String time = "";
                                        String date = "";
                                        try {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // The start string is read as GMT+2 wall time and then
                                            // formatted in GMT plus the saved shift, so with a
                                            // shift of "+0" a start of 20:00:00 becomes 06:00:00
                                            // PM.
                                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                                            Date d = sdf.parse(start);
                                            SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                            sdfLocal.setTimeZone(TimeZone.getTimeZone("GMT" + timeShiftEpg));
                                            String[] dateTime = sdfLocal.format(d).split(" ");
                                            date = dateTime[0];
                                            time = dateTime[1] + " " + dateTime[2];
                                        } catch (Exception ex) {
                                            Log.e("call", "Exception: " + ex.getMessage());
                                        }

                                        // The date looks like yyyy-MM-dd, so index 1 is the month
                                        // and index 2 is the day; if the parse above failed the
                                        // date is empty, the index throws, and the outer catch
                                        // logs it and skips the rest of the reply, including the
                                        // adapter update.
                                        String[] dateSplit = date.split("-");
                                        int month = Integer.parseInt(dateSplit[1]);
                                        int day = Integer.parseInt(dateSplit[2]);
                                        // Only entries on today's month and day are kept; the year
                                        // is not compared.
                                        if (currentDay == day && currentMonth == month) {
                                            // The description has whitespace-only lines emptied
                                            // and then blank lines removed, so "A\n  \nB" becomes
                                            // "A\nB".
                                            streamDetailsGetterSetters.add(new StreamDetailsGetterSetter(id, text, decodedDescription.replaceAll("(?m)^\\s+$", "").replaceAll("(?m)^\\n", ""), date, time, progress));
                                            if (progress != 0) {
                                                // The current programme is moved to the top of the
                                                // list; the entries before it keep their order.
                                                streamDetailsGetterSetters.add(0, streamDetailsGetterSetters.remove(streamDetailsGetterSetters.size() - 1));
                                            }
                                        }
                                    }
                                } else {
                                    // An empty epg_listings array shows the no-record text, and an
                                    // empty list is then passed to the adapter.
                                    tvNoRecord.setVisibility(View.VISIBLE);
                                }
                                streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
                            } catch (Exception e) {
                                Log.d("call", "Exception: " + e);
                            }
                        } else {
                            // A null or empty body, which parseNetworkResponse produces for an
                            // empty reply, is treated as having no guide entries.
                            tvNoRecord.setVisibility(View.VISIBLE);
                            streamDetailsAdapter.setInfoList(streamDetailsGetterSetters);
                        }
                        pbLoader.setVisibility(View.GONE);
                        if (Constants.isRunningOnTv && EPGStreamAdapter.lastSelectedView != null) {
                            EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                            EPGStreamAdapter.lastSelectedView.requestFocus();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The branches are tested in order: NoConnectionError comes before the
                // NetworkError branch because it is a subclass of NetworkError, and
                // ConnectException, which is a SocketException, is caught there before the timeout
                // branch.
                pbLoader.setVisibility(View.GONE);
                try {
                    if (error instanceof NoConnectionError) {
                        // With no connection, the device's own network state decides the message:
                        // a connected device points to the server, otherwise to the device.
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                            Toast.makeText(EpgCategoryActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                        Toast.makeText(EpgCategoryActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof MalformedURLException) {
                        Toast.makeText(EpgCategoryActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                        Toast.makeText(EpgCategoryActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                    } else if (error.getCause() instanceof OutOfMemoryError) {
                        Toast.makeText(EpgCategoryActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(EpgCategoryActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                        Toast.makeText(EpgCategoryActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof ConnectTimeoutException || error.getCause() instanceof SocketException || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                        Toast.makeText(EpgCategoryActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EpgCategoryActivity.this, "An unknown error occurred.\n" + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception raised while choosing a message is shown in a toast instead of
                    // crashing the listener.
                    Toast.makeText(EpgCategoryActivity.this, e + "\nSomething Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                }
                if (Constants.isRunningOnTv && EPGStreamAdapter.lastSelectedView != null) {
                    EPGStreamAdapter.lastSelectedView.setFocusableInTouchMode(true);
                    EPGStreamAdapter.lastSelectedView.requestFocus();
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.data != null && response.data.length != 0) {
                    return super.parseNetworkResponse(response);
                }
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Each attempt waits up to 80 seconds and one retry is allowed; with a backoff multiplier
        // of 1, Volley's default policy doubles the timeout to 160 seconds for the retry.
        int socketTimeout = 80000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);
        // The request is added to the app-wide queue from SingeltonVolley, which uses the
        // application context so the queue is not tied to this activity.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Taps on a guide entry reach this method and are ignored.
     */
    @Override
    public void onItemClick(int id) {

    }
}
