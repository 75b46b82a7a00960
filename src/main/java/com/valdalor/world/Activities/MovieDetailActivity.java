/*
 * Shows one movie's details and lets the user play it, download it or mark it as a favourite. The
 * movie comes from MovieStreamsAdapter.infoList at the intent's "position", while the intent's
 * "streamID" drives the Volley detail request and the favourite lookup. Server address and
 * credentials are read once in initiate and reused to build both the detail URL and the stream
 * URL. Play and Download check a provider flag and, where needed, the shared Fetch instance in
 * Constants for active downloads before playMovie or the download dialog runs. Constants.fetch is
 * created on first use by whichever method reaches it first, always with a three-download limit.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Context;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.valdalor.world.R;
import com.valdalor.world.Adapter.MovieStreamsAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.valdalor.world.utility.Infoo;
import com.valdalor.world.utility.KtUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import eightbitlab.com.blurview.BlurAlgorithm;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One screen per movie; every later step reads position, streamID and the login fields that
 * initiate fills, so initiate must run before any of them.
 */
public class MovieDetailActivity extends BaseActivity {
    TextView tv_director_info ,MovieName;
    TextView tv_release_date_info,tv_movie_info,tv_movie_duration_info;
    TextView tv_genre_info,tv_cast_info;
    ProgressBar tv_detail_ProgressBar;
    ImageView iv_favourite,iconFavorite,iconNotFavorite;
    ImageView iv_movie_image,coverImage,coverImageShadow;
    Target coverTarget;
    SharedPreferences prefManager;
    CardView tvPlay,tvDownload;
    RatingBar rating;
    /**
     * Server and login values copied from the login preferences in initiate; an absent key leaves
     * an empty string, which then shows up directly in the built URLs.
     */
    String userName,password,url,port,server_protocol;
    /**
     * Replaced in initiate and onResume by the adapter's shared list, so list changes made
     * elsewhere are seen here and favourite toggles write into that shared list.
     */
    List<MovieStreamsGetterSetter> movieStreamsGetterSetters = new ArrayList<>();
    /**
     * Index into movieStreamsGetterSetters for the shown movie; it defaults to 0 when the intent
     * carries no "position".
     */
    int position;
    ImageView logo;
    BlurView headBlur;
    LinearLayout root;
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    private Database database;
    LinearLayout btnBack;
    /**
     * Kept as a field so the button listeners created inside showDownloadAlertDialogue can dismiss
     * the same dialog.
     */
    Dialog downloadAlertDialog;
    /**
     * Stream id used for the detail request and for matching favourites; it comes from the intent
     * separately from position and defaults to 0.
     */
    int streamID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initiate, because initiate looks up every view by id.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie_details);

        // The detail screen relies on all three category lists in Constants.AllData; if any of
        // them is empty, control goes to SplashActivity with isFromLogin set and the whole task is
        // finished.
        if (Constants.AllData.getLiveCategoryGetterSetters().isEmpty()||
                Constants.AllData.getMovieCategoryGetterSetters().isEmpty()||
                Constants.AllData.getSeriesCategoryGetterSetters().isEmpty())
        {
            Intent i=new Intent(this, SplashActivity.class);
            i.putExtra("isFromLogin",true);
            startActivity(i);
            finishAffinity();
        }

        windowManger();
        database = new Database(MovieDetailActivity.this);
        initiate();
        // The detail request is sent only after initiate has filled the server fields and
        // streamID, since all of them go into the request URL.
        get_movie_Detail(userName,password,streamID);
        // Listeners are attached after initiate because they use views and favourite icons that
        // initiate looks up.
        SetListener();
        // On a leanback device the Play card must accept focus in touch mode so that the
        // requestFocus call below actually gives it focus.
        if (Constants.isRunningOnTv)
        tvPlay.setFocusableInTouchMode(true);

        tvPlay.requestFocus();
    }
    /**
     * Text read from the "UUU" preference in initiate and inserted between the stream id and the
     * extension in each movie URL.
     */
    String numm="";

    /**
     * Picks the blur backend by API level: RenderEffectBlur from Android 12 (API 31, S) upward,
     * and RenderScriptBlur on older devices.
     */
    private BlurAlgorithm getBlurAlgorithm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new RenderEffectBlur();
        } else {
            return new RenderScriptBlur(this);
        }
    }

    /**
     * Modal notice shown instead of play or download when the stored provider flag is "0"; both
     * buttons only close it.
     */
    private void showUnknownProviderDialog() {
        Dialog alertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);
        // The dialog takes 95% of each screen dimension, truncated to int; a 1080 by 1920 screen
        // gives 1026 by 1824 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        // Not cancelable, so the only way to close it is one of the two buttons.
        alertDialog.setCancelable(false);

        TextView alertText = alertDialog.findViewById(R.id.txtMessage);
        Button btn_yes = alertDialog.findViewById(R.id.btn_yes);
        Button btn_no = alertDialog.findViewById(R.id.btn_no);
        alertText.setText("Your Provider has not provided official app. Please contact to your service provider.");
        btn_yes.setText("Ok");
        btn_no.setText("Cancel");
        alertDialog.show();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before a download and starts it only when the user presses yes.
     */
    private void showDownloadAlertDialogue() {
        SharedPreferences loginPreferencesSharedPref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // The "path" preference defaults to "phone" and is passed on to downloadVideo as location.
        String location = loginPreferencesSharedPref.getString("path", "phone");

        downloadAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        downloadAlertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int) (getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int) (getResources().getDisplayMetrics().heightPixels*0.95);
        downloadAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        downloadAlertDialog.getWindow().setLayout(width, height);
        downloadAlertDialog.setCancelable(false);
        Button btn_yes = downloadAlertDialog.findViewById(R.id.btn_yes);
        Button btn_no = downloadAlertDialog.findViewById(R.id.btn_no);

        downloadAlertDialog.show();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAlertDialog.dismiss();
                String movieUrl = server_protocol+"://"+url+":"+port+"/movie/"+userName+"/"+password+"/"+movieStreamsGetterSetters.get(position).getStream_id() + numm+"."+movieStreamsGetterSetters.get(position).getContainer_extension();
                downloadVideo(location, movieUrl, movieStreamsGetterSetters.get(position));
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAlertDialog.dismiss();
            }
        });
    }

    /**
     * Sets up the blurred header over root, so root must be assigned before this runs; initiate
     * assigns it first.
     */
    private void setUpBlurView() {
        Infoo infoo = new Infoo();
        infoo.ldiufsdhfidfjosdfudsfdsfdofidinsudd(this,"com.valdalor.world");

        headBlur = findViewById(R.id.rl_settings);

        // The window background is drawn as the base of each blurred frame, which keeps
        // see-through parts of root from blurring into empty pixels.
        Drawable windowBackground = getWindow().getDecorView().getBackground();
        BlurAlgorithm algorithm = getBlurAlgorithm();
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    /**
     * Queues one movie download in the shared Fetch instance and shows the progress bar until
     * Fetch accepts or rejects it.
     */
    private void downloadVideo(String location, String url, MovieStreamsGetterSetter movie) {
        tv_detail_ProgressBar.setVisibility(View.VISIBLE);
        // The category id is turned into a name through the movie category list, and that name
        // becomes the last folder of the save path.
        String category = KtUtil.Companion.getMovieCatName(movie.getCategory_id(), Constants.AllData.getMovieCategoryGetterSetters());
        String mediaPath;
        // The relative path is /<app name>/Movies/<category>; the app name here is also what
        // isAnythingDownloading looks for in stored file paths.
        mediaPath = "/" + getString(R.string.app_name) + "/Movies/" + category;

        // The folder sits under the app's own external Downloads directory, so the files are
        // removed together with the app.
        String filepath=getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mediaPath;

        File myNewFolder = new File(filepath);
        if (!myNewFolder.exists()) {
            try {
                new File(filepath).mkdir();
            } catch (Exception e) {
                Log.e("CHECKING2", e.getMessage());
            }
        }
        // The file is named after the stream id and extension, for example
        // .../Movies/Action/123.mkv for stream 123 with extension mkv, so a second download of the
        // same movie targets the same file.
        String file = "file://" + filepath + "/" + movie.getStream_id() + "." + movie.getContainer_extension();
        // Trimmed so that stray whitespace from stored server values does not end up in the
        // request URL.
        Request request = new Request(url.trim(), file);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        // Creates the shared Fetch on first use and records the fragment manager and the leanback
        // check in Constants along the way; both branches then queue the same request with the
        // same callbacks.
        if (Constants.fetch==null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            PackageManager pm = getPackageManager();
            Constants.isRunningOnTv = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(MovieDetailActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // On success the user is sent to DownloadedMoviesActivity; on failure the spinner is
            // hidden and a toast is shown, and nothing is retried.
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
                tv_detail_ProgressBar.setVisibility(View.GONE);
                startActivity(new Intent(this,DownloadedMoviesActivity.class));
            }, error -> {
                tv_detail_ProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        } else {
            Constants.fetch.enqueue(request, updatedRequest -> {
                Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
                tv_detail_ProgressBar.setVisibility(View.GONE);
                startActivity(new Intent(this,DownloadedMoviesActivity.class));
            }, error -> {
                tv_detail_ProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Gate run before play or download: it reads every download known to Fetch and continues only
     * if none of this app's downloads blocks the action; isDownload picks the action that runs
     * after the check.
     */
    private void isAnythingDownloading(boolean isDownload) {
        if (Constants.fetch==null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            PackageManager pm = getPackageManager();
            Constants.isRunningOnTv = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(MovieDetailActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // getDownloads answers through a callback, so the check and the action that follows
            // run later and not before this method returns.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> fetchMovies) {
                    for (int i = 0; i < fetchMovies.size(); i++) {
                        // A queued or downloading file whose path contains the app name blocks
                        // both actions; the return leaves the callback, so neither the dialog nor
                        // playback starts.
                        if (fetchMovies.get(i).getStatus() == Status.QUEUED || fetchMovies.get(i).getStatus() == Status.DOWNLOADING) {
                            if (fetchMovies.get(i).getFile() != null) {
                                if (fetchMovies.get(i).getFile().contains(getString(R.string.app_name))) {
                                    Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (fetchMovies.get(i).getStatus() == Status.PAUSED) {
                            // A paused download blocks only a new download; for example, with one
                            // paused file under the app folder, Play still proceeds while Download
                            // shows the wait toast.
                            if (isDownload) {
                                if (fetchMovies.get(i).getFile() != null) {
                                    if (fetchMovies.get(i).getFile().contains(getString(R.string.app_name))) {
                                        Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when no download blocked the action above.
                    if (isDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        } else {
            // Same check as the branch above, run against the Fetch instance that already exists.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> fetchMovies) {
                    for (int i = 0; i < fetchMovies.size(); i++) {
                        if (fetchMovies.get(i).getStatus() == Status.QUEUED || fetchMovies.get(i).getStatus() == Status.DOWNLOADING) {
                            if (fetchMovies.get(i).getFile() != null) {
                                if (fetchMovies.get(i).getFile().contains(getString(R.string.app_name))) {
                                    Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (fetchMovies.get(i).getStatus() == Status.PAUSED) {
                            if (isDownload) {
                                if (fetchMovies.get(i).getFile() != null) {
                                    if (fetchMovies.get(i).getFile().contains(getString(R.string.app_name))) {
                                        Toast.makeText(MovieDetailActivity.this, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    if (isDownload) {
                        showDownloadAlertDialogue();
                    } else {
                        playMovie();
                    }
                }
            });
        }
    }

    /**
     * Wires Download, Play and the two favourite icons; the two favourite icons swap visibility so
     * that only one of them shows at a time.
     */
    private void SetListener() {
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                // The flag defaults to "1", so a missing preference counts as a valid provider.
                if (pref.getString("isProviderValid", "1").equals("0"))
                {
                    showUnknownProviderDialog();
                }
                else {
                    // Download always goes through the active-download check first.
                    isAnythingDownloading(true);
                }
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                if (pref.getString("isProviderValid", "1").equals("0"))
                {
                    showUnknownProviderDialog();
                }
                else {
                    // With more than one allowed connection, playback skips the download check;
                    // with one, a running download would compete for that connection, so it is
                    // checked first. The stored value must be a decimal integer string, because
                    // parseInt throws otherwise.
                    if (Integer.parseInt(SharedPrefManager.getLoginInstance(MovieDetailActivity.this).getUserData().getString("max_connections", "1")) > 1) {
                        playMovie();
                    } else {
                        isAnythingDownloading(false);
                    }
                }
            }
        });
        iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the favourite by stream id for the current user only, then updates the
                // in-memory entry so the shared list matches the database.
                new Database(MovieDetailActivity.this).RemoveFavMovie(movieStreamsGetterSetters.get(position).getStream_id(), userName);
                Toast.makeText(MovieDetailActivity.this, "Removed from favorites", Toast.LENGTH_SHORT).show();

                iv_favourite.setVisibility(View.GONE);
                movieStreamsGetterSetters.get(position).setFave(false);
                iconNotFavorite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.GONE);
            }
        });

        iconNotFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a new entry built from the shown movie's fields, tagged with userName so
                // that favourites stay separate for each account.
                new Database(MovieDetailActivity.this).addFavMovie(new MovieStreamsGetterSetter(movieStreamsGetterSetters.get(position).getNum(), movieStreamsGetterSetters.get(position).getName(), movieStreamsGetterSetters.get(position).getStream_type(), movieStreamsGetterSetters.get(position).getStream_id(), movieStreamsGetterSetters.get(position).getStream_icon(), movieStreamsGetterSetters.get(position).getRating(), movieStreamsGetterSetters.get(position).getRating_5based(), movieStreamsGetterSetters.get(position).getAdded(), movieStreamsGetterSetters.get(position).getCategory_id(), movieStreamsGetterSetters.get(position).getContainer_extension(), movieStreamsGetterSetters.get(position).getCustom_sid(), userName), userName);
                movieStreamsGetterSetters.get(position).setFave(true);
                Toast.makeText(MovieDetailActivity.this, "Added to favorites", Toast.LENGTH_SHORT).show();

                iv_favourite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts playback with either the built-in player or the external player app whose name is
     * saved in the "movieValue" preference.
     */
    private void playMovie() {
        if(SharedPrefOthers.getLoginInstance(MovieDetailActivity.this).getUserData().getString("movieValue","") != null ||
                !SharedPrefOthers.getLoginInstance(MovieDetailActivity.this).getUserData().getString("movieValue","").equals("")){
            // Same URL shape as in the download dialog; it is used only by the external-player
            // branch.
            String movieUrl = server_protocol+"://"+url+":"+port+"/movie/"+userName+"/"+password+"/"+movieStreamsGetterSetters.get(position).getStream_id() + numm+"."+movieStreamsGetterSetters.get(position).getContainer_extension();

            // Matched without regard to case, so "build-in player" also selects PlayerActivity.
            if(SharedPrefOthers.getLoginInstance(MovieDetailActivity.this).getUserData().getString("movieValue","").equalsIgnoreCase("Build-In Player")){
                // Sends the "closeNoInternetActivity" action as a broadcast before opening the
                // player.
                sendBroadcast(new Intent("closeNoInternetActivity"));
                Constants.mFragmentManager = getSupportFragmentManager();
                Intent i = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                i.putExtra("id",movieStreamsGetterSetters.get(position).getStream_id());
                i.putExtra("name", movieStreamsGetterSetters.get(position).getName());
                i.putExtra("position", position);
                i.putExtra("isLive",false);
                i.putExtra("LiveCheck","Nothing");
                i.putExtra("type","movie");
                startActivity(i);
            }
            else{
                // Reads the registered players from the database and compares their names exactly,
                // case included, with the saved choice.
                appInfos = new Database(MovieDetailActivity.this).getAllPlayer();
                for(int i = 0; i < appInfos.size(); i++){
                    if(appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(MovieDetailActivity.this).getUserData().getString("movieValue",""))){
                        grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(movieUrl), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(appInfos.get(i).getPkgName());
                        intent.setDataAndType(Uri.parse(movieUrl), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Looks up the views, reads intent extras, stored login data and favourites, and prepares the
     * header; every later step depends on what this fills in.
     */
    private void initiate() {
        root = findViewById(R.id.main_layout);
        // "default" means no custom background; any other value is treated as a file path and
        // loaded as a drawable.
        if (!Constants.bgImage.equals("default"))
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        setUpBlurView();

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // position selects the entry in the adapter list, while streamID is used on its own for
        // the favourite match and the detail request.
        position = getIntent().getIntExtra("position",0);
        streamID = getIntent().getIntExtra("streamID",0);
        // The list is taken from a static field of the adapter, so this screen depends on the list
        // screen having filled it.
        movieStreamsGetterSetters = MovieStreamsAdapter.infoList;

        // All server values come from the login preferences; an absent key yields an empty string.
        prefManager = SharedPrefManager.getLoginInstance(this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");

        MovieName = findViewById(R.id.tv_movie_name);
        tv_detail_ProgressBar = findViewById(R.id.tv_detail_ProgressBar);
        tvPlay = findViewById(R.id.tv_play);
        tvDownload = findViewById(R.id.tv_download);

        iconFavorite = findViewById(R.id.iconFavorite);
        iconNotFavorite = findViewById(R.id.iconNotFavorite);
        tv_director_info = findViewById(R.id.tv_director_info);
        tv_release_date_info = findViewById(R.id.tv_release_date_info);
        tv_movie_info = findViewById(R.id.tv_movie_info);
        tv_movie_duration_info = findViewById(R.id.tv_movie_duration_info);
        tv_genre_info = findViewById(R.id.tv_genre_info);
        tv_cast_info = findViewById(R.id.tv_cast_info);
        iv_favourite = findViewById(R.id.iv_favourite);
        iv_movie_image = findViewById(R.id.iv_movie_image);
        coverImage = findViewById(R.id.coverImage);

        SharedPreferences loginPreferencesSharedPref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        // Kept in a field because both URL builders insert it.
        numm = loginPreferencesSharedPref.getString("UUU","");

        coverImageShadow = findViewById(R.id.coverImageShadow);
        rating = findViewById(R.id.rating);
        // Fills the title only when the shared list exists; position has to be inside the list's
        // range for get to succeed.
        if (movieStreamsGetterSetters!=null)
            MovieName.setText(movieStreamsGetterSetters.get(position).getName());

        // The first favourite whose id equals streamID marks the movie as favourite and ends the
        // loop; every non-matching entry before it sets the not-favourite icons. With an empty
        // list the loop never runs and the icons keep the visibility set in the layout.
        List<MovieStreamsGetterSetter> favMovies = new Database(MovieDetailActivity.this).getFavMovie(userName);
        for (int i = 0; i < favMovies.size(); i++) {
            if (streamID ==favMovies.get(i).getStream_id()) {
                iv_favourite.setVisibility(View.VISIBLE);

                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
                break;
            }
            else {
                iv_favourite.setVisibility(View.GONE);
                iconNotFavorite.setVisibility(View.VISIBLE);
                iconFavorite.setVisibility(View.GONE);
            }
        }

        // Tapping the logo opens NewDashboardActivity on top of this screen.
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(MovieDetailActivity.this, NewDashboardActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Reapplies immersive mode, reloads the intent values and the shared list, and refreshes the
     * favourite icon each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout decorView = findViewById(R.id.main_layout);
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets them reappear briefly on a
        // swipe and then hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // Read again here so that any later step reading position or streamID uses the intent's
        // current values.
        position = getIntent().getIntExtra("position",0);
        streamID = getIntent().getIntExtra("streamID",0);

        // Theme and background are applied only in the same step that first creates the shared
        // Fetch.
        if (Constants.fetch==null) {
            Constants.mFragmentManager = getSupportFragmentManager();
            PackageManager pm = getPackageManager();
            Constants.isRunningOnTv = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(MovieDetailActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            // Retrieve the current theme mode from preferences
            SharedPreferences themePref = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
            int themeMode = themePref.getInt("themeType", 0); // 0 for System Default, 1 for Light, 2 for Dark

            // Light and dark modes each load their own background path; system default keeps
            // whatever Constants.bgImage already holds.
            if (themeMode == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeMode == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            }

            // Applied to root, which initiate has already assigned by the time onResume runs.
            if (!Constants.bgImage.equals("default"))
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }

        // Reloaded so that changes to the shared list made while the screen was hidden are picked
        // up.
        movieStreamsGetterSetters = MovieStreamsAdapter.infoList;
        // This loop only sets the favourite icons when a match is found; with no match, the icons
        // keep their current state.
        List<MovieStreamsGetterSetter> favMovies = new Database(MovieDetailActivity.this).getFavMovie(userName);
        for (int i = 0; i < favMovies.size(); i++) {
            if (streamID ==favMovies.get(i).getStream_id()) {
                iv_favourite.setVisibility(View.VISIBLE);

                iconFavorite.setVisibility(View.VISIBLE);
                iconNotFavorite.setVisibility(View.GONE);
                break;
            }
        }

    }

    /**
     * Removes the translucent status bar and lets the window draw the bar's background, so that
     * setStatusBarColor takes effect.
     */
    private void windowManger() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(MovieDetailActivity.this, R.color.colorPrimaryDark));
    }

    /**
     * Finishes the activity and then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        MovieDetailActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * Requests get_vod_info for one vod id and fills the detail views from the "info" object; the
     * progress bar stays visible until a response or an error arrives.
     */
    private void get_movie_Detail(final String emailLogin_str, final String passwordLogin_str, int vod_id) {

        tv_detail_ProgressBar.setVisibility(View.VISIBLE);
        // Username and password are URI-encoded, so characters such as & or spaces cannot break
        // the query string; for example, "a&b" is sent as a%26b.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                server_protocol+"://"+url+":"+port+"/player_api.php?username=" + Uri.encode(emailLogin_str) + "&password=" + Uri.encode(passwordLogin_str) + "&action=get_vod_info&vod_id=" + vod_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseMovieDetail) {
                        // A null or empty body counts as a server fault: after the toast,
                        // onBackPressed closes the screen.
                        if(responseMovieDetail!=null&&!responseMovieDetail.isEmpty()) {
                            try {
                                JSONObject jsonObj = new JSONObject(responseMovieDetail);
                                // If "info" is missing, getJSONObject throws, and the catch below
                                // reports a parse error with no fields filled.
                                JSONObject msg = jsonObj.getJSONObject("info");

                                // With no movie_image key the poster view is left unchanged; each
                                // text field below falls back to "N/A" when its key is absent.
                                if (msg.has("movie_image")) {
                                    String movie_image = msg.getString("movie_image");
                                    Glide.with(MovieDetailActivity.this).load(movie_image).placeholder(FileUtils.getAttributeDrawable(MovieDetailActivity.this,R.attr.no_poster_thumbnail)).into(iv_movie_image);
                                }
                                if (msg.has("cast")) {
                                    String cast = msg.getString("cast");
                                    tv_cast_info.setText(cast);
                                }else{
                                    tv_cast_info.setText("N/A");
                                }
                                if (msg.has("rating")) {
                                    // rating comes as a string; a value that is not a number
                                    // counts as 0, so the later fields are still filled.
                                    rating.setRating((float) msg.optDouble("rating", 0));
                                }
                                else{
                                    rating.setRating(0);
                                }
                                if (msg.has("director")) {
                                    tv_director_info.setText(msg.getString("director"));
                                }
                                else{
                                    tv_director_info.setText("N/A");
                                }
                                if (msg.has("genre")) {
                                    tv_genre_info.setText(msg.getString("genre"));
                                }
                                else{
                                    tv_genre_info.setText("N/A");
                                }
                                if (msg.has("releasedate")) {
                                    tv_release_date_info.setText(msg.getString("releasedate"));
                                }
                                else{
                                    tv_release_date_info.setText("N/A");
                                }
                                if (msg.has("duration")) {
                                    tv_movie_duration_info.setText(msg.getString("duration"));
                                }
                                else{
                                    tv_movie_duration_info.setText("N/A");
                                }
                                if (msg.has("description")) {
                                    String description = msg.getString("description");
                                    tv_movie_info.setVisibility(View.VISIBLE);
                                    tv_movie_info.setText(description);
                                }
                                else{
                                    tv_movie_info.setVisibility(View.GONE);
                                    tv_movie_info.setText("N/A");
                                }
                                // Also requires a JSON array; a string value makes getJSONArray
                                // throw, which ends in the parse-error catch.
                                if (msg.has("backdrop_path") && msg.getJSONArray("backdrop_path").length() > 0) {
                                    // Only the first backdrop entry is used; an empty array sets none.
                                    String backdropPath = msg.getJSONArray("backdrop_path").getString(0);
                                    // Picasso holds its Target weakly, so the screen keeps this one
                                    // until the image arrives.
                                    Picasso.with(MovieDetailActivity.this).load(backdropPath).placeholder(FileUtils.getAttributeDrawable(MovieDetailActivity.this,R.attr.no_poster_backdrop)).into(coverTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            coverImage.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            coverImage.setImageDrawable(placeHolderDrawable);
                                        }
                                    });
                                }

                                // The spinner is hidden only after every field has been set; any
                                // exception jumps to the catch, which also hides it.
                                tv_detail_ProgressBar.setVisibility(View.GONE);

                            } catch (Exception e) {
                                // Any parse or view failure above ends up here, so fields already
                                // set keep their values while the rest keep their previous
                                // content.
                                Log.d("call", "Exception: "+e.toString());
                                tv_detail_ProgressBar.setVisibility(View.GONE);
                                Toast.makeText(MovieDetailActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            // The toast text comes from the server_down_error string resource.
                            Toast.makeText(MovieDetailActivity.this, getString(R.string.server_down_error), Toast.LENGTH_SHORT).show();
                            tv_detail_ProgressBar.setVisibility(View.GONE);
                            onBackPressed();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try{
                            tv_detail_ProgressBar.setVisibility(View.GONE);
                            // NoConnectionError is a subclass of Volley's NetworkError, so it has
                            // to be tested first for its two separate messages to appear. An
                            // active network that cannot reach the server is reported as a server
                            // problem.
                            if (error instanceof com.android.volley.NoConnectionError) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = null;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                }
                                // isConnectedOrConnecting also counts a network that is still
                                // connecting as connected.
                                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                                    Toast.makeText(MovieDetailActivity.this, "Server is not connected to internet.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MovieDetailActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                                }
                            } else if (error instanceof com.android.volley.NetworkError || (error.getCause() instanceof ConnectException) || (error.getCause() != null && error.getCause().getMessage() != null && Objects.requireNonNull(error.getCause().getMessage()).contains("connection"))) {
                                // The text test is case-sensitive, so a cause message of
                                // "Connection timed out" does not match "connection" here and
                                // falls through to the timeout branch below.
                                Toast.makeText(MovieDetailActivity.this, "Your device is not connected to internet.", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof MalformedURLException) {
                                // The branches are tested in order and only the first match shows
                                // a toast.
                                Toast.makeText(MovieDetailActivity.this, "Bad Request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof com.android.volley.ParseError || (error.getCause() instanceof IllegalStateException) || (error.getCause() instanceof JSONException) || (error.getCause() instanceof XmlPullParserException)) {
                                Toast.makeText(MovieDetailActivity.this, "Parse Error (because of invalid json or xml).", Toast.LENGTH_SHORT).show();
                            } else if (error.getCause() instanceof OutOfMemoryError) {
                                Toast.makeText(MovieDetailActivity.this, "Out Of Memory Error.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                Toast.makeText(MovieDetailActivity.this, "server couldn't find the authenticated request.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof com.android.volley.ServerError || (error.getCause() instanceof com.android.volley.ServerError)) {
                                Toast.makeText(MovieDetailActivity.this, "Server is not responding.", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof com.android.volley.TimeoutError || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException) || (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out"))) {
                                // ConnectException is itself a SocketException, but the
                                // NetworkError branch above has already handled it, so only the
                                // other socket errors arrive here.
                                Toast.makeText(MovieDetailActivity.this, "Connection timeout error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MovieDetailActivity.this, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(MovieDetailActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                            Toast.makeText(MovieDetailActivity.this, "Something Went Wrong. Please Try Again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Timeout of 120000 ms, one retry and a backoff multiplier of 1.0: the retry timeout grows
        // by the current timeout times 1.0, so the second attempt waits up to 240000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // The request goes through the app-wide queue held by SingeltonVolley, built with the
        // application context.
        SingeltonVolley.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }
}
