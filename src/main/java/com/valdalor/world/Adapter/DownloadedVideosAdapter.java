/*
 * Lists downloaded video files, each row showing a name, a "size (path)" line and a thumbnail.
 * Each row has play, rename and delete actions that pass the video or its path, with the bind-time
 * position for rename and delete, to an OnVideoClick callback. The list lives in a static field,
 * so every instance shares it, and the constructor or setInfoList replaces it; setInfoList also
 * rebinds all rows. On a TV, the first row's play control takes focus when it is bound.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.GetterSetter.DownloadedVideo;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedVideosAdapter extends RecyclerView.Adapter<DownloadedVideosAdapter.DataHolder> {

    /**
     * Static, so assigning it from any instance changes what every instance shows and counts.
     */
    public static List<DownloadedVideo> infoList;
    OnVideoClick videoClick;
    private Context mContext;

    public DownloadedVideosAdapter(Context mContext, ArrayList<DownloadedVideo> infoList, OnVideoClick videoClick) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.videoClick = videoClick;

    }

    /**
     * Replaces the list with the one passed, without copying it, and rebinds every row.
     */
    public void setInfoList(List<DownloadedVideo> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downloadedvideo, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, int position) {

        final int pos = position;
        final DownloadedVideo video = infoList.get(pos);

        // On a TV, focus goes to the first row's play area so D-pad navigation starts at the top;
        // focus is requested again whenever row 0 is rebound.
        if (position == 0) {
            if (Constants.isRunningOnTv) {
                dataHolder.imgPlay.setFocusableInTouchMode(true);
                dataHolder.imgPlay.requestFocus();
            }
        }
        dataHolder.videoName.setText(video.getName());
        // For example, a size of "12 MB" and a path of "/x/a.mp4" show as "12 MB (/x/a.mp4)".
        dataHolder.videoSize.setText(video.getFileSize() + " (" + video.getPath() + ")");
        // Glide loads the image from the file path and shows the theme's no_poster_thumbnail
        // drawable until it is ready.
        Glide.with(mContext).load(video.getPath()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)).into(dataHolder.tv_movie_image);
        dataHolder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoClick.onVideoClick(video.getPath());
            }
        });


        dataHolder.imgRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is the index at bind time, which the callback can use to update the list at
                // that row.
                videoClick.onRenameClick(video, pos);
            }
        });
        dataHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoClick.onDeleteClick(video.getPath(), pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnVideoClick {
        void onVideoClick(String path);

        void onRenameClick(DownloadedVideo video, int pos);

        void onDeleteClick(String path, int pos);
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView videoName, videoSize;
        LinearLayout imgPlay, imgRename, imgDelete;
        ImageView tv_movie_image;


        public DataHolder(final View itemView) {
            super(itemView);

            videoName = itemView.findViewById(R.id.video_name);
            videoSize = itemView.findViewById(R.id.video_size);
            imgPlay = itemView.findViewById(R.id.layoutPlay);
            imgRename = itemView.findViewById(R.id.layoutRename);
            imgDelete = itemView.findViewById(R.id.layoutDelete);
            tv_movie_image = itemView.findViewById(R.id.tv_movie_image);


        }
    }
}
