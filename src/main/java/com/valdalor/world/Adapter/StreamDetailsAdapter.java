/*
 * Shows one row per programme from a list, filling in time and title, and reports a tap through
 * the OnItemClick callback given at construction with the tapped programme's id. setInfoList swaps
 * the whole list and redraws every row, so callers hand over a new list rather than editing rows
 * one by one.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.StreamDetailsGetterSetter;
import com.valdalor.world.R;

import java.util.ArrayList;

/**
 * Programmes of the channel chosen in the TV guide: start time and title. A non-zero progress
 * marks the programme running now, which gets the highlight and the NOW label.
 */
public class StreamDetailsAdapter extends RecyclerView.Adapter<StreamDetailsAdapter.DataHolder> {
    private Context mContext;
    private ArrayList<StreamDetailsGetterSetter> infoList;
    OnItemClick onItemClick;

    public StreamDetailsAdapter(Context context, ArrayList<StreamDetailsGetterSetter> infoList, OnItemClick onItemClick) {
        mContext = context;
        this.infoList = infoList;
        this.onItemClick = onItemClick;
    }

    /**
     * Replaces the list and rebinds all rows; notifyDataSetChanged is needed because the adapter
     * is not told which rows changed.
     */
    public void setInfoList(ArrayList<StreamDetailsGetterSetter> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvTitle, tvNow;

        public DataHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvTitle = view.findViewById(R.id.tv_title);
            tvNow = view.findViewById(R.id.tv_now);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stream_details, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder dataHolder, int position) {
        final StreamDetailsGetterSetter programme = infoList.get(position);
        dataHolder.tvTime.setText(programme.getTime());
        dataHolder.tvTitle.setText(programme.getTitle());
        // Both branches set visibility and background because holders are reused: without the
        // else, a row that once showed the running programme would keep the NOW label and
        // highlight when bound to a later one. A progress of 0 falls to the else, and any other
        // value, negative included, counts as running.
        if (programme.getProgress() != 0) {
            dataHolder.tvNow.setVisibility(View.VISIBLE);
            dataHolder.itemView.setBackgroundResource(R.color.bg_list_clr);
        } else {
            dataHolder.tvNow.setVisibility(View.GONE);
            dataHolder.itemView.setBackgroundResource(R.drawable.sel_row);
        }
        // A fresh listener is set on every bind so that a reused row reports the id of the
        // programme it now shows, not the one it was first bound to.
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(programme.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public interface OnItemClick {
        void onItemClick(int id);
    }
}
