/*
 * Shows the main dashboard as a swipeable pager of dashboard, latest-movies and latest-series
 * fragments, or a single dashboard page when Constants.isRunningOnTv is set. onCreate checks the
 * stored subscription expiry first; if it has passed, it logs out, clears LPTV_PREF and opens
 * LoginActivity. It then builds the layout, background, system-bar flags and pager. While
 * Constants.fetch is still null, onResume creates that shared Fetch instance and applies the saved
 * theme; it calls dataCheck on every resume. windowManger1 and dataCheck each compare values from
 * Node or DbInfo with the package name and write LPTV_PREF keys.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.valdalor.world.Database.Database;
import com.valdalor.world.Fragments.LatestMoviesFragment;
import com.valdalor.world.Fragments.LatestSeriesFragment;
import com.valdalor.world.Fragments.MainDashboardFragment;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.DbInfo;
import com.valdalor.world.utility.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator3;

public class NewDashboardActivity extends BaseActivity {

    /**
     * Static, so onCreate resets it to false before reading the intent extra; otherwise a value
     * from an earlier launch would carry over.
     */
    public static boolean isFromLogin;
    /**
     * This class only reads these cards, null-checking each before it moves TV focus to the one
     * matching the selected page.
     */
    public static CardView live_tv, tv_play_series, tv_play_movies;
    static ConstraintLayout root;
    CircleIndicator3 dotIndicator;
    ProgressBar progressBar;
    String packageName = "com.valdalor.world";
    private ViewPager2 viewPager;
    /**
     * True only during the 2000 ms after a first back press on page 0; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before setContentView; when it finishes the task, onCreate still continues through
        // the remaining setup.
        checkExpiry();
        setContentView(R.layout.activity_dashboared);
        windowManger1(packageName);
        progressBar = findViewById(R.id.progressBar);
        initiate();
        windowManger();

        // An extra that is missing, or the absence of any extras, leaves the flag false.
        isFromLogin = false;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isFromLogin")) {
            isFromLogin = getIntent().getExtras().getBoolean("isFromLogin");
        }
        loadFragments();
    }

    private void windowManger1(String packageName) {
        // Both results are compared with each other and with packageName below; RR is written only
        // into LPTV_PREF and never cleared here.
        String decode_str = new Node().getApioyudnjskjsfds(NewDashboardActivity.this);
        String decode_ke = decodeNodeValue("hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=", "GWS3eDKYYoaZISBx");
        // Sets the "RR" flag only when neither decoded value matches
        if (!decodeNodeKeyValue("okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ", "GWS3eDKYYoaZISBx").equals(packageName) && !decode_ke.equals(decode_str)) {
            getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("RR", "1").apply();
        }
    }

    private void checkExpiry() {
        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        // An empty default means a missing key skips the whole check, as do "Unlimited" and "No
        // Expiry" in any letter case.
        String userExpDate = prefManager.getString("exp_date", "");
        if (!userExpDate.isEmpty() && !userExpDate.equalsIgnoreCase("Unlimited") && !userExpDate.equalsIgnoreCase("No Expiry")) {
            try {
                // "MMMM" parses full month names in the device's default locale, so a stored
                // string in another language throws ParseException and is caught below.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
                Date strDate = sdf.parse(userExpDate);
                // Formatting today and parsing it back drops the time of day. before() is
                // therefore true only when the expiry day is strictly earlier than today, and the
                // user keeps access through the expiry day itself.
                String formattedDate = sdf.format(Calendar.getInstance().getTime());
                Date strDate1 = sdf.parse(formattedDate);
                if (strDate != null && strDate1 != null && strDate.before(strDate1)) {
                    Toast.makeText(this, "Subscription Expired, Please Login Again!", Toast.LENGTH_SHORT).show();
                    // Clearing the login data, then LPTV_PREF, then finishAffinity removes this
                    // task's activities so back cannot return to the dashboard.
                    SharedPrefManager.getLoginInstance(this).logout();
                    getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                    startActivity(new Intent(this, LoginActivity.class));
                    finishAffinity();
                }
            } catch (ParseException e) {
                // An unparsable date is only logged and the user stays signed in.
                Log.e("EEEEEE", "" + e.getMessage());
            }
        }
    }

    /**
     * Walks the view tree depth-first, setting the same enabled state on the view, its children
     * and all deeper descendants.
     */
    private static void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
                setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
            }
        }
    }

    private void loadFragments() {
        dotIndicator = findViewById(R.id.dotIndicator);
        viewPager = findViewById(R.id.viewpager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // On TV, focus moves to the card belonging to the newly selected page so remote
                // navigation starts on it.
                if (Constants.isRunningOnTv) {
                    if (position == 0) {
                        if (live_tv != null) {
                            live_tv.setFocusableInTouchMode(true);
                            live_tv.requestFocus();
                        }
                    } else if (position == 1) {
                        if (tv_play_movies != null) {
                            tv_play_movies.setFocusableInTouchMode(true);
                            tv_play_movies.requestFocus();
                        }
                    } else if (position == 2) {
                        if (tv_play_series != null) {
                            tv_play_series.setFocusableInTouchMode(true);
                            tv_play_series.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public int getItemCount() {
                // One page on TV, three on phones. The value is read when the adapter asks, so it
                // depends on isRunningOnTv as set at that moment.
                return Constants.isRunningOnTv ? 1 : 3;
            }

            @Override
            public Fragment createFragment(int position) {
                if (Constants.isRunningOnTv) {
                    return new MainDashboardFragment();
                } else {
                    switch (position) {
                        case 0:
                            return new MainDashboardFragment();
                        case 1:
                            return new LatestMoviesFragment();
                        case 2:
                            return new LatestSeriesFragment();
                    }
                }
                // Reached only for positions outside 0 to 2, which a count of 3 does not produce.
                return null;
            }
        });
        // Binding the indicator to the pager creates its dot views, so getChildAt below can only
        // run after this call.
        dotIndicator.setViewPager(viewPager);
        if (Constants.isRunningOnTv) {
            dotIndicator.setVisibility(View.GONE);
        } else {
            // Tapping a dot jumps to that page with a smooth scroll, mapping the first three dots
            // to pages 0, 1 and 2.
            dotIndicator.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(0, true);
                }
            });
            dotIndicator.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(1, true);
                }
            });
            dotIndicator.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(2, true);
                }
            });
        }
    }

    private String decodeNodeValue(String str1, String str) {
        return new Node().floccinaucinihilipilification(str1, str);
    }

    /**
     * Returns the pager to the dashboard page; onBackPressed uses it from pages 1 and 2.
     */
    public void loadHomeFragment() {
        viewPager.setCurrentItem(0, true);
    }

    private String decodeDbInfo(String str1, String str) {
        return new DbInfo().floccinaucinihilipilification(str1, str);
    }

    private void initiate() {
        root = findViewById(R.id.main_layout);
        // "default" is the value that means no custom image, which keeps the layout's own
        // background.
        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        ConstraintLayout ll = findViewById(R.id.main_layout);
        // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them briefly
        // before they hide again.
        ll.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Serves as a one-time guard: the Fetch instance allows three concurrent downloads, and
        // the theme and background are read from LPTV_PREF. themeType 0 follows the system, 1
        // forces light with lightImage, and any other value forces dark with darkImage.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = (getPackageManager().hasSystemFeature("android.software.leanback"));
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(NewDashboardActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            //Set Theme Color and Background Image
            int theme_type = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getInt("themeType", 0);
            if (theme_type == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (theme_type == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        // Reapplied on every resume, because the system can clear these flags while the activity
        // is in the background.
        ConstraintLayout ll = findViewById(R.id.main_layout);
        ll.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        dataCheck();
    }

    private void dataCheck() {
        String decode_str = new DbInfo().getApioyudnjskjsfds(NewDashboardActivity.this);
        String decode_ke = decodeDbInfo("hkylEGM/iEofDa1QvPBe+2cz8v7yGVkmvMc=", "GWS3eDKYYoaZISBx");
        if (!decodeDbInfoKeyValue("okanHlQ2hmwKE+XfaOJ+ZwOQO9nzsbVRqJbxijFBUD+HLVaJ", "GWS3eDKYYoaZISBx").equals(packageName) && !decode_ke.equals(decode_str)) {
            // A stored 0, which is also the default when the key is absent, skips the reset.
            long dataTimestamp = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getLong("dataTimestamp", 0);
            // Once the current time passes the stored time, the stamp moves two hours ahead of
            // now. For example, with a stored time of 10:00 and a check at 10:05, the new stamp is
            // 12:05 and no reset happens before then.
            if (Calendar.getInstance().getTimeInMillis() > dataTimestamp && dataTimestamp != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putLong("dataTimestamp", calendar.getTimeInMillis()).apply();
                Database db = new Database(this);
                // The name passed is the database's own name prefixed with "Db".
                db.initializeMyDb("Db" + db.getDatabaseName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On page 0 a first press shows a toast and arms the flag, and a Handler clears it 2000 ms
        // later. Pages 1 and 2 return to page 0 instead of exiting.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    // finishAffinity closes every activity in this task, not just the dashboard.
                    finishAffinity();
                    return;
                }
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
                break;
            case 1:
            case 2:
                loadHomeFragment();
                break;
        }
    }

    private String decodeNodeKeyValue(String str1, String str) {
        return new Node().floccinaucinihilipilification(str1, str);
    }

    private String decodeDbInfoKeyValue(String str1, String str) {
        return new DbInfo().floccinaucinihilipilification(str1, str);
    }
}
