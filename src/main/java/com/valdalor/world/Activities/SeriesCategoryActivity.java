/*
 * Shows series in two panes, a category list and a grid of series streams, both built from the
 * shared lists in Constants.AllData. onCreate finds the views, styles the window and runs an app
 * identity check, then initiate builds the category list, picks the starting category and fills
 * the stream grid for it. The category adapter calls back through onSelectCategory to rebuild the
 * grid, and the stream adapter calls onAddFave to change favourite flags. The chosen sort order is
 * read from SharedPrefOthers under "seriesSort" and applied on each rebuild and from the sort
 * dialog. Toolbar cards open other screens, toggle the two search bars, reload all data or log
 * out.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.SeriesAdapter;
import com.valdalor.world.Adapter.SeriesCategoryAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.CLinearLayoutManager;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the callback target for both adapters: SeriesCategoryAdapter reports category taps to
 * onSelectCategory and SeriesAdapter reports favourite changes to onAddFave.
 */
public class SeriesCategoryActivity extends BaseActivity implements SeriesCategoryAdapter.ProductQuantityChange, SeriesAdapter.QuantityChange {
    Dialog logoutDialogue;
    ImageView logo;
    LinearLayout root;
    BlurView headBlur;
    TextView tv_noStreamFound;
    /**
     * Working value of the sort dialog: it is reloaded from preferences each time the dialog
     * opens, changed by the radio buttons and written back on save.
     */
    String sort = "";
    Dialog sortDialogue;
    RecyclerView SeriesCategoryRecyclerView;
    RecyclerView SeriesStreamRecyclerView;
    CardView itemSearch;
    CardView itemHome;
    CardView itemRefreshAll;
    CardView itemDownloads;
    CardView itemSort;
    CardView itemSettings;
    CardView itemLogout;
    EditText searchViewCat;
    EditText searchViewMovies;
    String userName, password;
    /**
     * Static, so these focus flags are shared by every instance of this activity and keep their
     * last value after it closes.
     */
    public static boolean isSearchSeriesCatFocused = false;
    public static boolean isSearchSeriesStreamFocused = false;
    /**
     * Positions 0 to 3 hold the four fixed entries with negative ids; server categories start at
     * position 4, which the loop in initAdapterCategory depends on.
     */
    ArrayList<com.valdalor.world.GetterSetter.SeriesCategoryGetterSetter> seriesCategoryGetterSetters = new ArrayList<>();
    /**
     * Replaced by a new list on each setSeriesStreams call; the sort dialog then sorts whichever
     * list is current, in place.
     */
    ArrayList<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();
    SharedPrefOthers sharedPrefOthers;
    com.valdalor.world.Adapter.SeriesAdapter seriesStreamAdapter;
    com.valdalor.world.Adapter.SeriesCategoryAdapter seriesCategoryAdapter;
    /**
     * Created on first use by getDatabaseInstance and reused for later favourite reads.
     */
    private Database database = null;
    /**
     * numm stays empty unless the stored "ID" is nonzero; appPackage is compared against a decoded
     * value in windowManger.
     */
    private String numm = "", appPackage = "com.valdalor.world";
    LinearLayout searchLayout1;
    CardView searchLayout2;
    /**
     * True while the search bars are toggled on; both scroll listeners only show or hide a bar
     * while this is true.
     */
    private boolean isSearchShowing = false;
    /**
     * -1 means ALL; initAdapterCategory may replace it with the first visible server category, and
     * onSelectCategory compares against it to skip reloading the same category.
     */
    int currentCat = -1;
    ProgressBar pb_loader;

    private Database getDatabaseInstance() {
        if (database == null) {
            database = new Database(SeriesCategoryActivity.this);
        }
        return database;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This block only runs when no shared Fetch instance exists yet, so it sets up the
        // downloader once with at most three downloads at a time and reapplies the saved theme.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // themeType 0 follows the system, 1 forces light with the light background image, and
            // any other value forces dark with the dark image.
            int type = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (type == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (type == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            // "default" means no custom background; root is already set because initiate runs in
            // onCreate before the first onResume.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Outside the null check, so the immersive flags are set again every time the screen
        // resumes.
        hideNavigationBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_activty_new_flow);
        // If any of the three category lists is empty, data is reloaded through SplashActivity and
        // the task is closed; execution still goes on below, so this instance sets up its views
        // anyway.
        if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() || Constants.AllData.getMovieCategoryGetterSetters().isEmpty() || Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
            Intent in = new Intent(this, SplashActivity.class);
            in.putExtra("isFromLogin", true);
            startActivity(in);
            finishAffinity();
        }
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewMovies = findViewById(R.id.search_view_movies);
        // pb_loader, tv_noStreamFound and sharedPrefOthers must exist before initiate, because
        // initiate calls setSeriesStreams, which uses all three.
        pb_loader = findViewById(R.id.pb_loader);
        tv_noStreamFound = findViewById(R.id.tv_noStream);
        sharedPrefOthers = SharedPrefOthers.getLoginInstance(SeriesCategoryActivity.this);
        windowManger();
        initiate();
        // SetListener must come after initiate, which assigns the toolbar cards and search layouts
        // it attaches listeners to.
        SetListener();
    }

    private void hideNavigationBar() {
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment, after which they hide again on
        // their own.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        findViewById(R.id.main_layout).setSystemUiVisibility(uiOptions);
    }

    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog takes 95% of each screen dimension; on a 1920x1080 display that is 1824x1026
        // pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        // Not cancelable, so only the two buttons can close it.
        logoutDialogue.setCancelable(false);
        Button btYes = logoutDialogue.findViewById(R.id.btn_yes);
        Button btno = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login data and then every LPTV_PREF entry, which includes theme,
                // background, hidden-category flags and "ID", before opening LoginActivity and
                // closing this task.
                SharedPrefManager.getLoginInstance(SeriesCategoryActivity.this).logout();
                getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().clear().apply();
                Intent intent = new Intent(SeriesCategoryActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }

    private BlurAlgorithm getBlurAlgorithm() {
        // API 31 (Android S) and above use RenderEffectBlur; older versions fall back to
        // RenderScriptBlur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    private void setUpBlurView() {
        // The header blurs what root draws behind it, so root must be found before this runs, as
        // initiate ensures; the window background fills transparent areas.
        headBlur = findViewById(R.id.header);
        Drawable decorDrawable = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(decorDrawable)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either bar is showing, both are hidden; for example, when a scroll has hidden
                // searchLayout2 but searchLayout1 is still visible, a tap hides both.
                if (searchLayout1.getVisibility() == View.VISIBLE || searchLayout2.getVisibility() == View.VISIBLE) {
                    searchLayout1.setVisibility(View.GONE);
                    searchLayout2.setVisibility(View.GONE);
                    isSearchShowing = false;
                } else {
                    searchLayout1.setVisibility(View.VISIBLE);
                    searchLayout2.setVisibility(View.VISIBLE);
                    isSearchShowing = true;
                }
            }
        });
        itemHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads all data through SplashActivity and closes every activity in the task,
                // so the user starts fresh from the splash screen.
                Intent intent = new Intent(SeriesCategoryActivity.this, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
                finishAffinity();
            }
        });
        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, DownloadsActivity.class);
                startActivity(intent);
            }
        });
        itemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialogue();
            }
        });
        itemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
        searchViewCat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Each focus listener keeps its static flag equal to the current focus of its own
                // search box.
                isSearchSeriesCatFocused = hasFocus;
            }
        });
        searchViewMovies.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isSearchSeriesStreamFocused = hasFocus;
            }
        });
        searchViewCat.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads the whole current text of the box, not just the changed part, and filters
                // the category adapter by it on every keystroke.
                String text = searchViewCat.getText().toString();
                seriesCategoryAdapter.getFilter().filter(text);
            }
        });
        searchViewMovies.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same as the category search, but filters the series stream adapter.
                String text = searchViewMovies.getText().toString();
                seriesStreamAdapter.getFilter().filter(text);
            }
        });
    }

    private void showSortDialogue() {
        // Reloaded on every opening, so a choice made and then closed without saving is dropped.
        sort = sharedPrefOthers.getUserData().getString("seriesSort", "");
        sortDialogue = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        Button btnSave = sortDialogue.findViewById(R.id.bt_save_password);
        RadioButton rbNormal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rb_atoz = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rbZtoa = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rbDateAsce = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rbRatingAsce = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rbRatingDesc = sortDialogue.findViewById(R.id.rb_channel_desc);
        // The date and rating options of the shared sort layout are hidden, leaving only Normal,
        // A-Z and Z-A.
        rbDateAsce.setVisibility(View.GONE);
        rbRatingAsce.setVisibility(View.GONE);
        rbRatingDesc.setVisibility(View.GONE);
        Button closeBtn = sortDialogue.findViewById(R.id.bt_close);
        // With no stored choice, none of the three starts checked; saving then just closes the
        // dialog and stores the empty value.
        if (sort.equals("Normal")) {
            rbNormal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rb_atoz.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rbZtoa.setChecked(true);
        }

        // Each listener unchecks the other two when its own button is checked, so only the last
        // picked option stays checked.
        rbNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "Normal";
                    rb_atoz.setChecked(false);
                    rbZtoa.setChecked(false);
                }
            }
        });
        rb_atoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "A-Z";
                    rbNormal.setChecked(false);
                    rbZtoa.setChecked(false);
                }
            }
        });
        rbZtoa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sort = "Z-A";
                    rb_atoz.setChecked(false);
                    rbNormal.setChecked(false);
                }
            }
        });

        sortDialogue.show();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch sorts the current stream list in place and refreshes the adapter
                // before closing the dialog.
                if (sort.equals("Normal")) {
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                            // The same highest-to-lowest series id order that setSeriesStreams
                            // uses for "Normal".
                            return Integer.compare(series2.getSeries_id(), series1.getSeries_id());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                            // Case-insensitive, so "apple" sorts before "Banana".
                            return series1.getName().compareToIgnoreCase(series2.getName());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                        @Override
                        public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                            // Swapping the two arguments reverses the A-Z order, so "Banana" comes
                            // before "apple".
                            return series2.getName().compareToIgnoreCase(series1.getName());
                        }
                    });
                    seriesStreamAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();

                } else {
                    sortDialogue.dismiss();
                }
                // Runs after every branch, so the choice is stored even when it is empty or
                // unchanged.
                SharedPrefOthers.getLoginInstance(SeriesCategoryActivity.this).setSeriesSort(sort);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialogue.dismiss();
            }
        });
    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        // Applies the saved custom background at creation; onResume only does this on the path
        // where Fetch is first set up.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        // The blur setup must come after root is assigned above, because it blurs root.
        setUpBlurView();
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeriesCategoryActivity.this, NewDashboardActivity.class);
                startActivity(intent);
            }
        });
        SeriesStreamRecyclerView = findViewById(R.id.channel_rcv);
        SeriesCategoryRecyclerView = findViewById(R.id.series_category_recycler_view);

        // Created with the still-empty list; setSeriesStreams later hands the real list to it
        // through setInfoList.
        seriesStreamAdapter = new com.valdalor.world.Adapter.SeriesAdapter(this, seriesStreamsGetterSetters, this);
        SeriesStreamRecyclerView.setAdapter(seriesStreamAdapter);
        SeriesStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing) {
                    // The cast requires this grid's layout manager, which this class does not set,
                    // to be a GridLayoutManager.
                    GridLayoutManager layoutManager = (GridLayoutManager) SeriesStreamRecyclerView.getLayoutManager();
                    // While search is on, the stream search bar is shown only when the first item
                    // is fully visible, that is, when the grid is scrolled to the top.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        searchLayout2.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout2.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // These views are found here rather than in onCreate, and SetListener depends on them
        // being set.
        searchLayout1 = findViewById(R.id.searchLayout1);
        searchLayout2 = findViewById(R.id.searchLayout2);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);

        // windowManger runs before this, so if it wrote "ID" = 1, numm becomes "1"; otherwise the
        // default 0 leaves numm empty.
        int num = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("ID", 0);
        if (num != 0) {
            numm = num + "";
        }
        // userName selects which user's favourites the database returns for the FAVOURITES
        // category.
        userName = SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "");
        password = SharedPrefManager.getLoginInstance(this).getUserData().getString("password", "");
        // The category list must be built first, because it may change currentCat, which the next
        // line loads.
        initAdapterCategory();
        setSeriesStreams(currentCat);
    }

    /**
     * Rebuilds the stream list for a category id. -1 is ALL (skipping streams whose category id is
     * stored as a true boolean under LPTV_PREF), -2 is FAVOURITES from the database, -4 is
     * RECENTLY ADDED, and any other value keeps streams whose category id equals it. -3, RECENTLY
     * WATCHED, never comes here: onSelectCategory opens EpisodeActivity's recently-watched mode.
     */
    private void setSeriesStreams(int cat) {
        seriesStreamsGetterSetters = new ArrayList<>();
        // Only the favourites branch sets this to true, and it is passed on to the adapter with
        // the list.
        boolean hiddenCategory = false;
        pb_loader.setVisibility(View.VISIBLE);
        // If the shared stream list is empty, every branch is skipped, even favourites, so the
        // list stays empty and the no-stream text is shown.
        if (Constants.AllData.getSeriesStreamsGetterSetters().size() > 0) {
            if (cat == -1) {
                for (int i = 0; i < Constants.AllData.getSeriesStreamsGetterSetters().size(); i++) {
                    SeriesStreamsGetterSetter object = Constants.AllData.getSeriesStreamsGetterSetters().get(i);
                    String categoryKey = String.valueOf(Constants.AllData.getSeriesStreamsGetterSetters().get(i).getCategory_id());
                    // For example, if the key "12" is stored as true, every stream with category
                    // id 12 is left out of ALL.
                    if (!getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(categoryKey, false)) {
                        this.seriesStreamsGetterSetters.add(object);
                    }
                }
            } else if (cat == -2) {
                // Favourites come from the database for the current user, and each one is flagged
                // as a favourite before display.
                seriesStreamsGetterSetters = getDatabaseInstance().getFavSeries(userName);
                hiddenCategory = true;
                for (int i = 0; i < seriesStreamsGetterSetters.size(); i++) {
                    seriesStreamsGetterSetters.get(i).setFave(true);
                }
            } else if (cat == -4) {
                // This uses the shared latest-series list itself, not a copy, so sorting it below
                // also reorders that list in Constants.AllData.
                seriesStreamsGetterSetters = (ArrayList<SeriesStreamsGetterSetter>) Constants.AllData.getLatestSeriesStreamsGetterSetters();
            } else {
                for (SeriesStreamsGetterSetter object : Constants.AllData.getSeriesStreamsGetterSetters()) {
                    if (object.getCategory_id() == cat) {
                        seriesStreamsGetterSetters.add(object);
                    }
                }
            }
        }
        // The adapter gets the list before sorting; the in-place sort and notifyDataSetChanged
        // below update what it shows.
        seriesStreamAdapter.setInfoList(seriesStreamsGetterSetters, hiddenCategory);
        if (seriesStreamsGetterSetters.size() > 0) {
            // Only scrolls when there is something to scroll to.
            SeriesStreamRecyclerView.smoothScrollToPosition(0);
        }
        pb_loader.setVisibility(View.GONE);
        // Any stored value other than the three known ones, including an empty one, leaves the
        // list in its loaded order.
        if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("A-Z")) {
            Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                @Override
                public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                    return series1.getName().compareToIgnoreCase(series2.getName());
                }
            });
        } else if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("Normal")) {
            Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                @Override
                public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                    // "Normal" orders by series id from highest to lowest, because series2 is compared
                    // first. For example, ids 5, 9, 2 become 9, 5, 2.
                    return Integer.compare(series2.getSeries_id(), series1.getSeries_id());
                }
            });
        } else if (sharedPrefOthers.getUserData().getString("seriesSort", "").equals("Z-A")) {
            Collections.sort(seriesStreamsGetterSetters, new Comparator<SeriesStreamsGetterSetter>() {
                @Override
                public int compare(SeriesStreamsGetterSetter series1, SeriesStreamsGetterSetter series2) {
                    return series2.getName().compareToIgnoreCase(series1.getName());
                }
            });
        }
        seriesStreamAdapter.notifyDataSetChanged();
        // The no-stream message is shown exactly when the final list is empty.
        if (seriesStreamsGetterSetters.size() != 0) {
            tv_noStreamFound.setVisibility(View.GONE);
        } else {
            tv_noStreamFound.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapterCategory() {
        seriesCategoryGetterSetters = new ArrayList<>();
        // These four fixed entries carry the negative ids that setSeriesStreams and
        // onSelectCategory switch on.
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        seriesCategoryGetterSetters.add(new SeriesCategoryGetterSetter(-4, "RECENTLY ADDED", 0, 0, ""));
        seriesCategoryGetterSetters.addAll(Constants.AllData.getSeriesCategoryGetterSetters());

        int check = 0;
        // Finds the first server category not flagged hidden; for example, if position 4 is hidden
        // and position 5 is not, check becomes 5 and currentCat becomes the id at position 5.
        for (int i = 4; i < seriesCategoryGetterSetters.size(); i++) {
            String categoryKey = String.valueOf(seriesCategoryGetterSetters.get(i).getCategory_id());
            if (!getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(categoryKey, false)) {
                check = i;
                // parseInt cannot fail here because categoryKey comes from String.valueOf of an int.
                currentCat = Integer.parseInt(categoryKey);
                break;
            } else {
                // If every server category is hidden, check ends as 0 and currentCat stays -1, so
                // ALL is loaded.
                check = 0;
            }
        }
        // check is the starting position passed to the category adapter, matching the category
        // loaded into the grid.
        seriesCategoryAdapter = new SeriesCategoryAdapter(this, seriesCategoryGetterSetters, this, check);
        CLinearLayoutManager mLayoutManager = new CLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        SeriesCategoryRecyclerView.setLayoutManager(mLayoutManager);
        SeriesCategoryRecyclerView.setHasFixedSize(true);
        SeriesCategoryRecyclerView.setAdapter(seriesCategoryAdapter);
        SeriesCategoryRecyclerView.setNestedScrollingEnabled(true);
        SeriesCategoryRecyclerView.setFocusable(false);
        seriesCategoryAdapter.notifyDataSetChanged();
        SeriesCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing) {
                    // The cast relies on CLinearLayoutManager, set above, being a
                    // LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) SeriesCategoryRecyclerView.getLayoutManager();
                    // While search is on, the category search bar is shown only when the list is
                    // scrolled to its first item.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        searchLayout1.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout1.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void windowManger() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clears translucency and lets the window draw the status bar so it can be given the
        // primary dark color.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        Node nodeObj = new Node();
        // The Node helper returns a name for this context, which is compared with a value from a
        // constant string below.
        String appName = nodeObj.getApioyudnjskjsfds(this);
        String ed = decryptStoredToken("hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=", "GWS3eDKYYoaZISBx");
        // Marks the install when neither the decoded package nor the decoded label matches this app
        if (!decryptAppPackage("okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ", "GWS3eDKYYoaZISBx").equals(appPackage)
                && !ed.equals(appName)) {
            // Writes "ID" = 1 into LPTV_PREF; initiate later reads this into numm.
            getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit().putInt("ID", 1).apply();
        }
    }

    @Override
    public void onSelectCategory(int categoryId) {
        // RECENTLY WATCHED opens another screen and leaves currentCat unchanged, so the grid keeps
        // its current category.
        if (categoryId == -3) {
            Intent intent = new Intent(this, EpisodeActivity.class);
            intent.putExtra("key", "main");
            startActivity(intent);
        } else if (categoryId != currentCat) {
            currentCat = categoryId;
            setSeriesStreams(categoryId);
        }
    }

    private String decryptAppPackage(String encryptData, String storedVal) {
        Node nodeObj = new Node();
        // Both helpers pass their two arguments straight to the same Node method, so they differ
        // only in name.
        return nodeObj.floccinaucinihilipilification(encryptData, storedVal);
    }

    private String decryptStoredToken(String encryptData, String storedVal) {
        Node nodeObj = new Node();
        return nodeObj.floccinaucinihilipilification(encryptData, storedVal);
    }

    @Override
    public void onAddFave(int streamId, boolean isFav) {
        // Updates the favourite flag on the matching stream in the shared list and refreshes the
        // category list; nothing happens before the category adapter exists.
        if (seriesCategoryAdapter != null) {
            KtUtil.Companion.setSeriesFav(streamId, isFav, Constants.AllData.getSeriesStreamsGetterSetters());
            seriesCategoryAdapter.notifyDataSetChanged();
        }
    }
}
