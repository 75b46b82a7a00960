/*
 * Shows in-progress downloads from the Fetch2 library, one row per download id, with a title,
 * percent progress, speed, and pause, retry, resume and delete controls. Callers feed it through
 * two methods. addDownload inserts a new id or replaces the stored Download for a known one.
 * update refreshes progress and speed, or removes the row once the download is removed, deleted or
 * completed. update ignores ids that were never added, so addDownload must come first. Every
 * button sends the download id to the ActionListener, and the row changes only when a later
 * addDownload or update call reports the new status.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.ActionListener;
import com.valdalor.world.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.List;

public final class DownloadingVideosAdapter extends RecyclerView.Adapter<DownloadingVideosAdapter.ViewHolder> {

    private final ActionListener actionListener;
    /**
     * Kept in insertion order, with at most one entry per download id, which addDownload's lookup
     * ensures.
     */
    private final List<DownloadData> downloads = new ArrayList<>();
    Context mContext;
    /**
     * Picks how the title is built: from the download URL and the movie database when true, or
     * from the saved file name when false.
     */
    boolean isMovie = false;
    /**
     * Opened once per adapter and used only to turn numeric movie file names into titles.
     */
    private Database database;

    public DownloadingVideosAdapter(ActionListener downloadInteractionListener, Context mContext, boolean isMovie) {
        this.actionListener = downloadInteractionListener;
        this.mContext = mContext;
        this.isMovie = isMovie;
        database = new Database(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final DownloadData data = downloads.get(position);
        final Uri uri = Uri.parse(data.download != null ? data.download.getUrl() : "");
        final Status status = data.download.getStatus();

        if (isMovie) {

            // For example, a URL ending in "12345.mkv" gives name "12345" and ext_movie "mkv".
            String lastSegment = uri.getLastPathSegment();
            String name = lastSegment.substring(0, lastSegment.lastIndexOf('.'));
            String ext_movie = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);

            // A numeric file name is a stream id; show the movie name instead
            if (name.matches("[0-9]+") && name.length() > 2) {

                int movieID = Integer.parseInt(name);
                // If no streams come back for the id, the numeric name itself is shown, e.g.
                // "12345.mkv"; otherwise the first stream's name is shown, e.g. "Some Movie.mkv".
                ArrayList<MovieStreamsGetterSetter> movieStreams = database.getMovieStreamDetails(movieID);

                String movieName = name;
                if (movieStreams.size() > 0) {
                    movieName = movieStreams.get(0).getName();
                }
                holder.titleTextView.setText(movieName + "." + ext_movie);

            }

            else {

                // Names that are not all digits, or that have at most two digits, are shown as
                // they are, except that every colon becomes a dash, e.g. "Part:1.mp4" shows as
                // "Part-1.mp4".
                if (name.contains(":")) {
                    name = name.replace(":", "-");
                    holder.titleTextView.setText(name + "." + ext_movie);
                }
                holder.titleTextView.setText(name + "." + ext_movie);

            }
        }

        else {

            // The title is the part of the saved file path after the last slash, e.g.
            // "/x/y/show.mp4" gives "show.mp4".
            String fileName = data.download.getFile();
            String afterSlash = fileName.substring(fileName.lastIndexOf("/") + 1);
            holder.titleTextView.setText(afterSlash);
        }

        int progress = data.download.getProgress();
        // A progress of -1 is shown as 0, so the bar and the percent text stay in range.
        if (progress == -1) { progress = 0; }
        holder.progressBar.setProgress(progress);
        holder.progressTextView.setText(progress + "%");


        // Speed is set only by update, so a row added by addDownload shows no speed until an
        // update arrives; a rate of 0 leaves the text blank.
        if (data.downloadedBytesPerSecond == 0) {
            holder.downloadedBytesPerSecondTextView.setText("");
        } else {
            holder.downloadedBytesPerSecondTextView.setText(FileUtils.getFileSize(data.downloadedBytesPerSecond));
        }


        // At most one of pause, retry and resume is made visible for a status. Each button hides
        // itself when tapped, before the action is sent, so it cannot be pressed again before the
        // next status update rebinds the row. A recycled row starts with all three hidden.
        holder.layoutPause.setVisibility(View.GONE);
        holder.layoutRetry.setVisibility(View.GONE);
        holder.layoutRestart.setVisibility(View.GONE);
        switch (status) {
            case COMPLETED: {
                // Completed rows show no pause, retry or resume control, only delete.
                break;
            }
            case DOWNLOADING:
            case QUEUED: {
                holder.layoutPause.setVisibility(View.VISIBLE);
                holder.layoutRetry.setVisibility(View.GONE);
                holder.layoutRestart.setVisibility(View.GONE);
                holder.layoutPause.setOnClickListener(v -> {
                    holder.layoutPause.setVisibility(View.GONE);
                    actionListener.onPauseDownload(data.download.getId());
                });
                break;
            }
            case FAILED: {
                holder.layoutRetry.setVisibility(View.VISIBLE);
                holder.layoutPause.setVisibility(View.GONE);
                holder.layoutRestart.setVisibility(View.GONE);
                holder.layoutRetry.setOnClickListener(v -> {
                    holder.layoutRetry.setVisibility(View.GONE);
                    actionListener.onRetryDownload(data.download.getId());
                });
                break;
            }
            case PAUSED:
            case ADDED: {
                holder.layoutRestart.setVisibility(View.VISIBLE);
                holder.layoutRetry.setVisibility(View.GONE);
                holder.layoutPause.setVisibility(View.GONE);
                holder.layoutRestart.setOnClickListener(v -> {
                    holder.layoutRestart.setVisibility(View.GONE);
                    actionListener.onResumeDownload(data.download.getId());
                });
                break;
            }
            default: {
                break;
            }
        }

        // Delete is offered for every status and does not hide itself when tapped.
        holder.layoutDelete.setOnClickListener(v -> {
            actionListener.onDeleteDownload(data.download.getId());
        });

    }

    /**
     * Scans for the download's id. A new id is appended and announced as an insert at the end. A
     * known id gets the new Download object while its stored speed and eta are kept, and only that
     * row is rebound.
     */
    public void addDownload(@NonNull final Download download) {
        boolean found = false;
        DownloadData downloadData = null;
        int position = -1;
        for (int i = 0; i < downloads.size(); i++) {
            final DownloadData data = downloads.get(i);
            if (data.id == download.getId()) {
                found = true;
                downloadData = data;
                position = i;
                break;
            }
        }
        if (!found) {
            final DownloadData adapterDownload = new DownloadData();
            adapterDownload.id = download.getId();
            adapterDownload.download = download;
            downloads.add(adapterDownload);
            notifyItemInserted(downloads.size() - 1);
        } else {
            downloadData.download = download;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Only the first row with a matching id is touched, and the method returns right after it.
     * Removed, deleted and completed downloads lose their row, which shifts later rows up by one;
     * any other status stores the new snapshot, eta and speed and rebinds the row.
     */
    public void update(
            @NonNull final Download download,
            long eta,
            long downloadedBytesPerSecond
    ) {

        for (int position = 0; position < downloads.size(); position++) {
            final DownloadData data = downloads.get(position);
            if (data.id == download.getId()) {
                switch (download.getStatus()) {
                    case REMOVED:
                    case DELETED: {
                        downloads.remove(position);
                        notifyItemRemoved(position);
                        break;
                    }
                    case COMPLETED: {
                        downloads.remove(position);
                        notifyItemRemoved(position);
                        break;
                    }
                    default: {
                        data.download = download;
                        data.eta = eta;
                        data.downloadedBytesPerSecond = downloadedBytesPerSecond;
                        notifyItemChanged(position);
                        break;
                    }
                }
                return;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleTextView;
        public final ProgressBar progressBar;
        public final TextView progressTextView;
        final CardView layoutPause;
        final CardView layoutDelete;
        final CardView layoutRetry;
        final CardView layoutRestart;
        final TextView downloadedBytesPerSecondTextView;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutPause = itemView.findViewById(R.id.layoutPause);
            layoutRetry = itemView.findViewById(R.id.layoutRetry);
            layoutRestart = itemView.findViewById(R.id.layoutRestart);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            progressBar = itemView.findViewById(R.id.progressBar);
            progressTextView = itemView.findViewById(R.id.progress_TextView);
            downloadedBytesPerSecondTextView = itemView.findViewById(R.id.downloadSpeedTextView);
        }


    }

    /**
     * Row state for one download. equals and hashCode use only id, so two entries for the same
     * download compare equal whatever snapshot they hold.
     */
    public static class DownloadData {

        public int id;

        @Nullable
        public Download download;

        /**
         * Bytes per second from the last update; 0 means none has been reported, and no speed text
         * is shown.
         */
        long downloadedBytesPerSecond = 0;
        long eta = -1;

        @Override
        public boolean equals(@Nullable Object obj) {
            return obj == this ||
                    obj instanceof DownloadData
                            && ((DownloadData) obj).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @NonNull
        @Override
        public String toString() {
            return download == null ? "" : download.toString();
        }


    }


}
