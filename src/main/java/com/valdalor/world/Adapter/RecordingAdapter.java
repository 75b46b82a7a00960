/*
 * Binds each ModelStatus recording to a row showing its name; the play area sends the file path to
 * PlayerActivity, and the delete area removes the file, then calls loadData on the hosting
 * RecordingActivity.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Activities.RecordingActivity;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.GetterSetter.ModelStatus;
import com.valdalor.world.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the recordings of RecordingActivity: a row plays its file in the built-in player, Delete
 * removes the file and has the activity reload the folder.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.DataHolder> {
    private Context mContext;
    /**
     * Read by position; the adapter never changes this list itself, so a refreshed list comes from
     * the activity.
     */
    private ArrayList<ModelStatus> listdata;

    /**
     * The context must be the RecordingActivity itself, as the delete handler casts it to call
     * loadData.
     */
    public RecordingAdapter(Context context, ArrayList<ModelStatus> listdata) {
        mContext = context;
        this.listdata = listdata;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recording, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, int position) {
        final ModelStatus recording = listdata.get(position);
        dataHolder.videoName.setText(recording.getName());
        dataHolder.layoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PlayerActivity.class);
                // The player gets the full file path as the "path" extra.
                intent.putExtra("path", recording.getPath());
                mContext.startActivity(intent);
            }
        });
        dataHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is removed before the reload, so loadData reads the folder without it.
                new File(recording.getPath()).delete();
                ((RecordingActivity) mContext).loadData();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        LinearLayout layoutPlay, layoutDelete;

        public DataHolder(View itemView) {
            super(itemView);
            videoName = itemView.findViewById(R.id.video_name);
            layoutPlay = itemView.findViewById(R.id.layoutPlay);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
        }
    }
}
