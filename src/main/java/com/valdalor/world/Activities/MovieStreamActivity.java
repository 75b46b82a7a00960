/*
 * Shows the movie section: a category list on one side and a grid of movie streams on the other,
 * both built from the global lists in Constants.AllData and from the local Database. onCreate runs
 * windowManger, then initiate, then SetListener. initiate picks the first unlocked category in
 * initAdapterCategory and fills the grid with setMovieStreams. Category clicks, search text and
 * the sort dialog all rebuild or reorder the shared movieStreamsGetterSetters list and push it to
 * MovieStreamsAdapter. Per-category lock flags, the stored "ID", the theme and background settings
 * are read from the "LPTV_PREF" preferences. Feedback on a stream goes through two dialogs and is
 * then sent to the server with Volley.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.valdalor.world.Adapter.FeedbackReasonsAdapter;
import com.valdalor.world.Adapter.MovieCategoryAdapter;
import com.valdalor.world.Adapter.MovieStreamsAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.GetterSetter.MovieCategoryGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.CLinearLayoutManager;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.KtUtil;
import com.valdalor.world.utility.Node;
import com.valdalor.world.utility.Test;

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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MovieStreamActivity extends BaseActivity implements MovieCategoryAdapter.ProductQuantityChange, MovieCategoryAdapter.OnClick, MovieStreamsAdapter.QuantityChange, MovieStreamsAdapter.OnFeedbackClick, FeedbackReasonsAdapter.OnReasonClick {
    EditText searchViewCat, searchViewMovies;
    /**
     * Written by the focus listeners in SetListener; this class only writes them and never reads
     * them.
     */
    public static boolean isSearchMoviesCatFocused = false, isSearchMoviesStreamFocused = false;
    RecyclerView MovieCategoryRecyclerView, MovieStreamRecyclerView;
    ProgressBar pb_loader;
    RelativeLayout mainAppLayout;
    MovieCategoryAdapter movieCategoryAdapter;
    MovieStreamsAdapter movieStreamsAdapter;
    ArrayList<MovieCategoryGetterSetter> movieCategoryGetterSetters = new ArrayList<>();
    ArrayList<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Chosen by initAdapterCategory. The id is the category shown on start and the position is the
     * row the category adapter marks as selected.
     */
    int UnlockedCatId = 0, UnlockedCatPosition = 0;
    String userName, password;
    private Database database = null;
    Dialog sortDialogue, logoutDialogue, FeedbackDialog, FeedbackReasonsDialog;
    /**
     * sort holds the sort dialog's choice: "Normal", "A-Z", "Z-A" or empty. feedbackReason holds
     * the value of the picked reason, and while it is empty the feedback submit is refused.
     */
    String sort = "", feedbackReason = "";
    CardView itemSearch, itemHome, itemRefreshAll, itemDownloads, itemSort, itemSettings, itemLogout;

    /**
     * Compared in windowManger with the value returned by decryptSetting.
     */
    private String packageName = "com.valdalor.world";
    /**
     * Read from the "LPTV_PREF" key "ID" in initiate, and appended to every stream id parsed in
     * get_recent_movie_streams.
     */
    private String prefId = "";
    /**
     * Flipped by the search menu item. The scroll listeners only show or hide the search bars
     * while this is true.
     */
    private boolean isSearchShowing = false;
    LinearLayout root;
    BlurView headBlur;
    ImageView logo;

    LinearLayout searchLayout1;
    CardView searchLayout2;

    /**
     * Filled in initiate from decryptConfigValue, and used as the start of the request URL in
     * get_recent_movie_streams.
     */
    private String serverApiUrl = "";
    /**
     * True only while the favourites list (-2) is shown. It is passed to the stream adapter with
     * every list.
     */
    boolean isFavs = false;
    /**
     * Last id passed to onSelectCategory. The value -1 (ALL) switches stream search to the KtUtil
     * path over the full global list.
     */
    private int currentCatId = 0;

    /**
     * Hands key and value to Node.floccinaucinihilipilification and returns its result unchanged.
     * It catches nothing, unlike decryptSecretValue.
     */
    private String decryptConfigValue(String key, String value) {
        Node n = new Node();
        return n.floccinaucinihilipilification(key, value);
    }

    /**
     * Creates the Database on first use and reuses that instance afterwards. Only the favourites
     * and recently watched branches of setMovieStreams need it.
     */
    private Database getDatabaseInstance() {
        if (database == null) {
            database = new Database(MovieStreamActivity.this);
        }
        return database;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie_streams);
        // If the live, movie or series category list is empty, the data is reloaded by restarting
        // from SplashActivity with "isFromLogin", and every activity in the task is closed.
        if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty() || Constants.AllData.getMovieCategoryGetterSetters().isEmpty() || Constants.AllData.getSeriesCategoryGetterSetters().isEmpty()) {
            Intent data = new Intent(MovieStreamActivity.this, SplashActivity.class);
            data.putExtra("isFromLogin", true);
            startActivity(data);
            finishAffinity();
        }
        searchViewCat = findViewById(R.id.search_view_cat);
        searchViewMovies = findViewById(R.id.search_view_movies);
        // windowManger may write "ID" before initiate reads it into prefId. initiate must find the
        // views and build the adapters before SetListener attaches listeners to them.
        windowManger();
        initiate();
        SetListener();
    }

    private BlurAlgorithm getBlurAlgorithm() {
        // Android 12 (API S) and later use RenderEffectBlur; older versions use RenderScriptBlur,
        // which needs a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(MovieStreamActivity.this);
        }
    }

    private void setUpBlurView() {
        headBlur = findViewById(R.id.header);
        // The window background is drawn under the blurred frame, so the header has an opaque
        // base. root must already be assigned, and initiate does this before calling here.
        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm blurAlgorithm = getBlurAlgorithm();
        headBlur.setupWith(root, blurAlgorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void showLogoutDialogue() {
        logoutDialogue = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.custom_logout_dilogue);
        // The dialog takes 95% of each screen side, so 1920x1080 gives 1824x1026. The transparent
        // window background lets the layout's own shape show. Because it is not cancelable, only
        // its two buttons close it.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);
        Button btnYes = logoutDialogue.findViewById(R.id.btn_yes);
        Button btnNo = logoutDialogue.findViewById(R.id.btn_no);
        logoutDialogue.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login data and the whole "LPTV_PREF" file, which also drops the
                // category lock flags, "ID" and the theme settings. finishAffinity then keeps Back
                // from returning to this screen.
                SharedPrefManager.getLoginInstance(MovieStreamActivity.this).logout();
                SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().apply();
                Intent data = new Intent(MovieStreamActivity.this, LoginActivity.class);
                startActivity(data);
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

    private void SetListener() {
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bars count as showing if either one is visible, because the scroll listeners
                // can hide just one of them. One tap then hides both.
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
                Intent data = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(data);
            }
        });
        itemRefreshAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reload path as the empty-data check in onCreate.
                Intent data = new Intent(MovieStreamActivity.this, SplashActivity.class);
                data.putExtra("isFromLogin", true);
                startActivity(data);
                finishAffinity();
            }
        });
        itemDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(MovieStreamActivity.this, DownloadsActivity.class);
                startActivity(data);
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
                Intent data = new Intent(MovieStreamActivity.this, SettingActivity.class);
                startActivity(data);
            }
        });
        itemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialogue();
            }
        });
        searchViewCat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the full text from the view rather than from s, and filters the category
                // adapter on every keystroke.
                String text = searchViewCat.getText().toString();
                movieCategoryAdapter.getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchViewCat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isSearchMoviesCatFocused = hasFocus;
            }
        });

        searchViewMovies.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                isSearchMoviesStreamFocused = hasFocus;
            }
        });
        // Captured once here for use inside the stream search watcher below.
        SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);

        searchViewMovies.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchViewMovies.getText().toString();
                // With ALL selected, search runs over the whole global stream list through KtUtil,
                // with these preferences passed in. Any other category filters only what the
                // adapter already holds. An empty query in ALL rebuilds the list with
                // setMovieStreams(-1).
                if (currentCatId == -1) {
                    if (!query.isEmpty()) {
                        movieStreamsGetterSetters = (ArrayList<MovieStreamsGetterSetter>) KtUtil.Companion.getFilteredMovieStreams(query, sharedPreferences, Constants.AllData.getMovieStreamsGetterSetters());
                        Log.e("EEEEEEEEEEE2", "query: " + query);
                        Log.e("EEEEEEEEEEE2", "movieStreamsGetterSetters: " + movieStreamsGetterSetters.size());
                    } else {
                        setMovieStreams(currentCatId);
                    }
                    // Pushes either the filtered list or the rebuilt one back to the adapter.
                    movieStreamsAdapter.setInfoList(movieStreamsGetterSetters, isFavs);
                } else {
                    movieStreamsAdapter.getFilter().filter(query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void hideNavigationBar() {
        View mainLayout = findViewById(R.id.main_layout);
        // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them for a
        // moment. onResume calls this, so the flags are set again each time the screen returns.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        mainLayout.setSystemUiVisibility(uiOptions);
    }

    private void showSortDialogue() {
        // Loads the saved "movieSort" value so the dialog opens with the last choice checked. An
        // empty or unknown value leaves nothing checked.
        sort = SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "");
        sortDialogue = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        sortDialogue.setContentView(R.layout.sort_layout);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        sortDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortDialogue.getWindow().setLayout(width, height);
        sortDialogue.setCancelable(false);
        Button btnSave = sortDialogue.findViewById(R.id.bt_save_password);
        RadioButton rbNormal = sortDialogue.findViewById(R.id.rb_normal);
        RadioButton rbAtoZ = sortDialogue.findViewById(R.id.rb_atoz);
        RadioButton rbZtoA = sortDialogue.findViewById(R.id.rb_ztoa);
        RadioButton rbLastAdded = sortDialogue.findViewById(R.id.rb_lastadded);
        RadioButton rbChannelAsc = sortDialogue.findViewById(R.id.rb_channel_asc);
        RadioButton rbChannelDesc = sortDialogue.findViewById(R.id.rb_channel_desc);

        // Only Normal, A-Z and Z-A are offered for movies, so the other three options are hidden.
        rbLastAdded.setVisibility(View.GONE);
        rbChannelAsc.setVisibility(View.GONE);
        rbChannelDesc.setVisibility(View.GONE);

        Button btnCancel = sortDialogue.findViewById(R.id.bt_close);

        if (sort.equals("Normal")) {
            rbNormal.setChecked(true);
        } else if (sort.equals("A-Z")) {
            rbAtoZ.setChecked(true);
        } else if (sort.equals("Z-A")) {
            rbZtoA.setChecked(true);
        }

        // Each listener records its choice in sort and unchecks the other two, so at most one
        // stays checked. Uncheck events do nothing because isChecked is false.
        rbNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Normal";
                    rbAtoZ.setChecked(false);
                    rbZtoA.setChecked(false);
                }
            }
        });
        rbAtoZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "A-Z";
                    rbNormal.setChecked(false);
                    rbZtoA.setChecked(false);
                }
            }
        });
        rbZtoA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sort = "Z-A";
                    rbAtoZ.setChecked(false);
                    rbNormal.setChecked(false);
                }
            }
        });
        sortDialogue.show();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sort.equals("Normal")) {
                    // Normal orders by stream id, highest first, so ids 5, 12, 9 become 12, 9, 5.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                            return Integer.compare(movie2.getStream_id(), movie1.getStream_id());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("A-Z")) {
                    // A-Z uses case-sensitive compareTo, so "Zorro" comes before "alien" because
                    // uppercase letters have lower code points.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                            return movie1.getName().compareTo(movie2.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else if (sort.equals("Z-A")) {
                    // Z-A ignores case, and swapping the arguments gives descending order.
                    Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                        @Override
                        public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                            return movie2.getName().compareToIgnoreCase(movie1.getName());
                        }
                    });
                    movieStreamsAdapter.notifyDataSetChanged();
                    sortDialogue.dismiss();
                } else {
                    sortDialogue.dismiss();
                }
                // The choice is saved even when nothing changed. setMovieStreams reads it again on
                // every later category switch.
                SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).setMovieSort(sort);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialogue.dismiss();
            }
        });
    }

    private void initiate() {
        // The encoded value and key are passed exactly as they stand.
        serverApiUrl = decryptConfigValue("qV2+QEBpxhwPD+jJbPR+dwmNJ9EBaHmBPBy5n/EOor3SGwwO8U7foyFqxLF5DDhPUYfLfwxmuxtZswYhHF0IaQ==", "GWS3eDKYYoaZISBx");
        root = findViewById(R.id.main_layout);
        // "default" keeps the layout's own background. Any other value is loaded as an image file
        // path.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        setUpBlurView();
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(MovieStreamActivity.this, NewDashboardActivity.class);
                startActivity(data);
            }
        });
        MovieCategoryRecyclerView = findViewById(R.id.category_rcv);
        MovieStreamRecyclerView = findViewById(R.id.channel_rcv);
        pb_loader = findViewById(R.id.pb_loader);
        movieStreamsAdapter = new MovieStreamsAdapter(MovieStreamActivity.this, movieStreamsGetterSetters, MovieStreamActivity.this, this);
        MovieStreamRecyclerView.setAdapter(movieStreamsAdapter);
        // The stream search bar stays visible only while the first grid item is fully in view. The
        // layout manager must be a GridLayoutManager, because it is not set in this file and the
        // cast would throw otherwise.
        MovieStreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing) {
                    int currentPos = ((GridLayoutManager) MovieStreamRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
                        searchLayout2.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mainAppLayout = findViewById(R.id.layout_app);
        searchLayout2 = findViewById(R.id.searchLayout2);
        searchLayout1 = findViewById(R.id.searchLayout1);
        itemSearch = findViewById(R.id.itemSearch);
        itemHome = findViewById(R.id.itemHome);
        itemRefreshAll = findViewById(R.id.itemRefreshAll);
        itemDownloads = findViewById(R.id.itemDownloads);
        itemSort = findViewById(R.id.itemSort);
        itemSettings = findViewById(R.id.itemSettings);
        itemLogout = findViewById(R.id.itemLogout);
        // username is the key for the favourites and recently watched lookups in the Database.
        userName = SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("username", "").toString();
        password = SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("password", "").toString();
        SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // windowManger may already have written "1" here earlier in onCreate.
        prefId = sharedPreferences.getString("ID", "").toString();
        // Must run before setMovieStreams because it sets UnlockedCatId.
        initAdapterCategory();
        setMovieStreams(UnlockedCatId);
    }

    private void setMovieStreams(int cat_id) {
        // Starts a new list on every call and resets isFavs, so only the favourites branch turns
        // it on.
        movieStreamsGetterSetters = new ArrayList<MovieStreamsGetterSetter>();
        isFavs = false;
        // Every branch sits under this check, including the Database branches. When the global
        // stream list is empty, an empty list is shown.
        if (Constants.AllData.getMovieStreamsGetterSetters().size() > 0) {
            // ALL (-1) keeps every stream whose category has no lock flag. The flag's key is the
            // category id as text, so "12" set to true hides category 12.
            if (cat_id == -1) {
                ArrayList<MovieStreamsGetterSetter> items = (ArrayList<MovieStreamsGetterSetter>) Constants.AllData.getMovieStreamsGetterSetters();
                for (int p = 0; p < items.size(); p++) {
                    MovieStreamsGetterSetter m = items.get(p);
                    String id = String.valueOf(m.getCategory_id());
                    SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                    if (!sharedPreferences.getBoolean(id, false)) {
                        movieStreamsGetterSetters.add(m);
                    }
                }
            } else if (cat_id == -2) {
                // Favourites come from the Database for this user, and each one is marked as a
                // favourite so the adapter shows that state.
                isFavs = true;
                movieStreamsGetterSetters = getDatabaseInstance().getFavMovie(userName);
                for (int k = 0; k < movieStreamsGetterSetters.size(); k++) {
                    movieStreamsGetterSetters.get(k).setFave(true);
                }
            } else if (cat_id == -3) {
                movieStreamsGetterSetters = getDatabaseInstance().getRecWatchMovie(userName);
            } else if (cat_id == -4) {
                movieStreamsGetterSetters = (ArrayList<MovieStreamsGetterSetter>) Constants.AllData.getLatestMovieStreamsGetterSetters();
            } else {
                for (MovieStreamsGetterSetter m : Constants.AllData.getMovieStreamsGetterSetters()) {
                    if (m.getCategory_id() == cat_id) {
                        movieStreamsGetterSetters.add(m);
                    }
                }
            }
        }
        // The adapter gets the list first. The saved sort is then applied in place and
        // notifyDataSetChanged redraws it, using the same three rules as the sort dialog.
        movieStreamsAdapter.setInfoList(movieStreamsGetterSetters, isFavs);
        pb_loader.setVisibility(View.GONE);
        if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Normal")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                    return Integer.compare(movie2.getStream_id(), movie1.getStream_id());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("A-Z")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                    return movie1.getName().compareTo(movie2.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        } else if (SharedPrefOthers.getLoginInstance(MovieStreamActivity.this).getUserData().getString("movieSort", "").equals("Z-A")) {
            Collections.sort(movieStreamsGetterSetters, new Comparator<MovieStreamsGetterSetter>() {
                @Override
                public int compare(MovieStreamsGetterSetter movie1, MovieStreamsGetterSetter movie2) {
                    return movie2.getName().compareToIgnoreCase(movie1.getName());
                }
            });
            movieStreamsAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapterCategory() {
        // The four virtual entries -1 to -4 always take rows 0 to 3. The real categories follow,
        // and setMovieStreams maps the negative ids to their lists.
        movieCategoryGetterSetters = new ArrayList<MovieCategoryGetterSetter>();
        movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        movieCategoryGetterSetters.add(new MovieCategoryGetterSetter(-4, "RECENTLY ADDED", 0, 0, ""));
        movieCategoryGetterSetters.addAll(Constants.AllData.getMovieCategoryGetterSetters());
        // Select the first real category whose lock flag is not set
        for (int h = 4; h < movieCategoryGetterSetters.size(); h++) {
            // The loop starts at 4 to skip the virtual rows. Example: with real categories at rows
            // 4 to 6, row 4 locked and row 5 not, the loop stops at row 5. With no real categories
            // the loop never runs and the fields keep their values, which are 0 on first use.
            UnlockedCatId = movieCategoryGetterSetters.get(h).getCategory_id();
            UnlockedCatPosition = h;
            String id = String.valueOf(UnlockedCatId);
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean(id, false)) {
                break;
            } else if (h == movieCategoryGetterSetters.size() - 1) {
                // every real category is locked: ALL is selected, and it shows no locked stream
                UnlockedCatId = -1;
                UnlockedCatPosition = 0;
            }
        }

        // The chosen position is handed to the adapter so the matching row starts out selected.
        movieCategoryAdapter = new MovieCategoryAdapter(MovieStreamActivity.this, movieCategoryGetterSetters, this, this, UnlockedCatPosition);
        CLinearLayoutManager mLayoutManager = new CLinearLayoutManager(MovieStreamActivity.this, LinearLayoutManager.VERTICAL, false);
        MovieCategoryRecyclerView.setLayoutManager(mLayoutManager);
        MovieCategoryRecyclerView.setAdapter(movieCategoryAdapter);
        MovieCategoryRecyclerView.setNestedScrollingEnabled(false);
        MovieCategoryRecyclerView.setFocusable(false);
        movieCategoryAdapter.notifyDataSetChanged();
        // Same rule as the stream grid, here for the category search bar and the first category
        // row.
        MovieCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSearchShowing) {
                    int currentPos = ((LinearLayoutManager) MovieCategoryRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentPos == 0) {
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
    }

    private void windowManger() {
        Window window = getWindow();
        // The translucent flag must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MovieStreamActivity.this, R.color.colorPrimaryDark));
        Test t = new Test();
        // "ID" is set to "1" only when both checks differ: the Test value against
        // decryptSecretValue's result, and decryptSetting's result against packageName.
        // decryptSecretValue returns an empty string on any exception.
        String os = t.getApioyudnjskjsfds(this);
        String secretValue = decryptSecretValue("hkdxDXW/zMvoPc5SzFNr+3dn7p3qMImhlBf=", "GWS3eDKYYoaZISBx");
        String configValue = decryptSetting("okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ", "GWS3eDKYYoaZISBx");
        // Both integrity checks failed: store "1" as the stored ID
        if (!configValue.equals(packageName) && !secretValue.equals(os)) {
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("ID", "" + 1).apply();
        }
    }

    @Override
    public void onSelectCategory(int cat_id, String categoryName) {
        // The loader is shown here, and setMovieStreams hides it once the list is set.
        pb_loader.setVisibility(View.VISIBLE);
        currentCatId = cat_id;
        setMovieStreams(cat_id);
    }

    @Override
    public void onAddFave(int streamId, boolean isAdd) {
        // KtUtil updates the favourite flag in the global stream list. Only the category adapter
        // is refreshed afterwards.
        KtUtil.Companion.setMoviesFav(streamId, isAdd, Constants.AllData.getMovieStreamsGetterSetters());
        movieCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This block runs only while Constants.fetch is null, once per process. It records whether
        // the device is a TV (leanback), builds Fetch with at most 3 downloads at once, and
        // applies the theme.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(MovieStreamActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            SharedPreferences sharedPreferences = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
            // themeType 0 follows the system, 1 is light with "lightImage", and any other value is
            // dark with "darkImage". Mode 0 leaves bgImage as it was.
            int mode = sharedPreferences.getInt("themeType", 0);
            if (mode == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (mode == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = sharedPreferences.getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = sharedPreferences.getString("darkImage", "default");
            }
            if (!Constants.bgImage.equals("default")) {
                // root is already set, because initiate ran in onCreate before onResume.
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        hideNavigationBar();
    }

    @Override
    public void onItemClick() {
        // Adapter callback for a stream tap. It only shows the loader.
        pb_loader.setVisibility(View.VISIBLE);
    }

    private void get_recent_movie_streams(final String emailLogin_str, final String passwordLogin_str) {
        // Sends a GET with the encoded user and password and action get_vod_latest. The results
        // replace movieStreamsGetterSetters.
        movieStreamsGetterSetters = new ArrayList<MovieStreamsGetterSetter>();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                serverApiUrl + "user=" + Uri.encode(emailLogin_str) + "&pass=" + Uri.encode(passwordLogin_str) + "&action=get_vod_latest",
                response -> {
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String catID = jsonObject.getString("category_id");
                                // Entries whose category_id is missing, empty or the text "null"
                                // are skipped. A missing required key throws JSONException, which
                                // ends parsing without updating the adapter.
                                if (catID != null && !catID.isEmpty() && !catID.equals("null")) {
                                    int num = jsonObject.getInt("num");
                                    int category_id = jsonObject.getInt("category_id");
                                    String name = jsonObject.optString("name");
                                    String stream_type = jsonObject.getString("stream_type");
                                    int stream_id = jsonObject.getInt("stream_id");
                                    String stream_icon = jsonObject.getString("stream_icon");
                                    String rating = jsonObject.optString("rating");
                                    String added = jsonObject.getString("added");
                                    String rating_5based = jsonObject.getString("rating_5based");
                                    String direct_source = jsonObject.optString("direct_source");
                                    // The id is stream id and prefId joined as text, so 42 with
                                    // prefId "1" becomes "421", parsed as 421.
                                    int updated_stream_id = Integer.parseInt(stream_id + prefId);
                                    int custom_sid = jsonObject.optInt("custom_sid");
                                    String container_extension = jsonObject.getString("container_extension");
                                    // Apostrophes are removed from names, so "Ocean's" becomes
                                    // "Oceans".
                                    if (name.contains("'")) {
                                        String nameWithoutQuotes = name.replaceAll("'", "");
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, nameWithoutQuotes, stream_type, updated_stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                    } else {
                                        movieStreamsGetterSetters.add(new MovieStreamsGetterSetter(num, name, stream_type, updated_stream_id, stream_icon, rating, rating_5based, added, category_id, container_extension, custom_sid, direct_source));
                                    }
                                    // Stops after 100 kept entries.
                                    if (movieStreamsGetterSetters.size() == 100) {
                                        break;
                                    }
                                }
                            }
                            // The adapter and loader change only if at least one entry was kept.
                            // Otherwise the loader stays as it was.
                            if (movieStreamsGetterSetters.size() > 0) {
                                movieStreamsAdapter.setInfoList(movieStreamsGetterSetters, isFavs);
                                pb_loader.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            Log.e("call111", "Exception: " + e);
                        }
                    } else {
                        Toast.makeText(MovieStreamActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    try {
                        // The first matching branch wins. Volley's NoConnectionError extends
                        // NetworkError, so it is tested first, and ConnectivityManager is then
                        // used to tell whether the device itself has no network.
                        if (error instanceof NoConnectionError) {
                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = null;
                            if (cm != null) {
                                activeNetwork = cm.getActiveNetworkInfo();
                            }
                            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("connection"))) {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof MalformedURLException) {
                            Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException ||
                                error.getCause() instanceof JSONException ||
                                error.getCause() instanceof XmlPullParserException) {
                            Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof OutOfMemoryError) {
                            Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                || error.getCause() instanceof ConnectTimeoutException
                                || error.getCause() instanceof SocketException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("Connection timed out"))) {
                            Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                    }
                });
        // 2 * 60000 gives a 120000 ms timeout for the first try, with Volley's default retry count
        // and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2 * 60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared SingeltonVolley queue. Volley delivers both callbacks on the main
        // thread, so they can show toasts and update the adapter.
        SingeltonVolley.getInstance(MovieStreamActivity.this).addToRequestQueue(strReq);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity, and finish is then called again.
        super.onBackPressed();
        finish();
    }

    @Override
    public void OnFeedbackClick(int streamId) {
        FeedbackDialog = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackDialog.setContentView(R.layout.dialog_feedback);
        // The dialog takes 99% of each screen side, so a width of 1080 gives 1069.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        FeedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackDialog.getWindow().setLayout(width, height);
        FeedbackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back closes the dialog, so one press closes it once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // On a TV the reason field is made focusable and focused so a remote can open the reasons
        // list.
        if (Constants.isRunningOnTv) {
            FeedbackDialog.findViewById(R.id.txtReason).setFocusableInTouchMode(true);
            FeedbackDialog.findViewById(R.id.txtReason).requestFocus();
        }
        FeedbackDialog.findViewById(R.id.txtReason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackReasonsDialog();
            }
        });
        FeedbackDialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read at submit time and may be empty. The reason must have been
                // picked through OnReasonClick, and it is cleared after sending.
                EditText edtQuery = FeedbackDialog.findViewById(R.id.edtQuery);
                String customMsg = edtQuery.getText().toString();
                if (feedbackReason.isEmpty()) {
                    Toast.makeText(MovieStreamActivity.this, "Please Select Reason!", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackDialog.dismiss();
                    submitFeedback(streamId, feedbackReason, customMsg);
                    feedbackReason = "";
                }
            }
        });
        FeedbackDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.dismiss();
            }
        });
        FeedbackDialog.show();
    }

    private void showFeedbackReasonsDialog() {
        FeedbackReasonsDialog = new Dialog(MovieStreamActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        FeedbackReasonsDialog.setContentView(R.layout.feedback_reasons);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        FeedbackReasonsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        FeedbackReasonsDialog.getWindow().setLayout(width, height);
        // The reasons come from Constants.MOVIES_REASONS_LIST. The adapter reports a pick through
        // OnReasonClick on this activity.
        FeedbackReasonsAdapter categoryAdapter = new FeedbackReasonsAdapter(MovieStreamActivity.this, Constants.MOVIES_REASONS_LIST,this);
        RecyclerView recyclerView = FeedbackReasonsDialog.findViewById(R.id.reasonsRecycler);
        recyclerView.setAdapter(categoryAdapter);
        FeedbackReasonsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FeedbackReasonsDialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Tapping bgView closes the list without picking a reason.
        FeedbackReasonsDialog.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackReasonsDialog.dismiss();
            }
        });
        FeedbackReasonsDialog.show();
    }

    @Override
    public void OnReasonClick(FeedbackReason reason) {
        // Writes into FeedbackDialog, which already exists because this list is opened only from
        // that dialog. The value "other" shows the free-text field, and that field is emptied on
        // every pick.
        feedbackReason = reason.getValue();
        ((TextView) FeedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        if (reason.getValue().equals("other")) {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            FeedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            FeedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) FeedbackDialog.findViewById(R.id.edtQuery)).setText("");
        FeedbackReasonsDialog.dismiss();
    }

    private void submitFeedback(int id, String reason, String custom_msg) {
        String url = SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("server_protocol", "") + "://" + SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("url", "") + ":" + SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("port", "") + "/player_api.php?username=" + Uri.encode(SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("username", "")) + "&password=" + Uri.encode(SharedPrefManager.getLoginInstance(MovieStreamActivity.this).getUserData().getString("password", "")) + "&action=feedback&reason=" + reason + "&custom_msg=" + Uri.encode(custom_msg) + "&type=movies&stream_id=" + id;
        // Sent as POST, but all parameters are in the URL and no body is set here.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // Only status "success" with a msg that is not empty and not "null"
                            // shows the server's text. Every other outcome, parse failures
                            // included, shows the same fallback toast.
                            if (status.equals("success")) {
                                if (!msg.isEmpty() && !msg.equals("null")) {
                                    Toast.makeText(MovieStreamActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.d("call", "Exception: " + e);
                            Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MovieStreamActivity.this, "Your provide use outdate version, the feedback feature not supported please contact to provide to update there software.", Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    try {
                        if (error instanceof NoConnectionError) {
                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = null;
                            if (cm != null) {
                                activeNetwork = cm.getActiveNetworkInfo();
                            }
                            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                Toast.makeText(MovieStreamActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("connection"))) {
                            Toast.makeText(MovieStreamActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof MalformedURLException) {
                            Toast.makeText(MovieStreamActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException ||
                                error.getCause() instanceof JSONException ||
                                error.getCause() instanceof XmlPullParserException) {
                            Toast.makeText(MovieStreamActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                        } else if (error.getCause() instanceof OutOfMemoryError) {
                            Toast.makeText(MovieStreamActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(MovieStreamActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                            Toast.makeText(MovieStreamActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError || error.getCause() instanceof SocketTimeoutException
                                || error.getCause() instanceof ConnectTimeoutException
                                || error.getCause() instanceof SocketException ||
                                (error.getCause() != null && error.getCause().getMessage() != null
                                        && error.getCause().getMessage().contains("Connection timed out"))) {
                            Toast.makeText(MovieStreamActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MovieStreamActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MovieStreamActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                    }
                });
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2 * 60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SingeltonVolley.getInstance(MovieStreamActivity.this).addToRequestQueue(strReq);
    }
    private String decryptSetting(String key, String value) {
        // Unlike decryptSecretValue, any exception here goes on to windowManger.
        Test t = new Test();
        return t.floccinaucinihilipilification(key, value);
    }
    private String decryptSecretValue(String key, String value) {
        Test t = new Test();
        // On any exception this returns an empty string, and windowManger then compares that with
        // the Test value.
        try {
            return t.floccinaucinihilipilification(key, value);
        } catch (Exception e) {
            return "";
        }
    }

}
