/*
 * Shows the details of one series, taken from the static infoList that SeriesAdapter holds. From
 * here the user can open the series' seasons or episodes, or toggle it as a favourite. The entry
 * is picked by the "position" extra, while the favourite check compares the "series_id" extra with
 * the favourites stored in Database for the logged-in user. initiate fills the text, cover and
 * favourite state once; onResume re-reads the extras and the list and works out the favourite
 * state again. The label of the add/remove button is the state that the toggle reads.
 */
package com.valdalor.world.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.valdalor.world.Adapter.SeriesAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.SeriesStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailActivity extends BaseActivity {


    ImageView iv_favourite, iv_movie_image;

    TextView tv_readmore, tv_readmore_genre, seriesName, tv_director_info, tv_release_date_info, tv_movie_duration_info, tv_genre_info, tv_cast_info, tv_watch_trailer, tvEpisode, tvAddToFavorite, tvSeason;
    RatingBar rating;
    ProgressBar tv_detail_ProgressBar;
    SharedPreferences prefManager;
    /**
     * userName keys every favourites read and write; initiate reads it from the login preferences,
     * with "" when it is missing, before the first onResume.
     */
    String userName, password, name = "";
    /**
     * position indexes the shared series list; streamID is only compared with the ids of the
     * stored favourites.
     */
    int streamID, position;
    /**
     * After initiate this points at the adapter's static list itself, not a copy, so setFave on an
     * entry changes the object that the list holds.
     */
    List<SeriesStreamsGetterSetter> seriesStreamsGetterSetters = new ArrayList<>();

    LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView. initiate needs the inflated
        // views, and SetListener uses the views that initiate binds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_detail);
        windowManger();
        initiate();
        SetListener();

    }

    private void SetListener() {
        // Each handler reads the entry at position when it is clicked, so it uses whatever the
        // shared list holds at that moment.
        tvSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The season screen receives the series id, name, cover and category id of the
                // selected entry.
                Intent seasonIntent = new Intent(SeriesDetailActivity.this, SeasonActivity.class);
                seasonIntent.putExtra("seriesID", seriesStreamsGetterSetters.get(position).getSeries_id());
                seasonIntent.putExtra("name", seriesStreamsGetterSetters.get(position).getName());
                seasonIntent.putExtra("cover", seriesStreamsGetterSetters.get(position).getCover());
                seasonIntent.putExtra("catId", seriesStreamsGetterSetters.get(position).getCategory_id());

                startActivity(seasonIntent);
            }
        });

        tvEpisode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent episodeIntent = new Intent(SeriesDetailActivity.this, EpisodeActivity.class);
                // The episode screen is opened with a fixed season value of 500 and the key
                // "series", along with the series name and id.
                episodeIntent.putExtra("season", 500);
                episodeIntent.putExtra("key", "series");
                episodeIntent.putExtra("name", seriesStreamsGetterSetters.get(position).getName());
                episodeIntent.putExtra("seriesID", seriesStreamsGetterSetters.get(position).getSeries_id());
                startActivity(episodeIntent);
            }
        });

        tvAddToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current label picks the action. The add label stores the series and switches
                // the label to remove; the remove label deletes it and switches back. A label that
                // matches neither string does nothing.
                if (tvAddToFavorite.getText().toString().equals(getResources().getString(R.string.add_to_favourite))) {

                    Database database = new Database(SeriesDetailActivity.this);
                    // The stored record copies the selected entry's fields and adds userName; the
                    // favourite is filed under userName.
                    database.addFavSeries(new SeriesStreamsGetterSetter(
                            seriesStreamsGetterSetters.get(position).getNum(),
                            seriesStreamsGetterSetters.get(position).getName(),
                            seriesStreamsGetterSetters.get(position).getSeries_id(),
                            seriesStreamsGetterSetters.get(position).getCover(),
                            seriesStreamsGetterSetters.get(position).getPlot(),
                            seriesStreamsGetterSetters.get(position).getCast(),
                            userName,
                            seriesStreamsGetterSetters.get(position).getGenre(),
                            seriesStreamsGetterSetters.get(position).getReleaseDate(),
                            seriesStreamsGetterSetters.get(position).getLast_modified(),
                            seriesStreamsGetterSetters.get(position).getRating(),
                            seriesStreamsGetterSetters.get(position).getRating_5based(),
                            seriesStreamsGetterSetters.get(position).getBackdrop_path(),
                            seriesStreamsGetterSetters.get(position).getYoutube_trailer(),
                            seriesStreamsGetterSetters.get(position).getEpisode_run_time(),
                            seriesStreamsGetterSetters.get(position).getCategory_id()
                    ), userName);
                    // The in-memory flag is updated as well, so the shared list agrees with the
                    // database without a reload.
                    seriesStreamsGetterSetters.get(position).setFave(true);
                    Toast.makeText(SeriesDetailActivity.this, "Add from favorites", Toast.LENGTH_SHORT).show();

                    iv_favourite.setVisibility(View.VISIBLE);
                    tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
                } else if (tvAddToFavorite.getText().toString().equals(getResources().getString(R.string.remove_from_favourite))) {
                    Database database = new Database(SeriesDetailActivity.this);
                    // Removal matches on the series id and user name only.
                    database.RemoveFavSeries(seriesStreamsGetterSetters.get(position).getSeries_id(), userName);

                    Toast.makeText(SeriesDetailActivity.this, "Remove from favorites", Toast.LENGTH_SHORT).show();
                    iv_favourite.setVisibility(View.GONE);
                    seriesStreamsGetterSetters.get(position).setFave(false);
                    tvAddToFavorite.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
        });


    }

    private void initiate() {
        root = findViewById(R.id.main_layout);

        if (!Constants.bgImage.equals("default")) {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Both extras default to 0, so a missing "position" shows the first entry of the shared
        // list.
        position = getIntent().getIntExtra("position", 0);
        streamID = getIntent().getIntExtra("series_id", 0);
        // The list is not fetched here: SeriesAdapter must already have filled it, and position
        // must fall inside it, or the get calls below throw.
        seriesStreamsGetterSetters = SeriesAdapter.infoList;
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");

        seriesName = findViewById(R.id.tv_movie_name);
        tv_detail_ProgressBar = findViewById(R.id.tv_detail_ProgressBar);
        tv_watch_trailer = findViewById(R.id.tv_watch_trailer);

        // Views are bound to these ids as the layout defines them: tvEpisode to tv_play, tvSeason
        // to tv_add_to_fav and tvAddToFavorite to tv_detail_back_btn.
        tvEpisode = findViewById(R.id.tv_play);
        tvSeason = findViewById(R.id.tv_add_to_fav);
        tvAddToFavorite = findViewById(R.id.tv_detail_back_btn);

        tv_director_info = findViewById(R.id.tv_director_info);
        tv_release_date_info = findViewById(R.id.tv_release_date_info);
        tv_movie_duration_info = findViewById(R.id.tv_movie_duration_info);
        tv_genre_info = findViewById(R.id.tv_genre_info);
        tv_readmore_genre = findViewById(R.id.tv_readmore_genre);
        tv_cast_info = findViewById(R.id.tv_cast_info);
        tv_readmore = findViewById(R.id.tv_readmore);
        iv_favourite = findViewById(R.id.iv_favourite);
        iv_movie_image = findViewById(R.id.iv_movie_image);
        rating = findViewById(R.id.rating);

        seriesName.setText(seriesStreamsGetterSetters.get(position).getName());

        Glide.with(this).load(seriesStreamsGetterSetters.get(position).getCover())
                .placeholder(R.drawable.noposter)
                .into(iv_movie_image);

        // An empty cast, director, genre or release date is shown as "N/A"; the same rule is
        // repeated for all four fields.
        if (seriesStreamsGetterSetters.get(position).getCast().isEmpty()) {
            tv_cast_info.setText("N/A");
        } else {
            tv_cast_info.setText(seriesStreamsGetterSetters.get(position).getCast());
        }

        if (seriesStreamsGetterSetters.get(position).getDirector().isEmpty()) {
            tv_director_info.setText("N/A");
        } else {
            tv_director_info.setText(seriesStreamsGetterSetters.get(position).getDirector());
        }

        if (seriesStreamsGetterSetters.get(position).getGenre().isEmpty()) {
            tv_genre_info.setText("N/A");
        } else {
            tv_genre_info.setText(seriesStreamsGetterSetters.get(position).getGenre());
        }

        if (seriesStreamsGetterSetters.get(position).getReleaseDate().isEmpty()) {
            tv_release_date_info.setText("N/A");
        } else {
            tv_release_date_info.setText(seriesStreamsGetterSetters.get(position).getReleaseDate());
        }


        // The details come from memory, so the progress bar is hidden as soon as they are set.
        tv_detail_ProgressBar.setVisibility(View.GONE);


        // Sets the first favourite state; onResume works it out again right after creation.
        Database database = new Database(SeriesDetailActivity.this);
        List<SeriesStreamsGetterSetter> list = database.getFavSeries(userName);
        for (int i = 0; i < list.size(); i++) {

            if (streamID == list.get(i).getSeries_id()) {
                iv_favourite.setVisibility(View.VISIBLE);
                tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
            } else {
                iv_favourite.setVisibility(View.GONE);
                tvAddToFavorite.setText(getResources().getString(R.string.add_to_favourite));
            }


        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same one-time shared setup as the recording screen, skipped once Constants.fetch is
        // set. Theme 0 follows the system, 1 forces light with "lightImage", and any other value
        // forces dark with "darkImage".
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            SharedPreferences sp = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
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
            // root is already bound, because initiate ran in onCreate.
            if (!Constants.bgImage.equals("default")) {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }
        }
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        // The immersive sticky full-screen flags are applied on each resume, not only at creation.
        int currentVisibility =

                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mainLayout.setSystemUiVisibility(currentVisibility);


        // The extras and the shared list are read again so that the favourite check below uses
        // current values; the new ArrayList is replaced at once by the adapter's list.
        position = getIntent().getIntExtra("position", 0);
        streamID = getIntent().getIntExtra("series_id", 0);
        seriesStreamsGetterSetters = new ArrayList<>();
        seriesStreamsGetterSetters = SeriesAdapter.infoList;
        Database database = new Database(SeriesDetailActivity.this);
        // userName is the value initiate read; it is not read again on resume.
        List<SeriesStreamsGetterSetter> list = database.getFavSeries(userName);
        // The state is reset to "add" first, and any match switches it to favourite, so a series
        // removed while this screen was in the background shows as not favourite.
        iv_favourite.setVisibility(View.GONE);
        tvAddToFavorite.setText(getResources().getString(R.string.add_to_favourite));
        for (int i = 0; i < list.size(); i++) {
            if (streamID == list.get(i).getSeries_id()) {
                iv_favourite.setVisibility(View.VISIBLE);
                tvAddToFavorite.setText(getResources().getString(R.string.remove_from_favourite));
            }

        }
    }

    /**
     * Opaque status bar painted with colorPrimaryDark. The translucent flag is cleared and the
     * flag that draws system bar backgrounds is added so that setStatusBarColor applies.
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
}
