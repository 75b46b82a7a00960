/*
 * Draws as many dots as the list holds and tints the one whose index equals currentPos; the
 * pager's owner calls changeItemTint on each page change to move the tint.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.R;

import java.util.ArrayList;

/**
 * One dot per page of the latest-movies pager; the dot of the current page is tinted.
 */
public class ViewPagerDotsAdapter extends RecyclerView.Adapter<ViewPagerDotsAdapter.DataHolder> {
    private Context mContext;
    private ArrayList<Integer> dots;
    /**
     * Index of the tinted dot; a value outside 0 to size minus one leaves every dot untinted.
     */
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

    /**
     * Rebinds every dot, since both the old and the new current dot change; e.g. with three dots,
     * changeItemTint(1) tints the second and clears whichever was tinted before.
     */
    public void changeItemTint(int position) {
        currentPos = position;
        notifyDataSetChanged();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        ImageView dot;

        public DataHolder(View view) {
            super(view);
            dot = view.findViewById(R.id.dot);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        // The clear in the else is needed because holders are reused, so a dot once tinted would
        // otherwise stay orange.
        if (position == currentPos) {
            holder.dot.setColorFilter(ContextCompat.getColor(mContext, R.color.color_orange));
        } else {
            holder.dot.clearColorFilter();
        }
    }

    @Override
    public int getItemCount() {
        return dots.size();
    }
}
