/*
 * Lists the app's unfinished series downloads held by the shared Fetch instance and keeps a
 * visible count of them. onViewCreated sets up the adapter and views, then loadDownloadingSeries
 * creates Constants.fetch if it is still null, fills the list with a single scan and attaches
 * fetchListener for later events. Row actions come back through the ActionListener methods, which
 * forward to Constants.fetch by id; delete first asks for confirmation. The count exists only as
 * the text of txtTotalDownloading, so every change parses it, adjusts it and writes it back, and
 * onDestroyView detaches the listener.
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

public class DownloadingSeriesFragment extends Fragment implements ActionListener {

    /**
     * Built in onViewCreated before the scan, which adds rows to it.
     */
    private DownloadingVideosAdapter downloadingVideosAdapter;
    TextView txtNoDownloading;
    /**
     * Holds the count as digits; the onCompleted path and the delete path both parse it with
     * Integer.parseInt.
     */
    TextView txtTotalDownloading;
    CardView totalDownloadingLayout;

    /**
     * Remaining-time sentinel given to the adapter by every event that has no estimate of its own.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1;
    /**
     * Matching zero speed for the same events.
     */
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloading_series, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passes false here, where the movie list passes true.
        downloadingVideosAdapter = new DownloadingVideosAdapter(this, requireContext(), false);
        recyclerView.setAdapter(downloadingVideosAdapter);

        txtNoDownloading = view.findViewById(R.id.txtNoDownloading);
        txtTotalDownloading = view.findViewById(R.id.txtTotalDownloading);
        totalDownloadingLayout = view.findViewById(R.id.totalDownloadingLayout);

        // Runs only after the adapter and all three views are assigned, because the scan callback
        // and the listener write to them.
        loadDownloadingSeries();
    }

    /**
     * The listener that loadDownloadingSeries added is taken off the shared Fetch with the view; the
     * next view adds it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Constants.fetch was set by the time onViewCreated finished, so this call has an instance
        // to act on.
        Constants.fetch.removeListener(fetchListener);
    }

    /**
     * The null branch runs only for the first screen that needs Fetch. It records the activity's
     * fragment manager and whether the device is a TV, then builds Fetch; both branches then scan
     * identically and attach the listener.
     */
    private void loadDownloadingSeries() {

        if(Constants.fetch==null) {
            Constants.mFragmentManager = requireActivity().getSupportFragmentManager();
            Constants.isRunningOnTv = requireActivity().getPackageManager().hasSystemFeature("android.software.leanback");

            // Logging is on and the concurrency limit is three; every screen shares this
            // configuration through Constants.fetch.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(requireContext())
                    .enableLogging(true).setDownloadConcurrentLimit(3)
                    .build();

            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            // addListener is chained on the Fetch that getDownloads returns.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> downloads) {

                    int totalDownloading = 0;

                    for(int i = 0; i< downloads.size(); i++){

                        // QUEUED, DOWNLOADING, PAUSED and FAILED pass; finished or cancelled
                        // downloads never appear in this list.
                        if((downloads.get(i).getStatus() == Status.QUEUED) || (downloads.get(i).getStatus() == Status.DOWNLOADING)
                                || (downloads.get(i).getStatus() == Status.PAUSED) || (downloads.get(i).getStatus() == Status.FAILED)){
                            // A matching row needs a non-null path containing the app_name string
                            // and a URL containing "series"; for example, a URL containing "movie"
                            // goes to the movie list instead.
                            if((downloads.get(i).getFile() != null) && (downloads.get(i).getFile().contains(getString(R.string.app_name)) && (downloads.get(i).getUrl().contains("series")))) {
                                downloadingVideosAdapter.addDownload(downloads.get(i));
                                totalDownloading = totalDownloading+1;
                            }
                        }
                    }

                    // Sets the count from this scan alone, as digits that later parses can read.
                    txtTotalDownloading.setText(String.valueOf(totalDownloading));

                    // Zero shows only the empty message; any other count shows only the count
                    // card.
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

            // Same filter and count as the first branch, for a Fetch another screen created.
            Constants.fetch.getDownloads(new Func<List<Download>>() {
                @Override
                public void call(@NonNull List<Download> downloads) {

                    int totalDownloading = 0;

                    for(int i = 0; i< downloads.size(); i++){
                        if((downloads.get(i).getStatus() == Status.QUEUED) || (downloads.get(i).getStatus() == Status.DOWNLOADING)
                                || (downloads.get(i).getStatus() == Status.PAUSED) || (downloads.get(i).getStatus() == Status.FAILED)){
                            if((downloads.get(i).getFile() != null) && (downloads.get(i).getFile().contains(getString(R.string.app_name)) && (downloads.get(i).getUrl().contains("series")))) {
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
     * This listener receives events for all downloads on the shared Fetch instance, not only
     * series ones. onAdded and onCompleted change the count only for the rows they add or remove.
     */
    private final FetchListener fetchListener =
            new AbstractFetchListener() {
                @Override
                public void onAdded(@NonNull Download download) {
                    // The same filter as the scan; a new row raises the count.
                    if((download.getFile() != null) && (download.getFile().contains(getString(R.string.app_name)) && (download.getUrl().contains("series")))) {
                        // No status test here, unlike the scan. Comparing item counts means the
                        // number rises only when a row was really added; for example, text "0"
                        // becomes "1" and the card replaces the empty message.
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
                    // Like the other state events below, this refreshes the row with unknown time
                    // and speed and leaves the count as it is.
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
                }

                @Override
                public void onCompleted(@NonNull Download download) {
                    // Only a download listed here, whose row the update removes, lowers the count.
                    int listed = downloadingVideosAdapter.getItemCount();
                    downloadingVideosAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);

                    // Example: text "2" with rows going from 2 to 1 shows "1". If the row count
                    // did not drop, the text stays, which keeps completed downloads from other
                    // lists out of the number.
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
                    // The only handler that forwards real time and speed values.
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
                    // Updates the row only; the count for a confirmed delete was already lowered
                    // in the dialog.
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
        // The request goes to Fetch; the row follows through the next listener event, not from
        // here.
        Constants.fetch.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        Constants.fetch.resume(id);
    }

    @Override
    public void onDeleteDownload(int id) {

        // Built anew for each delete and closed by either button.
        final Dialog delDialog = new Dialog(requireContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        delDialog.setContentView(R.layout.playera_add_alert_box);
        // 95% of each screen dimension, cast down; for example, 1920 px high gives 1824 px.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.95);
        delDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        delDialog.getWindow().setLayout(width, height);
        // Not cancelable, so the user must choose yes or no.
        delDialog.setCancelable(false);

        TextView txtDesc = delDialog.findViewById(R.id.tv_description);
        txtDesc.setText(getResources().getString(R.string.delete_query));

        Button yesBtn = delDialog.findViewById(R.id.btn_yes);
        Button noBtn = delDialog.findViewById(R.id.btn_no);

        delDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by id on the shared Fetch, then lowers the count immediately instead of
                // waiting for the listener.
                Constants.fetch.delete(id);

                int totalDownloading = Integer.parseInt(txtTotalDownloading.getText().toString());
                // The guard stops the text going below "0"; reaching zero swaps the card for the
                // empty message.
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
                // Closes without deleting and without touching the count.
                delDialog.dismiss();
            }
        });

    }

    @Override
    public void onRetryDownload(int id) {
        // A retried download reports back through the listener like any other state change.
        Constants.fetch.retry(id);
    }

}
