/*
 * Shows live channels in a RecyclerView with a search filter, a favorite star and a mark on the
 * row that is playing. Binding reads each channel from the static infoList, stars it from the
 * channel's own flag or the user's favorites in Database, and shows the playing icon only on the
 * row at prevPosition. A tap reports the channel to the host through OnItemClickChannel and moves
 * the mark. A long press builds the stream address from the login preferences and opens a popup to
 * play, record or change the favorite. getFilter swaps infoList for the rows that match a query,
 * taken from fullList, and keeps the mark on its channel.
 */
package com.valdalor.world.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks go to three host interfaces: QuantityChange after a favorite changes,
 * OnItemClickChannel on a tap, and RecordingClick from the menu. The rows on screen, the playing
 * mark and the address built on the last long press all live in fields of this adapter.
 */
public class LiveSkyStreamAdapter extends RecyclerView.Adapter<LiveSkyStreamAdapter.DataHolder> implements Filterable {
    private  Context mContext;
    /**
     * The unfiltered rows from the constructor; performFiltering always searches this list and
     * never the current infoList, so each query starts again from all channels.
     */
    private List<LiveStreamGetterSetter> fullList;
    public   static List <LiveStreamGetterSetter> infoList;
    /**
     * Index into infoList of the row that shows the playing icon, or -1 when no row is marked;
     * tap, toggleHighlight and publishResults change it, and every change redraws all rows.
     */
    int prevPosition = -1;
    /**
     * Filled again from Database on each long press; the popup gives player i the menu id i, so a
     * selected id indexes straight into this list.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    QuantityChange quantityChange;
    OnItemClickChannel onItemClickChannel;
    RecordingClick recordingClick;
    /**
     * The address and name of the channel the long-press menu was last opened for; the host's
     * RecordingClick records that channel.
     */
    public String videoUrl = "", videoName = "";
    /**
     * Read once from the login preferences; it scopes the favorite lookups and writes, and it is
     * part of every stream address.
     */
    String userName;

    public LiveSkyStreamAdapter(Context context, List<LiveStreamGetterSetter> infoList ,QuantityChange quantityChange,
                             OnItemClickChannel onItemClickLister,RecordingClick recordingClick,int postion) {
        this.mContext = context;
        // infoList is static, so every instance of this adapter shares the list that is shown.
        // fullList keeps the full list, which filtering starts from.
        this.infoList = infoList;
        this.fullList = infoList;
        this.quantityChange=quantityChange;
        this.onItemClickChannel=onItemClickLister;
        this.recordingClick=recordingClick;
        this.prevPosition=postion;
        // The postion argument gives the row that starts with the playing mark; pass -1 for none.
        userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");

    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached; the RecyclerView attaches it to the list
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_list, null);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, @SuppressLint("RecyclerView") final int position) {

        // The click and menu listeners below keep this bind-time position and use it to index
        // infoList, so they act on the row that was bound here.
        final LiveStreamGetterSetter channel = infoList.get(position);

        dataHolder.tv_movie_name1.setText(channel.getName());
        dataHolder.tv_channel_number.setText(channel.getNum() + "");
        // The number is written to its view and then always hidden, so it never shows in the list.
        dataHolder.tv_channel_number.setVisibility(View.GONE);

        // Glide shows the noposter drawable until the channel icon has loaded.
        Glide.with(mContext).load(channel.getStream_icon()).placeholder(R.drawable.noposter).into(dataHolder.tv_movie_image);

        if (infoList.get(position).isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
        }else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
        }
        // Besides the channel's own flag, a channel is starred when its stream id matches any
        // saved favorite of this user. The database loop can only make the star visible; it never
        // hides it.
        Database db = new Database(mContext);
        List<LiveStreamGetterSetter> favchList = db.getFavChannels(userName);
        for (int i=0;i<favchList.size();i++){
            if (infoList.get(position).getStream_id() == favchList.get(i).getStream_id()){
                dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            }
        }

        // Only the row whose index equals prevPosition shows the icon. Every other row clears it,
        // because recycled views may still show it from an earlier bind.
        if (prevPosition == position) {
            dataHolder.currentPlayingIcon.setVisibility(View.VISIBLE);
        } else {
            dataHolder.currentPlayingIcon.setVisibility(View.GONE);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible icon means the row is already marked as playing, so the host gets
                // isPlay true and the mark stays where it is.
                if (dataHolder.currentPlayingIcon.getVisibility()== View.VISIBLE) {
                    onItemClickChannel.OnItemClickChannelItem(channel, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                } else {
                    onItemClickChannel.OnItemClickChannelItem(channel, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                    // For an unmarked row the mark moves here: prevPosition takes this index, or
                    // becomes -1 if it already held it. notifyDataSetChanged redraws all rows so
                    // the old row loses its icon.
                    if (prevPosition == position) {
                        prevPosition = -1;
                        notifyDataSetChanged();
                    } else {
                        prevPosition = position;
                        notifyDataSetChanged();

                    }
                }
            }
        });
        dataHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Initialize different types of styles
                Context contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.MenuItems);

                // Setup menu item selection
                PopupMenu pm = new PopupMenu(contextThemeWrapper, view);
                // The fixed items come from the menu resource. Each saved player is then added
                // with group, id and order all set to its index, so a list of three players adds
                // ids 0, 1 and 2.
                pm.inflate(R.menu.menu_players_selection_with_fav);
                appInfos = new Database(mContext).getAllPlayer();
                for (int i=0;i<appInfos.size();i++){
                    pm.getMenu().add(i, i, i, appInfos.get(i).getAppName());
                }
                String password =  SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                String server_protocol =  SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String url =  SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String port =  SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                String format =  SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");
                // The StreamFormat preference picks the address shape. ".ts" and ".m3u8" put a
                // live segment before the user name and add the format as an extension, so stream
                // id 42 ends in /42.m3u8. "native" and any other value use the same path with
                // neither.
                if (format.equals("native")){
                    videoUrl = server_protocol + "://" + url + ":" + port + "/"  +userName+ "/" + password + "/" +
                            infoList.get(position).getStream_id();
                }else if (format.equals(".ts")){
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + "live"+"/"+userName + "/" + password + "/" +
                            infoList.get(position).getStream_id()+".ts";
                }else if (format.equals(".m3u8")){
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + "live" + "/"+userName +"/" + password + "/" +
                            infoList.get(position).getStream_id()+".m3u8";
                }else {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName +"/" + password + "/" +
                            infoList.get(position).getStream_id();
                }
                // videoUrl and videoName are kept in fields so the menu handlers, and a host
                // reading them after onStartRecording, use this row's channel.
                videoName = infoList.get(position).getName();
                try {
                    // Force the popup to show item icons
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(pm);
                    menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                            .invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    // The menu is then set up and shown below without icons.
                    Log.w("TAG", "error forcing menu icons to show", e);
                }
                // The star's visibility decides which of the add and remove items is offered, so
                // the menu agrees with what the row shows.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE){
                    pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                    pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                }else {
                    pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                    pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);

                }
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // With saved players, each index is checked in turn. A match launches that
                        // player. On the first index that does not match, the switch runs instead
                        // and its cases return at once; other ids keep the loop going.
                        if (appInfos.size() > 0){
                            for (int i=0;i<appInfos.size();i++){
                                if (item.getItemId() == i){
                                    mContext.grantUriPermission(appInfos.get(i).getPkgName(),Uri.parse(videoUrl),Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setPackage(appInfos.get(i).getPkgName());
                                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                    mContext.startActivity(intent);
                                    return true;
                                }else {
                                    switch (item.getItemId()) {

                                        case R.id.nav_add_to_fav:
                                            Database db = new Database(mContext);
                                            // The favorite is stored as a new object that copies
                                            // every field of the channel, with userName added, so
                                            // it belongs to this user.
                                            db.addFavChannels(new LiveStreamGetterSetter(infoList.get(position).getNum(), infoList.get(position).getName(),
                                                    infoList.get(position).getStream_type(), infoList.get(position).getStream_id(), infoList.get(position).getStream_icon(),
                                                    infoList.get(position).getAdded(),infoList.get(position).getCategory_id(),infoList.get(position).getTv_archive(),
                                                    infoList.get(position).getCustom_sid(),infoList.get(position).getEpg_channel_id(),
                                                    infoList.get(position).getTv_archive_duration() ,userName),userName);
                                            // The in-memory flag is set too, so a later bind keeps
                                            // the star without relying on the database alone.
                                            infoList.get(position).setFave(true);
                                            quantityChange.onAddFave();
                                            Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                                            // The popup items and the star are swapped at once,
                                            // without a rebind of the row.
                                            pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                                            pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                                            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                                            return  true;

                                        case R.id.nav_remove_from_fav:
                                            Database db1 = new Database(mContext);
                                            // Removal works by stream id and user, so only this
                                            // user's entry for the channel goes.
                                            db1.RemoveFavChannels(infoList.get(position).getStream_id(),userName);
                                            pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                                            pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);
                                            Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                                            dataHolder.iv_favourite.setVisibility(View.GONE);
                                            // The flag is cleared so a later bind does not bring
                                            // the star back from the channel object. onAddFave is
                                            // called for removal as well, so the host reacts to
                                            // either change.
                                            infoList.get(position).setFave(false);

                                            quantityChange.onAddFave();
                                            return  true;

                                        case R.id.nav_play:
                                            // The liveValue preference holds the chosen player's
                                            // name. "Build-In Player", in any case, opens the
                                            // in-app PlayerActivity; any other value is compared
                                            // with the names of the saved players.
                                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                                                if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                                    // A broadcast with action closeNoInternetActivity
                                                    // goes out before the player starts.
                                                    Intent intent = new Intent("closeNoInternetActivity");
                                                    mContext.sendBroadcast(intent);
                                                    // The in-app player gets the stream id, name and row
                                                    // position, with isLive, LiveCheck "Sky" and type
                                                    // "live", instead of the address built above.
                                                    Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                                    intent1.putExtra("isLive", true);
                                                    intent1.putExtra("id", infoList.get(position).getStream_id());
                                                    intent1.putExtra("name",infoList.get(position).getName());
                                                    intent1.putExtra("LiveCheck", "Sky");
                                                    intent1.putExtra("type", "live");
                                                    intent1.putExtra("position", position);
                                                    mContext.startActivity(intent1);
                                                } else {
                                                    Database db2 = new Database(mContext);
                                                    ArrayList<AppInfo> appList = db2.getAllPlayer();
                                                    // Every saved player whose name equals the
                                                    // preference is launched with the address built when
                                                    // the menu opened.
                                                    for (int j = 0; j < appList.size(); j++) {
                                                        if (appList.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))) {
                                                               mContext.grantUriPermission((appList.get(j).getPkgName()),Uri.parse(videoUrl),Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                                    Intent intent1 = new Intent();
                                                                    intent1.setAction(Intent.ACTION_VIEW);
                                                                   intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                    intent1.setPackage(appList.get(j).getPkgName());
                                                                    intent1.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                    mContext.startActivity(intent1);

                                                        }
                                                    }
                                                }
                                            }
                                            return true;

                                        // Recording starts in the host; it can read the public
                                        // videoUrl and videoName that this long press set.
                                        case R.id.nav_recording:
                                            recordingClick.onStartRecording();
                                            return true;

                                    }
                                }

                            }
                        }else {
                            // With no saved players, the popup has only the fixed items, so their
                            // ids go straight to the same cases as in the branch above.
                            switch (item.getItemId()) {

                                case R.id.nav_add_to_fav:
                                    Database db = new Database(mContext);
                                    db.addFavChannels(new LiveStreamGetterSetter(infoList.get(position).getNum(), infoList.get(position).getName(),
                                            infoList.get(position).getStream_type(), infoList.get(position).getStream_id(), infoList.get(position).getStream_icon(),
                                            infoList.get(position).getAdded(),infoList.get(position).getCategory_id(),infoList.get(position).getTv_archive(),
                                            infoList.get(position).getCustom_sid(),infoList.get(position).getEpg_channel_id(),
                                            infoList.get(position).getTv_archive_duration() ,userName),userName);
                                    infoList.get(position).setFave(true);
                                    quantityChange.onAddFave();
                                    Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                                    pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(false);
                                    pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(true);
                                    dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                                    return  true;

                                case R.id.nav_remove_from_fav:
                                    Database db1 = new Database(mContext);
                                    db1.RemoveFavChannels(infoList.get(position).getStream_id(),userName);
                                    pm.getMenu().findItem(R.id.nav_add_to_fav).setVisible(true);
                                    pm.getMenu().findItem(R.id.nav_remove_from_fav).setVisible(false);
                                    Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                                    dataHolder.iv_favourite.setVisibility(View.GONE);
                                    infoList.get(position).setFave(false);
                                    quantityChange.onAddFave();
                                    return  true;

                                case R.id.nav_play:
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                            Intent intent = new Intent("closeNoInternetActivity");
                                            mContext.sendBroadcast(intent);
                                            Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                            intent1.putExtra("isLive", true);
                                            intent1.putExtra("id", infoList.get(position).getStream_id());
                                            intent1.putExtra("name", infoList.get(position).getName());
                                            intent1.putExtra("LiveCheck", "Sky");
                                            intent1.putExtra("type", "live");
                                            intent1.putExtra("position", position);
                                            mContext.startActivity(intent1);
                                        } else {
                                            Database db2 = new Database(mContext);
                                            ArrayList<AppInfo> appList = db2.getAllPlayer();
                                            for (int j = 0; j < appList.size(); j++) {
                                                if (appList.get(j).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))) {

                                                   mContext.grantUriPermission((appList.get(j).getPkgName()),Uri.parse(videoUrl),Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                                    Intent intent1 = new Intent();
                                                    intent1.setAction(Intent.ACTION_VIEW);
                                                    intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent1.setPackage(appList.get(j).getPkgName());
                                                    intent1.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            mContext.startActivity(intent1);

                                                }
                                            }
                                        }
                                    }
                                    return true;

                                case R.id.nav_recording:
                                    recordingClick.onStartRecording();
                                    return true;

                            }
                        }
                        // Any other item still counts as handled, so the popup reports every
                        // selection as consumed.
                        return true;
                    }
                });
                pm.show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * Lets the host move the playing mark without a tap. A call with the marked index clears it to
     * -1; any other index marks that row. For example, with prevPosition 3, toggleHighlight(3)
     * gives -1 and toggleHighlight(5) gives 5.
     */
    public void toggleHighlight(int position) {
        if (prevPosition == position) {
            prevPosition = -1;
            notifyDataSetChanged();
        } else {
            prevPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Otherwise the rows kept are those whose
                // name contains the query, compared without case, so "bbc" matches "BBC One".
                // The result is built on the filter's worker thread and shown by publishResults.
                String charString = constraint.toString();
                // An empty query publishes fullList itself, not a copy, so the full list's own
                // object is shown again.
                List<LiveStreamGetterSetter> shownList;
                if (charString.isEmpty()) {
                    shownList = fullList;
                } else {
                    List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                    for (LiveStreamGetterSetter row : fullList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires the filter results to be an ArrayList. The full list passed
                // into the constructor is published here unchanged when the query is empty. The
                // playing mark follows its channel into the new list, or is cleared (-1).
                LiveStreamGetterSetter playing = prevPosition >= 0 && prevPosition < infoList.size() ? infoList.get(prevPosition) : null;
                infoList = (ArrayList<LiveStreamGetterSetter>) filterResults.values;
                prevPosition = infoList.indexOf(playing);
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the views of one row, found once when the row is created and reused on every bind.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_movie_name1,tv_channel_number;
        ImageView tv_movie_image,iv_favourite,currentPlayingIcon;
        public DataHolder(@NonNull final View itemView) {
            super(itemView);
            tv_movie_name1 = itemView.findViewById(R.id.list_view);
            tv_movie_image = itemView.findViewById(R.id.tv_logo);
           iv_favourite = itemView.findViewById(R.id.iv_favourite);
            tv_channel_number = itemView.findViewById(R.id.tv_channel_number);
            currentPlayingIcon = itemView.findViewById(R.id.tv_currently_playing);
        }
    }

    /**
     * Called after a favorite is added or removed from the long-press menu.
     */
    public interface QuantityChange {
        void onAddFave();
    }

    public interface OnItemClickChannel {
        /**
         * isPlay is true when the tapped row already showed the playing icon, and false when the
         * tap moves the mark to it.
         */
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isPlay);
    }

    /**
     * Called from the recording item of the long-press menu.
     */
    public interface RecordingClick{
        void onStartRecording();
    }

    @Override
    public int getItemCount() {
        // The count comes from the current static infoList, so it follows the latest filter result
        // that was published.
        return infoList.size();
    }
}
