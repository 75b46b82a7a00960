package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPagerDotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Shell: the API its callers use; behaviour comes with issue 6.
    private Context mContext;
    private ArrayList<Integer> dots;
    private int currentPos;

    public ViewPagerDotsAdapter(Context context, ArrayList<Integer> dots, int currentPos) {
        mContext = context;
        this.dots = dots;
        this.currentPos = currentPos;
    }

    public void setInfoList(ArrayList<Integer> dots) {
        this.dots = dots;
        notifyDataSetChanged();
    }

    public void changeItemTint(int position) {
        currentPos = position;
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
        return dots.size();
    }
}
