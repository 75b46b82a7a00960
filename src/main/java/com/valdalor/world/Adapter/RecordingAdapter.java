package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.ModelStatus;

import java.util.ArrayList;

public class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Shell: the API its callers use; behaviour comes with issue 9.
    private Context mContext;
    private ArrayList<ModelStatus> listdata;

    public RecordingAdapter(Context context, ArrayList<ModelStatus> listdata) {
        mContext = context;
        this.listdata = listdata;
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
        return listdata.size();
    }
}
