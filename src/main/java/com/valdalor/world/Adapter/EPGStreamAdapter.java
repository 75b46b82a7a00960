package com.valdalor.world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel list of the TV guide. A tap or, on TV, moving the focus onto a row hands the channel to
 * the listener, which shows its programmes. The list can be narrowed by a name filter.
 */
@SuppressWarnings("unchecked")
public class EPGStreamAdapter extends RecyclerView.Adapter<EPGStreamAdapter.DataHolder> implements Filterable {
    private Context mContext;
    private List<LiveStreamGetterSetter> infoList;
    /**
     * The full list last set; every filter starts from it, while infoList holds what is shown.
     */
    private List<LiveStreamGetterSetter> fullList;
    OnItemClickChannel onItemClickChannel;
    /**
     * The row last tapped or focused; the guide gives the focus back to it once the programmes are
     * shown. setInfoList clears it.
     */
    public static LinearLayout lastSelectedView;

    /**
     * infoList and fullList start as the same list. A filter later replaces only infoList with a
     * new list, so fullList keeps every channel.
     */
    public EPGStreamAdapter(Context context, ArrayList<LiveStreamGetterSetter> channelList, OnItemClickChannel ListenerTap) {
        mContext = context;
        infoList = channelList;
        fullList = channelList;
        this.onItemClickChannel = ListenerTap;
    }

    /**
     * Both lists are replaced, so any filter result is dropped and the new list shows in full.
     * Clearing lastSelectedView lets focus on any row of the new list report its channel, even a
     * row reusing the old selected view.
     */
    public void setInfoList(ArrayList<LiveStreamGetterSetter> channelList) {
        infoList = channelList;
        fullList = channelList;
        lastSelectedView = null;
        notifyDataSetChanged();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView imgChannel;
        TextView tvChannelName;

        public DataHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            imgChannel = view.findViewById(R.id.imgChannel);
            tvChannelName = view.findViewById(R.id.channel_name);
        }
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_epg_stream, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, int pos) {
        // The listeners report this bind-time index into infoList. After a search, that is the
        // index in the filtered list, not in fullList.
        final int position = pos;
        final LiveStreamGetterSetter livestream = infoList.get(position);
        dataHolder.tvChannelName.setText(livestream.getName());
        Glide.with(mContext).load(livestream.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_cat)).into(dataHolder.imgChannel);
        dataHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is recorded before the listener runs, so when focus lands on it
                // afterwards the focus listener stays silent and the channel is not reported
                // twice.
                lastSelectedView = dataHolder.rootView;
                onItemClickChannel.OnItemClickChannelItem(livestream, position, livestream.getStream_id(), livestream.getName(), true);
            }
        });
        dataHolder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus that comes back to the row last chosen shows nothing new.
                if (hasFocus && lastSelectedView != dataHolder.rootView) {
                    lastSelectedView = dataHolder.rootView;
                    // false marks a focus change rather than a tap.
                    onItemClickChannel.OnItemClickChannelItem(livestream, position, livestream.getStream_id(), livestream.getName(), false);
                }
            }
        });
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
                String charString = charSequence.toString();
                // Names containing the query, ignoring case, are kept in their order; an empty
                // query keeps them all.
                List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                for (LiveStreamGetterSetter row : fullList) {
                    if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is swapped. fullList is untouched, so the next query
                // searches all channels again.
                infoList = (List<LiveStreamGetterSetter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * isClick is true for a tap and false when the row only gained focus; the other arguments
     * repeat fields of channel.
     */
    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isClick);
    }
}
