/*
 * Shows live channels as a list: each row has its icon, its name, a favourite badge and an
 * optional highlight. A tap reports the channel to the host through OnItemClickChannel and moves
 * the highlight. A long-press builds the stream address from the login preferences and opens a
 * menu dialog. From that menu the user can play the channel in the built-in player or an external
 * app, add or remove a favourite in Database, send feedback, or start recording. The Filter
 * searches names in fullList and writes the matches into the shared static infoList, which every
 * bind and getItemCount read.
 */
package com.valdalor.world.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.ChannelLiveActivity;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers the cast of FilterResults.values back to ArrayList in publishResults.
 */
@SuppressWarnings("unchecked")
public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.DataHolder> implements Filterable {
    /**
     * Used for inflating rows, Glide loads, Database and preference access, dialogs and starting
     * external players.
     */
    private Context mContext;
    /**
     * Static, so every instance shares one displayed list; constructing or re-setting any adapter
     * replaces what all of them show. After a search this holds the filtered subset, while
     * fullList keeps the full list.
     */
    public static List<LiveStreamGetterSetter> infoList;
    /**
     * Told the stream id and the new favourite state after a menu add or remove.
     */
    QuantityChange quantityChange;
    RecordingClick recordingClick;
    /**
     * Each of these callbacks is invoked without a null check, so a null one fails when its event
     * first happens.
     */
    OnItemClickChannel onItemClickChannel;
    OnFeedbackClick mListener;
    /**
     * On TV, row 0 takes focus on its first bind only. Off TV this stays false, so the check is
     * simply repeated. setInfoList resets it so a new list grabs focus again.
     */
    private boolean isFirstTimeSet = false;
    /**
     * Position of the highlighted row, or -1 when none; it indexes infoList as currently filtered,
     * and a new filter moves it to the highlighted channel's new position.
     */
    int prevPosition = -1;
    /**
     * Reloaded from Database on every long-press. The menu's app list and the external-play lookup
     * by app name both read it.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    /**
     * The address and name of the channel the long-press menu was last opened for; the host's
     * RecordingClick records that channel.
     */
    public String videoUrl = "", videoName = "";
    String videoType = "";
    /**
     * True while the favourites list is shown; removing a favourite then also drops the row.
     */
    private boolean isFavs = false;
    /**
     * Set on click, long-press play and on binding the selected row; cleared by setInfoList. It
     * may point at a recycled view that now shows another row.
     */
    public LinearLayout lastSelectedView;

    /**
     * infoList and fullList start as the same list object, so a filter with an empty query
     * restores exactly this list.
     */
    public LiveStreamAdapter(Context context, ArrayList<LiveStreamGetterSetter> channelList, QuantityChange quantityChange, OnItemClickChannel ListenerTap, RecordingClick recordingClick, OnFeedbackClick mListener) {
        mContext = context;
        infoList = channelList;
        fullList = channelList;
        this.quantityChange = quantityChange;
        this.onItemClickChannel = ListenerTap;
        this.recordingClick = recordingClick;
        this.mListener = mListener;
    }

    /**
     * Drops the highlight, the first-focus flag and the remembered view before rebinding, because
     * positions from the old list mean nothing in the new one.
     */
    public void setInfoList(ArrayList<LiveStreamGetterSetter> channelList, boolean isFavs) {
        infoList = channelList;
        fullList = channelList;
        prevPosition = -1;
        isFirstTimeSet = false;
        this.isFavs = isFavs;
        lastSelectedView = null;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one item_livestreams row so binding does not look them up again.
     */
    public class DataHolder extends RecyclerView.ViewHolder  {
        View bgSelected;
        View bottomLine;
        TextView tvCategoryName;
        ImageView iv_favourite, imgChannel, shadowImg;
        RelativeLayout mainLayout;
        LinearLayout rootView;

        public DataHolder(View view) {
            super(view);
            bottomLine = view.findViewById(R.id.bottomLine);
            bgSelected = view.findViewById(R.id.selectedBg);
            tvCategoryName = view.findViewById(R.id.category_name);
            shadowImg = view.findViewById(R.id.shadowImg);
            iv_favourite = view.findViewById(R.id.iv_favourite);
            imgChannel = view.findViewById(R.id.imgChannel);
            mainLayout = view.findViewById(R.id.mainLayout);
            rootView = view.findViewById(R.id.rootView);
        }
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livestreams, null);
        return new DataHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final DataHolder dataHolder, @SuppressLint("RecyclerView") final int position) {
        final LiveStreamGetterSetter livestream = infoList.get(position);

        // Gives initial TV focus to the first row once, so D-pad navigation has a starting point.
        if (!isFirstTimeSet) {
            if (position == 0) {
                if (Constants.isRunningOnTv) {
                    dataHolder.rootView.setFocusableInTouchMode(true);
                    dataHolder.rootView.requestFocus();
                    isFirstTimeSet = true;
                }
            }
        }
        dataHolder.tvCategoryName.setText(livestream.getName());
        Glide.with(mContext).load(livestream.getStream_icon()).placeholder(FileUtils.getAttributeDrawable(mContext,
                        R.attr.no_poster_cat))
                .into(dataHolder.imgChannel);

        // The badge and its shadow follow isFave, so rebinding keeps them in step with the data
        // after favourite changes.
        if (infoList.get(position).isFave()) {
            dataHolder.iv_favourite.setVisibility(View.VISIBLE);
            dataHolder.shadowImg.setVisibility(View.VISIBLE);
        } else {
            dataHolder.iv_favourite.setVisibility(View.GONE);
            dataHolder.shadowImg.setVisibility(View.GONE);
        }

        if (prevPosition == position) {
            if (ChannelLiveActivity.isSearchLiveStreamFocused) {
                // selection is not shown while the search field has focus
            } else {
                dataHolder.bottomLine.setVisibility(View.VISIBLE);
                dataHolder.bgSelected.setVisibility(View.VISIBLE);
                dataHolder.tvCategoryName.setSelected(true);
                lastSelectedView = dataHolder.rootView;
                if (Constants.isRunningOnTv) {
                    dataHolder.rootView.setFocusableInTouchMode(true);
                    dataHolder.rootView.requestFocus();
                }

            }
        } else {
            dataHolder.bottomLine.setVisibility(View.GONE);
            dataHolder.bgSelected.setVisibility(View.GONE);
            dataHolder.tvCategoryName.setSelected(false);
        }
        // A tap on the already highlighted row reports isEnabled true and leaves the highlight
        // alone. Otherwise it reports false and toggles the highlight. For example, tapping row 3
        // with nothing highlighted reports false and sets prevPosition to 3; tapping row 3 again
        // then reports true.
        dataHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedView = dataHolder.rootView;
                if (dataHolder.bgSelected.getVisibility() == View.VISIBLE) {
                    onItemClickChannel.OnItemClickChannelItem(livestream, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                } else {
                    onItemClickChannel.OnItemClickChannelItem(livestream, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                    // Reached when prevPosition already equals position but the highlight is
                    // hidden, as while the search field has focus; the highlight is then cleared.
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
        dataHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-press captures the row's position, so a later menu action works on
                // whatever infoList holds at that index.
                Database db = new Database(mContext);
                appInfos = db.getAllPlayer();
                final String userName = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                final String password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                final String server_protocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                final String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                final String port = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                final String streamFormat = SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");
                if (streamFormat.equals("native")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                } else if (streamFormat.equals(".ts")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/live/" + userName + "/" + password + "/" + infoList.get(position).getStream_id() + ".ts";
                } else if (streamFormat.equals(".m3u8")) {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/live/" + userName + "/" + password + "/" + infoList.get(position).getStream_id() + ".m3u8";
                } else {
                    videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + infoList.get(position).getStream_id();
                }
                videoName = infoList.get(position).getName();
                // The menu's app list also receives the stream id of this channel.
                MenuStreamAppInfoAdapter menuStreamAppInfoAdapter = new MenuStreamAppInfoAdapter(mContext, appInfos, infoList.get(position).getStream_id());
                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                // Sizes the dialog to 95% of the screen, truncated to whole pixels; a 1920x1080
                // display gives 1824x1026.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);
                // On TV the Play item must be focusable in touch mode before requestFocus can land
                // on it.
                if (Constants.isRunningOnTv) {
                    MenuDialogue.findViewById(R.id.itemPlay).setFocusableInTouchMode(true);
                }
                MenuDialogue.findViewById(R.id.itemPlay).requestFocus();
                RecyclerView recyclerView = MenuDialogue.findViewById(R.id.appInfosRecycler);
                recyclerView.setAdapter(menuStreamAppInfoAdapter);
                // The menu offers Add or Remove by reading the badge's visibility, which bind and
                // the menu actions keep equal to isFave.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                } else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                }
                MenuDialogue.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is handled on key up only and consumed, so the dialog closes once
                        // per press; other keys fall through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                // A tap on the dimmed background closes the menu.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                    }
                });
                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(livestream.getStream_id());
                    }
                });
                // The liveValue preference names the chosen player. "Build-In Player", compared
                // ignoring case, plays in the app through the same callback a tap uses; any other
                // value is looked up by name among appInfos.
                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "") != null || !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", "").equalsIgnoreCase("Build-In Player")) {
                                lastSelectedView = dataHolder.rootView;
                                if (dataHolder.bgSelected.getVisibility() == View.VISIBLE) {
                                    onItemClickChannel.OnItemClickChannelItem(livestream, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), true);
                                } else {
                                    onItemClickChannel.OnItemClickChannelItem(livestream, position, infoList.get(position).getStream_id(), infoList.get(position).getName(), false);
                                    if (prevPosition == position) {
                                        prevPosition = -1;
                                        notifyDataSetChanged();
                                    }
                                    // Unlike a plain tap, this path always ends with the highlight
                                    // on this row, even if it was cleared just above.
                                    prevPosition = position;
                                    notifyDataSetChanged();
                                }
                            } else {
                                for (int i = 0; i < appInfos.size(); i++) {
                                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("liveValue", ""))) {
                                        mContext.grantUriPermission(appInfos.get(i).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(i).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });
                // Stores a copy of the row's fields, tagged with the user name, as a per-user
                // favourite. It then marks the in-memory row and tells the host. The badge is
                // updated directly instead of rebinding.
                MenuDialogue.findViewById(R.id.itemAddFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        Database database = new Database(mContext);
                        database.addFavChannels(new LiveStreamGetterSetter(infoList.get(position).getNum(), infoList.get(position).getName(), infoList.get(position).getStream_type(), infoList.get(position).getStream_id(), infoList.get(position).getStream_icon(), infoList.get(position).getAdded(), infoList.get(position).getCategory_id(), infoList.get(position).getTv_archive(), infoList.get(position).getCustom_sid(), infoList.get(position).getEpg_channel_id(), infoList.get(position).getTv_archive_duration(), userName), userName);
                        infoList.get(position).setFave(true);
                        quantityChange.onAddFave(infoList.get(position).getStream_id(), true);
                        Toast.makeText(mContext, "Add from favorites", Toast.LENGTH_SHORT).show();
                        dataHolder.iv_favourite.setVisibility(View.VISIBLE);
                        dataHolder.shadowImg.setVisibility(View.VISIBLE);
                    }
                });
                MenuDialogue.findViewById(R.id.itemRemoveFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        Database database = new Database(mContext);
                        // Favourites are removed by stream id and user name, matching how they
                        // were added.
                        database.RemoveFavChannels(infoList.get(position).getStream_id(), userName);
                        Toast.makeText(mContext, "Remove from favorites", Toast.LENGTH_SHORT).show();
                        dataHolder.iv_favourite.setVisibility(View.GONE);
                        dataHolder.shadowImg.setVisibility(View.GONE);
                        infoList.get(position).setFave(false);
                        quantityChange.onAddFave(infoList.get(position).getStream_id(), false);
                        // In the favourites view the row is taken from the list and the rows are
                        // bound again.
                        if (isFavs) {
                            infoList.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });
                // The host is expected to read videoUrl and videoName, which were set when this
                // menu opened.
                MenuDialogue.findViewById(R.id.itemRecording).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                        recordingClick.onStartRecording();
                    }
                });
                MenuDialogue.show();
                // Returning true consumes the long-press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Lets the host toggle the highlight the same way a tap does. Passing the highlighted position
     * clears it to -1; any other position, for example 4 while 2 is lit, moves the highlight
     * there.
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

    /**
     * QuantityChange is the host's hook for favourite changes made from the menu.
     */
    public interface QuantityChange {
        void onAddFave(int streamId, boolean isAdded);
    }

    /**
     * isEnabled is true when the tapped row was already highlighted.
     */
    public interface OnItemClickChannel {
        void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isEnabled);
    }

    public interface RecordingClick {
        void onStartRecording();
    }

    public interface OnFeedbackClick {
        void OnFeedbackClick(int stream_id);
    }

    /**
     * The unfiltered list that every search starts from; only the constructor and setInfoList
     * replace it.
     */
    private List<LiveStreamGetterSetter> fullList;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows fullList itself rather than a copy.
                String charString = charSequence.toString();
                List<LiveStreamGetterSetter> shownList;
                if (charString.isEmpty()) {
                    shownList = fullList;
                } else {
                    List<LiveStreamGetterSetter> filteredList = new ArrayList<>();
                    for (LiveStreamGetterSetter row : fullList) {
                        // case-insensitive or exact name match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // The result is built on the filter's worker thread; publishResults assigns it to
                // infoList on the main thread before notifying.
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The highlight follows its channel into the new list, or is cleared (-1).
                LiveStreamGetterSetter highlighted = prevPosition >= 0 && prevPosition < infoList.size() ? infoList.get(prevPosition) : null;
                infoList = (ArrayList<LiveStreamGetterSetter>) filterResults.values;
                // indexOf returns -1 for null or for a channel the search dropped. For example, a
                // highlighted channel at 5 that becomes the second match moves to 1.
                prevPosition = infoList.indexOf(highlighted);
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        // Counts the shared static list, so it always matches what onBindViewHolder indexes.
        return infoList.size();
    }
}
