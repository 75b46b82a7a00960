/*
 * Lists categories with a lock or open-lock icon, and a tap toggles the lock. Each toggle changes
 * the LockCat in memory, swaps the icons directly and saves the new state as a boolean in the
 * "LPTV_PREF" preferences under the category id. The adapter remembers the last tapped row, so
 * that row takes focus again whenever it is bound.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.LockCat;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;
import java.util.List;

public class LockCatAdapter extends RecyclerView.Adapter<LockCatAdapter.DataHolder> {
    private Context mContext;
    /**
     * The adapter holds the caller's list, and taps change its LockCat objects in place.
     */
    public List<LockCat> infoList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and keeps the last tapped or re-focused row's
     * view.
     */
    public static RelativeLayout lastSelectedView;
    /**
     * On TV, row 0 requests focus on its first bind only, so D-pad navigation has a starting
     * point.
     */
    private boolean isFirstTimeSet = false;
    int prevPosition = -1;

    public LockCatAdapter(Context context, ArrayList<LockCat> categoryList) {
        mContext = context;
        infoList = categoryList;
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView imgLock, imgLockOpen;
        RelativeLayout endView;

        public DataHolder(View view) {
            super(view);
            endView = view.findViewById(R.id.end);
            categoryName = view.findViewById(R.id.category_name);
            imgLock = view.findViewById(R.id.imgLock);
            imgLockOpen = view.findViewById(R.id.imgLockOpen);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_catsettings, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, final int position) {
        final LockCat lockCat = infoList.get(position);
        // Off TV the flag is never set, so this check just repeats without effect.
        if (!isFirstTimeSet) {
            if (position == 0) {
                if (Constants.isRunningOnTv) {
                    dataHolder.endView.setFocusableInTouchMode(true);
                    dataHolder.endView.requestFocus();
                    isFirstTimeSet = true;
                }
            }
        }
        // The icons start from the model's lock state; after that, taps keep the icons and the
        // state in step.
        if (lockCat.isLocked()) {
            dataHolder.imgLock.setVisibility(View.VISIBLE);
            dataHolder.imgLockOpen.setVisibility(View.GONE);
        } else {
            dataHolder.imgLock.setVisibility(View.GONE);
            dataHolder.imgLockOpen.setVisibility(View.VISIBLE);
        }
        dataHolder.categoryName.setText(lockCat.getCatName());

        // prevPosition is the last clicked row (-1 before any click), so that row takes focus
        // again when it is bound anew.
        if (prevPosition == position) {
            lastSelectedView = dataHolder.endView;
            dataHolder.endView.setFocusableInTouchMode(true);
            dataHolder.endView.requestFocus();
        }

        // The tap decides what to do from which icon is showing. A locked row is unlocked and
        // saved as false, while an unlocked row is locked and saved as true.
        dataHolder.endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedView = dataHolder.endView;
                if (dataHolder.imgLock.getVisibility() == View.VISIBLE) {
                    infoList.get(position).setLocked(false);
                    dataHolder.imgLock.setVisibility(View.GONE);
                    dataHolder.imgLockOpen.setVisibility(View.VISIBLE);
                    mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(lockCat.getCatId(), false).apply();
                } else {
                    infoList.get(position).setLocked(true);
                    dataHolder.imgLockOpen.setVisibility(View.GONE);
                    dataHolder.imgLock.setVisibility(View.VISIBLE);
                    mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean(lockCat.getCatId(), true).apply();
                }
                // The data set is not notified, so this remembered position takes effect only on
                // the next bind.
                prevPosition = position;
            }
        });
        // Rows are never recycled, so each holder keeps its own listener and icons for its
        // position, and lastSelectedView stays on the row it was set for.
        dataHolder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }
}
