/*
 * Shows the app's unfinished movie downloads from one shared Fetch instance in a RecyclerView, and
 * forwards the row actions for pause, resume, retry and delete to that instance by download id.
 * onViewCreated finds the views and builds the adapter, passing this fragment as its
 * ActionListener. It then calls loadDownloadingMovies, which creates Constants.fetch if no screen
 * has yet, scans the stored downloads once to fill the adapter and set the count, and attaches
 * fetchListener. After that, Fetch events reach the adapter through fetchListener as addDownload
 * or update calls. onDestroyView detaches the listener again.
 */
package com.valdalor.world.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.DownloadingVideosAdapter;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.ActionListener;
import com.valdalor.world.utility.Constants;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Lists movie downloads that are queued, downloading, paused or failed, and keeps a visible count
 * of them in txtTotalDownloading. That count lives only in the TextView's text, so every later
 * decrement parses it back with Integer.parseInt.
 */
public class DownloadingMoviesFragment extends Fragment implements ActionListener {

    /**
     * Created in onViewCreated; the scan callback, fetchListener and the delete dialog all use it
     * after that point.
     */
    private DownloadingVideosAdapter downloadingVideosAdapter;
    TextView txtNoDownloading;
    TextView txtTotalDownloading;
    CardView totalDownloadingLayout;

    /**
     * Sentinel passed as the remaining time by every listener event except onProgress, which has a
     * real estimate.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1;
    /**
     * Speed passed alongside UNKNOWN_REMAINING_TIME, for the same events.
     */
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading_movies, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        txtNoDownloading = view.findViewById(R.id.txtNoDownloading);
        txtTotalDownloading = view.findViewById(R.id.txtTotalDownloading);
        totalDownloadingLayout = view.findViewById(R.id.totalDownloadingLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passes true here, where the series list passes false; the same adapter class serves both
        // lists.
        downloadingVideosAdapter = new DownloadingVideosAdapter(this, requireContext(), true);
        recyclerView.setAdapter(downloadingVideosAdapter);
        // Must run last, because the scan callback and fetchListener write to the three views and
        // the adapter assigned above.
        loadDownloadingMovies();
    }

    /**
     * The listener that loadDownloadingMovies added is taken off the shared Fetch with the view; the
     * next view adds it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Constants.fetch is non-null here, because loadDownloadingMovies in onViewCreated either
        // created it or found it already set.
        Constants.fetch.removeListener(fetchListener);
    }

    /**
     * Both branches run the same scan. Only the first also builds the shared Fetch and sets
     * Constants.mFragmentManager and Constants.isRunningOnTv, so whichever screen needs Fetch
     * first fills them in.
     */
    private void loadDownloadingMovies() {

        if(Constants.fetch==null) {
            Constants.mFragmentManager = requireActivity().getSupportFragmentManager();
            // The leanback system feature is the standard Android TV marker.
            Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature("android.software.leanback");

            // Logging is on and at most three downloads run at once; this holds for every screen
            // that later uses Constants.fetch.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true).setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // getDownloads returns the Fetch itself, so addListener is chained onto the same
            // instance.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> downloads) {

                    // Counts only the rows this scan adds, and the result replaces whatever the
                    // count view held.
                    int totalDownloading = 0;

                    for(int i = 0; i< downloads.size(); i++){
                        // Only unfinished states pass; for example a COMPLETED or CANCELLED
                        // download is skipped even if its path and URL match.
                        if((downloads.get(i).getStatus() == Status.QUEUED) || (downloads.get(i).getStatus() == Status.DOWNLOADING)
                                || (downloads.get(i).getStatus() == Status.PAUSED) || (downloads.get(i).getStatus() == Status.FAILED)){
                            // A row needs a non-null file path containing the app_name string and
                            // a URL containing "movie". For example, a QUEUED download whose URL
                            // contains "series" is left for the series list instead.
                            if((downloads.get(i).getFile() != null) && (downloads.get(i).getFile().contains(getString(R.string.app_name)) && (downloads.get(i).getUrl().contains("movie")))) {
                                downloadingVideosAdapter.addDownload(downloads.get(i));
                                totalDownloading = totalDownloading+1;
                            }
                        }
                    }

                    // Written as plain digits so that later Integer.parseInt calls can read the
                    // count back.
                    txtTotalDownloading.setText(String.valueOf(totalDownloading));

                     // A zero count shows the empty message and hides the count card; any other
                     // count does the reverse.
                     if(totalDownloading == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    } else {
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }

                }
            }).addListener(fetchListener);
        } else {

            // Same scan as above, run on the Fetch instance another screen already built.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> downloads) {

                    int totalDownloading = 0;

                    for(int i = 0; i< downloads.size(); i++){
                        if((downloads.get(i).getStatus() == Status.QUEUED) || (downloads.get(i).getStatus() == Status.DOWNLOADING)
                                || (downloads.get(i).getStatus() == Status.PAUSED) || (downloads.get(i).getStatus() == Status.FAILED)){
                            if((downloads.get(i).getFile() != null) && (downloads.get(i).getFile().contains(getString(R.string.app_name)) && (downloads.get(i).getUrl().contains("movie")))) {
                                downloadingVideosAdapter.addDownload(downloads.get(i));
                                totalDownloading = totalDownloading+1;
                            }
                        }
                    }

                    txtTotalDownloading.setText(String.valueOf(totalDownloading));

                    if(totalDownloading == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    } else {
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }

                }
            }).addListener(fetchListener);
        }

    }

    /**
     * Events for every download on the shared Fetch instance arrive here, including ones that do
     * not pass the movie filter in the scan. onAdded and onCompleted change the count only for
     * the rows they add or remove.
     */
    private final FetchListener fetchListener =
            new AbstractFetchListener() {
                @Override
                public void onAdded(@NonNull Download download) {
                    // The same filter as the scan; a new row raises the count.
                    if((download.getFile() != null) && (download.getFile().contains(getString(R.string.app_name)) && (download.getUrl().contains("movie")))) {
                        // Unlike the scan, no status is tested here. The row count is taken before
                        // adding so that a call which adds no row leaves the number alone; for
                        // example, 2 rows with text "2" become 3 rows and "3".
                        int listed = downloadingVideosAdapter.getItemCount();
                        downloadingVideosAdapter.addDownload(download);
                        if(downloadingVideosAdapter.getItemCount() > listed){
                            txtTotalDownloading.setText(String.valueOf(Integer.parseInt(txtTotalDownloading.getText().toString()) + 1));
                            totalDownloadingLayout.setVisibility(View.VISIBLE);
                            txtNoDownloading.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
                    // This and the later state events only refresh an existing row, with unknown
                    // time and speed; none of them change the count.
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onCompleted(@NonNull Download download) {
                    // Only a download listed here, whose row the update removes, lowers the count.
                    int listed = downloadingVideosAdapter.getItemCount();
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);

                    // Example: text "3" with rows going from 3 to 2 shows "2". Text "1" with rows
                    // going from 1 to 0 shows the empty message and hides the card. The > 0 test
                    // keeps the number from going below zero.
                    int totalDownloading = Integer.parseInt(txtTotalDownloading.getText().toString());
                    if(totalDownloading > 0 && downloadingVideosAdapter.getItemCount() < listed){
                        totalDownloading = totalDownloading - 1;
                        txtTotalDownloading.setText(String.valueOf(totalDownloading));
                        if(totalDownloading == 0){
                            txtNoDownloading.setVisibility(View.VISIBLE);
                            totalDownloadingLayout.setVisibility(View.GONE);
                        } else {
                            totalDownloadingLayout.setVisibility(View.VISIBLE);
                            txtNoDownloading.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onProgress(@NonNull Download download, long etaInMilliSeconds,
                                       long downloadedBytesPerSecond) {
                    // The only event that passes Fetch's own estimate and speed through to the
                    // row.
                    downloadingVideosAdapter.update(download, etaInMilliSeconds, downloadedBytesPerSecond);
                }

                @Override
                public void onPaused(@NonNull Download download) {
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onResumed(@NonNull Download download) {
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onCancelled(@NonNull Download download) {
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onRemoved(@NonNull Download download) {
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onDeleted(@NonNull Download download) {
                    // Refreshes the row but leaves the count; a delete confirmed in the dialog has
                    // already lowered it.
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onError(@NonNull Download download) {
                    // The row shows Retry for a failed download.
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }
            };

    @Override
    public void onPauseDownload(int id) {
        // Pause, resume and retry only ask Fetch; the row changes when the matching event later
        // reaches fetchListener.
        Constants.fetch.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        Constants.fetch.resume(id);
    }

    @Override
    public void onDeleteDownload(int id) {

        // A new dialog is built for each delete request from the alert layout, which has a
        // description and yes and no buttons.
        final Dialog delDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        // 95% of the screen in each direction, truncated to whole pixels; for example, 1080 px
        // wide gives 1026 px.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.95);
        // The transparent window background lets only the layout's own drawing show.
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // Back presses and outside taps do not dismiss it, so only the two buttons close it.
        delDialog.setCancelable(false);

        TextView txtDesc = delDialog.findViewById(R.id.tv_description);
        txtDesc.setText(getResources().getString(R.string.delete_query));

        Button yesBtn = delDialog.findViewById(R.id.btn_yes);
        Button noBtn = delDialog.findViewById(R.id.btn_no);

        delDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by id, then lowers the count right away rather than in onDeleted, which
                // leaves the count unchanged.
                Constants.fetch.delete(id);
                int totalDownloading = Integer.parseInt(txtTotalDownloading.getText().toString());
                // Example: "1" becomes "0" and shows the empty message, while "0" stays "0". The
                // count drops whatever list the id came from.
                if(totalDownloading > 0){
                    totalDownloading = totalDownloading - 1;
                    txtTotalDownloading.setText(String.valueOf(totalDownloading));
                    if(totalDownloading == 0){
                        txtNoDownloading.setVisibility(View.VISIBLE);
                        totalDownloadingLayout.setVisibility(View.GONE);
                    } else {
                        totalDownloadingLayout.setVisibility(View.VISIBLE);
                        txtNoDownloading.setVisibility(View.GONE);
                    }
                }
                delDialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the download and the count untouched.
                delDialog.dismiss();
            }
        });
    }

    @Override
    public void onRetryDownload(int id) {
        // Asks Fetch to run a failed download again.
        Constants.fetch.retry(id);
    }
}
