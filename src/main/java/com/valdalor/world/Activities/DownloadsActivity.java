package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;
import com.valdalor.world.Adapter.DownloadedVideosAdapter;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Fragments.DownloadingMoviesFragment;
import com.valdalor.world.Fragments.DownloadingSeriesFragment;
import com.valdalor.world.GetterSetter.DownloadedVideo;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads screen, on movies or on series: the downloads in progress (DownloadingMoviesFragment
 * or DownloadingSeriesFragment) above the finished ones, which are the files under
 * <Downloads>/<app name>/Movies or /Series where the movie and season screens save them. A finished
 * one plays in the built-in player, and can be renamed or deleted. DownloadedMoviesActivity and
 * DownloadedSeriesActivity are this screen, opened on their part.
 */
public class DownloadsActivity extends BaseActivity implements DownloadedVideosAdapter.OnVideoClick {

    RadioGroup rgPart;
    TextView txtNoDownloaded;
    DownloadedVideosAdapter downloadedVideosAdapter;
    /**
     * The part shown. It picks the folder that loadDownloadedVideos lists.
     */
    boolean isMovie;
    /** Taken off the shared Fetch again when the screen is destroyed. */
    private final AbstractFetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onCompleted(@NonNull Download download) {
            // A download of either part that completes reloads the part now shown.
            loadDownloadedVideos();
        }
    };

    /**
     * The part the screen opens on: movies, unless a subclass says otherwise.
     */
    protected boolean opensOnMovies() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        // Fetch is created lazily and shared through Constants, as on the other screens. A
        // download that finishes while this screen is open moves to the finished list.
        if (Constants.fetch == null) {
            // These shared values are set here too when this screen is the one that creates Fetch.
            Constants.mFragmentManager = getSupportFragmentManager();
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            // At most three downloads run at once.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
        }
        // Added on every create and removed in onDestroy, so each instance holds one listener.
        Constants.fetch.addListener(fetchListener);

        RecyclerView downloadedRecyclerView = findViewById(R.id.downloadedRecyclerView);
        // A one-column grid, as on the recordings screen, gives the rows the list's width.
        downloadedRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        downloadedVideosAdapter = new DownloadedVideosAdapter(this, new ArrayList<>(), this);
        downloadedRecyclerView.setAdapter(downloadedVideosAdapter);
        txtNoDownloaded = findViewById(R.id.txtNoDownloaded);

        // RadioGroup.check reports the change twice, so the first part is shown before the
        // listener is set.
        rgPart = findViewById(R.id.rgPart);
        rgPart.check(opensOnMovies() ? R.id.rbMovies : R.id.rbSeries);
        showPart(opensOnMovies());
        rgPart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPart(checkedId == R.id.rbMovies);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.fetch.removeListener(fetchListener);
    }

    /**
     * Shows the downloads in progress and the finished ones of movies (true) or of series (false).
     */
    private void showPart(boolean movies) {
        // Must be set before loadDownloadedVideos, which reads it to choose the folder.
        isMovie = movies;
        // replace drops the other part's fragment, so only one in-progress list is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.downloadingContainer, movies ? new DownloadingMoviesFragment() : new DownloadingSeriesFragment())
                .commit();
        loadDownloadedVideos();
    }

    /**
     * Lists the files in the part's folder and its sub-folders, less the files of downloads that
     * have not finished yet.
     */
    private void loadDownloadedVideos() {
        // For example, <app files>/Download/<app name>/Series when showing series.
        final File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                getString(R.string.app_name) + (isMovie ? "/Movies" : "/Series"));
        // The list is filled in the callback, once Fetch returns its downloads.
        Constants.fetch.getDownloads(new Func<List<Download>>() {
            @Override
            public void call(@NonNull List<Download> downloads) {
                List<String> unfinished = new ArrayList<>();
                for (Download download : downloads) {
                    if (download.getStatus() != Status.COMPLETED) {
                        unfinished.add(download.getFile().replace("file://", ""));
                    }
                }
                ArrayList<DownloadedVideo> videos = new ArrayList<>();
                addVideos(folder, unfinished, videos);
                downloadedVideosAdapter.setInfoList(videos);
                txtNoDownloaded.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void addVideos(File folder, List<String> unfinished, ArrayList<DownloadedVideo> videos) {
        File[] files = folder.listFiles();
        // null when the folder does not exist yet or cannot be read; nothing is listed then.
        if (files == null) {
            return;
        }
        // File sorts by path, so the order stays the same between loads, and sub-folders are
        // walked in name order.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addVideos(file, unfinished, videos);
            } else if (!unfinished.contains(file.getPath())) {
                videos.add(new DownloadedVideo(file.getName(), FileUtils.getFileSize(file.length()), file.getPath()));
            }
        }
    }

    @Override
    public void onVideoClick(String path) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * Renames the file in its folder. An empty name, a name with a slash or the name of a file
     * that is already there is refused, and the dialog stays open.
     */
    @Override
    public void onRenameClick(DownloadedVideo video, int pos) {
        final Dialog renameDialog = newDialog(R.layout.dialog_rename_video);
        EditText etName = renameDialog.findViewById(R.id.et_name);
        etName.setText(video.getName());
        Button yesBtn = renameDialog.findViewById(R.id.btn_yes);
        Button noBtn = renameDialog.findViewById(R.id.btn_no);
        renameDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                File file = new File(video.getPath());
                // The new name stays in the same folder, so the file stays in its part.
                File renamed = new File(file.getParentFile(), name);
                // Checked in order: renameTo runs only when the other checks pass, so a refused
                // name leaves the file as it was.
                if (name.isEmpty() || name.contains("/") || renamed.exists() || !file.renameTo(renamed)) {
                    Toast.makeText(DownloadsActivity.this, "Enter another name", Toast.LENGTH_SHORT).show();
                    return;
                }
                renameDialog.dismiss();
                loadDownloadedVideos();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
    }

    @Override
    public void onDeleteClick(String path, int pos) {
        final Dialog delDialog = newDialog(R.layout.playera_add_alert_box);
        TextView txtDesc = delDialog.findViewById(R.id.tv_description);
        txtDesc.setText(getResources().getString(R.string.delete_query));
        Button yesBtn = delDialog.findViewById(R.id.btn_yes);
        Button noBtn = delDialog.findViewById(R.id.btn_no);
        delDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read from disk again, so it shows the folder as it is after the
                // delete.
                new File(path).delete();
                delDialog.dismiss();
                loadDownloadedVideos();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
    }

    /**
     * A dialog laid out like the others of the app: 95% of the screen, closed only by its buttons.
     */
    private Dialog newDialog(int layout) {
        Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.95));
        dialog.setCancelable(false);
        return dialog;
    }
}
