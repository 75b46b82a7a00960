/*
 * Shows a list of feedback reasons, each row with a title and an icon, and passes a tap on a row's
 * title area to the listener given at construction. Rows are bound by position from the list. The
 * first row hides its divider and, on TV, takes focus. Every row's outer layout width is set to
 * half the width of the hosting Activity's screen.
 */
package com.valdalor.world.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReasonsAdapter extends RecyclerView.Adapter<FeedbackReasonsAdapter.DataHolder> {
    /**
     * Static, so every instance of this adapter shares one list; building another adapter replaces
     * the list this one reads in onBindViewHolder and getItemCount.
     */
    public static List<FeedbackReason> infoList;
    private Context mContext;
    private OnReasonClick mListener;
    public FeedbackReasonsAdapter(Context context, ArrayList<FeedbackReason> infoListt, OnReasonClick listener) {
        mContext = context;
        infoList = infoListt;
        mListener=listener;
    }

    @Override
    public FeedbackReasonsAdapter.DataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the inflater does not apply the layout_* attributes on
        // the row's root.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_menu_stream, null);
        return new FeedbackReasonsAdapter.DataHolder(v);
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search the view tree
     * again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView itemImg,lineView;
        LinearLayout mainLayout, layoutTitle;
        public DataHolder(final View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            itemImg = itemView.findViewById(R.id.itemImg);
            lineView = itemView.findViewById(R.id.lineView);
            mainLayout = itemView.findViewById(R.id.parentLayout);
            layoutTitle = itemView.findViewById(R.id.layoutTitle);
        }
    }

    @Override
    public void onBindViewHolder(DataHolder dataHolder, final int i) {
        final FeedbackReason reason = infoList.get(i);
        dataHolder.txtTitle.setText(reason.getTitle());
        dataHolder.itemImg.setImageResource(reason.getImgId());
        // Position 0 is the top row, so it gets no divider; on TV the title area is made focusable
        // in touch mode so that requestFocus succeeds and the D-pad starts on the first reason.
        if (i == 0)
        {
            dataHolder.lineView.setVisibility(View.GONE);
            if (Constants.isRunningOnTv)
                {
                dataHolder.layoutTitle.setFocusableInTouchMode(true);
                dataHolder.layoutTitle.requestFocus();
            }
        }
        else
        {
            // Set back to VISIBLE explicitly because a recycled holder may come from row 0 with
            // its divider GONE.
            dataHolder.lineView.setVisibility(View.VISIBLE);
        }
        // The listener captures the reason bound here; a rebind replaces it with a listener for
        // the new item.
        dataHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.OnReasonClick(reason);
            }
        });
        // The cast needs the constructor's context to be an Activity. Example: a 1920 px wide
        // screen gives each row a width of 960 px.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = dataHolder.mainLayout.getLayoutParams();
        params.width=metrics.widthPixels / 2;
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Implemented by the host to receive the reason object whose title area was tapped.
     */
    public interface OnReasonClick
    {
        void OnReasonClick(FeedbackReason item);
    }
}
