package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;

import java.util.ArrayList;
import java.util.List;

public class EPGStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    // Shell: the API its callers use; behaviour comes with issue 5.
    private Context mContext;
    private List<LiveStreamGetterSetter> infoList;
    OnItemClickChannel onItemClickChannel;
    public static LinearLayout lastSelectedView;

    public EPGStreamAdapter(Context context, ArrayList<LiveStreamGetterSetter> gameArrayList, OnItemClickChannel ListenerTap) {
        mContext = context;
        infoList = gameArrayList;
        this.onItemClickChannel = ListenerTap;
    }

    public void setInfoList(ArrayList<LiveStreamGetterSetter> gameArrayList) {
        infoList = gameArrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }
        };
    }

    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isClick);
    }
}
