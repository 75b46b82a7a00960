package com.valdalor.world.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;
import com.valdalor.world.utility.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens parental control, the external players and the TV guide import, and sets the player for
 * live, movies and series, the stream format, the guide's time shift and the theme. Each setting
 * button steps to the next value and saves it at once.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Stepped through in this order. An empty or unknown stored format steps to "native" first.
     */
    private static final String[] STREAM_FORMATS = {"native", ".ts", ".m3u8"};
    // The guide reads the shift as "GMT" + value.
    private static final String[] TIME_SHIFTS = {"-2", "-1", "0", "+1", "+2"};
    /**
     * Indexed by the stored themeType. The theme button keeps that value within 0..2 by taking it
     * modulo this length, so the order here must match the 0/1/2 meaning.
     */
    private static final String[] THEMES = {"System default", "Light", "Dark"};

    Button btnPlayerLive, btnPlayerMovie, btnPlayerSeries, btnStreamFormat, btnTimeShift, btnTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // Must come before SetListener, which attaches listeners to the buttons this fills.
        initiate();
        SetListener();
    }

    /**
     * The values are shown again on every resume, so a player added or removed meanwhile is seen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showValues();
    }

    private void initiate() {
        btnPlayerLive = findViewById(R.id.btn_player_live);
        btnPlayerMovie = findViewById(R.id.btn_player_movie);
        btnPlayerSeries = findViewById(R.id.btn_player_series);
        btnStreamFormat = findViewById(R.id.btn_stream_format);
        btnTimeShift = findViewById(R.id.btn_time_shift);
        btnTheme = findViewById(R.id.btn_theme);
    }

    private void SetListener() {
        findViewById(R.id.btn_parental_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, ParentalControlActivity.class));
            }
        });
        // The added players' screen lists them and its last tile opens the picker of installed
        // players.
        findViewById(R.id.btn_external_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AddedExternalPlayerActivity.class));
            }
        });
        findViewById(R.id.btn_import_epg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, NewImportEpgActivity.class));
            }
        });
        btnPlayerLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player list is rebuilt on every click, so a player removed since then is no
                // longer offered. A saved name that is no longer listed steps to "Build-In
                // Player".
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerLive(next(playerNames(), others().getString("liveValue", "")));
                showValues();
            }
        });
        btnPlayerMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerMovie(next(playerNames(), others().getString("movieValue", "")));
                showValues();
            }
        });
        btnPlayerSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefOthers.getLoginInstance(SettingActivity.this).savePlayerSeries(next(playerNames(), others().getString("seriesValue", "")));
                showValues();
            }
        });
        btnStreamFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefOthers.getLoginInstance(SettingActivity.this).saveStreamFormat(next(STREAM_FORMATS, others().getString("StreamFormat", "")));
                showValues();
            }
        });
        btnTimeShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing shift reads as "0", so the first click gives "+1". "+2" wraps back to
                // "-2".
                SharedPrefOthers.getLoginInstance(SettingActivity.this).setTimeShiftEPG(next(TIME_SHIFTS, others().getString("setTimeShiftEPG", "0")));
                showValues();
            }
        });
        // The screens read themeType when the app starts: 0 follows the system, 1 light, 2 dark.
        btnTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // Stored in LPTV_PREF, not in the settings file the other buttons use. For
                // example, 2 becomes (2 + 1) % 3 = 0, back to the system default.
                pref.edit().putInt("themeType", (pref.getInt("themeType", 0) + 1) % THEMES.length).apply();
                showValues();
            }
        });
    }

    private SharedPreferences others() {
        return SharedPrefOthers.getLoginInstance(this).getUserData();
    }

    /**
     * The built-in player and the added external players, by the names the players' readers match.
     */
    private String[] playerNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("Build-In Player");
        for (AppInfo appInfo : new Database(this).getAllPlayer()) {
            names.add(appInfo.getAppName());
        }
        return names.toArray(new String[0]);
    }

    /**
     * The value after current, or the first one when current is not among the values.
     */
    private static String next(String[] values, String current) {
        // indexOf gives -1 for a value not in the list, and -1 + 1 = 0 picks the first value. The
        // last value wraps to index 0 too. values must not be empty; playerNames always holds at
        // least the built-in entry.
        return values[(Arrays.asList(values).indexOf(current) + 1) % values.length];
    }

    private void showValues() {
        btnPlayerLive.setText("Live player: " + others().getString("liveValue", ""));
        btnPlayerMovie.setText("Movie player: " + others().getString("movieValue", ""));
        btnPlayerSeries.setText("Series player: " + others().getString("seriesValue", ""));
        btnStreamFormat.setText("Stream format: " + others().getString("StreamFormat", ""));
        btnTimeShift.setText("TV guide time shift: " + others().getString("setTimeShiftEPG", "0"));
        // Reads the same LPTV_PREF key that the theme button writes.
        btnTheme.setText("Theme: " + THEMES[getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0)]);
    }
}
