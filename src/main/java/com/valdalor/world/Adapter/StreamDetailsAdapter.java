package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.StreamDetailsGetterSetter;

import java.util.ArrayList;

public class StreamDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Shell: the API its callers use; behaviour comes with issue 5.
    private Context mContext;
    private ArrayList<StreamDetailsGetterSetter> infoList;
    OnItemClick onItemClick;

    public StreamDetailsAdapter(Context context, ArrayList<StreamDetailsGetterSetter> infoList, OnItemClick onItemClick) {
        mContext = context;
        this.infoList = infoList;
        this.onItemClick = onItemClick;
    }

    public void setInfoList(ArrayList<StreamDetailsGetterSetter> infoList) {
        this.infoList = infoList;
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

    public interface OnItemClick {
        void onItemClick(int id);
    }
}
