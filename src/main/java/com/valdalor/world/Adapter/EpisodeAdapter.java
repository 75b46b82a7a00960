/*
 * Shows a list of series episodes as grid or linear cards and starts playback when one is chosen.
 * A tap first checks a provider flag in shared preferences. It then builds the stream URL from the
 * saved login data and, depending on the connection limit and on pending Fetch downloads, opens
 * either the built-in PlayerActivity or the stored external player whose name matches the series
 * player setting. A long press opens a menu: its Play entry takes the same route without the
 * provider and download checks, and its Feedback entry hands the episode id to the OnFeedbackClick
 * listener. Filtering by title swaps the shown list, while the full list is kept as the source for
 * later searches.
 */
package com.valdalor.world.Adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.CustomPlayerUI.PlayerActivity;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Filterable so the episodes can be narrowed by title; infoList is what the
 * RecyclerView shows and fullList stays the unfiltered source.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.DataHolder> implements Filterable {
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    private Context mContext;
    /**
     * Static, so one list is shared by every EpisodeAdapter: each new adapter replaces it in its
     * constructor, and publishResults replaces it with each filter result.
     */
    public static List<EpisodeGetterSetter> infoList;
    /**
     * Set once in the constructor and never reassigned; every filter pass searches this list, and
     * an empty query restores it.
     */
    private List<EpisodeGetterSetter> fullList;
    String videoUrl = "";
    OnFeedbackClick mListener;

    /**
     * Holds the view inflated last; onCreateViewHolder overwrites it before building each new
     * holder.
     */
    View view;
    /**
     * Expected to be "grid" or "linear", the two values onCreateViewHolder checks.
     */
    String layout;

    /**
     * Lets the host react to the Feedback entry of the long-press menu, receiving the episode id.
     */
    public interface OnFeedbackClick {
        void OnFeedbackClick(int vodID);
    }

    /**
     * infoList and fullList start as references to the same list object, so changes the caller
     * makes to list show up in both until a filter result replaces infoList.
     */
    public EpisodeAdapter(Context context, ArrayList<EpisodeGetterSetter> list, String layout, OnFeedbackClick mListener) {
        mContext = context;
        infoList = list;
        fullList = infoList;
        this.layout = layout;
        this.mListener = mListener;

    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent,final int viewType) {
        // Only "grid" and "linear" inflate a new view; with any other value the field keeps what
        // it held before. The parent is passed as null, so no LayoutParams from the root XML
        // element are attached.
        if (layout.equals("grid")){
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_layout_live_channel, null);
        }else if (layout.equals("linear")){
            view = LayoutInflater.from(mContext).inflate(R.layout.vod_linear_layout, null);
        }

        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int pos) {
        final EpisodeGetterSetter item = infoList.get(pos);
        // On TV the first card takes focus when it is bound, so D-pad navigation starts at the top
        // of the list.
        if (pos == 0 && Constants.isRunningOnTv) {
            dataHolder.cardView.setFocusableInTouchMode(true);
            dataHolder.cardView.requestFocus();
        }


        dataHolder.tv_movie_name1.setText(item.getTitle());
        // movie_image is used when it is non-null, non-empty and not the literal text "null";
        // otherwise cover_big is loaded, with the theme's no_poster_thumbnail shown while loading.
        if (item.getMovie_image() != null && !item.getMovie_image().isEmpty() && !item.getMovie_image().equals("null")) {
            Glide.with(mContext)
                    .load(item.getMovie_image())
                    .placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_thumbnail))
                    .into(dataHolder.tv_movie_image);
        } else {
            Glide.with(mContext)
                    .load(item.getCover_big())
                    .placeholder(FileUtils.getAttributeDrawable(mContext,R.attr.no_poster_thumbnail))
                    .into(dataHolder.tv_movie_image);
        }

        // The favourite marker is hidden on every bind, and the long-press menu reads this
        // visibility.
        dataHolder.iv_favourite.setVisibility(View.GONE);
        dataHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "isProviderValid" defaults to "1", so only an explicit "0" stops playback and
                // shows the unknown-provider dialog instead.
                SharedPreferences shared_1 = mContext.getSharedPreferences("LPTV_PREF", 0);
                String p = shared_1.getString("isProviderValid", "1");

                if (p.equals("0")) {
                    showUnknownProviderDialog();

                } else {

                    String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "") + "://" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "") + ":" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "") + "/series/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" +
                            SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + "." + infoList.get(pos).getContainer_extension();

                    // A limit above 1 plays at once; a limit of 1, the default, or less first
                    // waits on pending downloads. A max_connections value that is not an integer
                    // makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1")) > 1) {

                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null ||
                                !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            // The comparison ignores case, so "build-in player" also selects
                            // PlayerActivity; the "closeNoInternetActivity" broadcast goes out
                            // before the player starts.
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                Intent intent2 = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(intent2);
                                Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                // PlayerActivity receives the episode id, title, list position and
                                // type "series", with isLive false and LiveCheck "Nothing".
                                intent1.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent1.putExtra("isLive", false);
                                intent1.putExtra("name", infoList.get(pos).getTitle());
                                intent1.putExtra("type", "series");
                                intent1.putExtra("LiveCheck", "Nothing");
                                intent1.putExtra("position", pos);
                                mContext.startActivity(intent1);
                            } else {

                                Database db = new Database(mContext);
                                ArrayList<AppInfo> appInfos = db.getAllPlayer();
                                for (int i = 0; i < appInfos.size(); i++) {
                                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        Uri intentUri = Uri.parse(url);
                                        // Grants read and write access on the stream URI to the
                                        // target package before its activity is started.
                                        mContext.grantUriPermission(appInfos.get(i).getPkgName(), intentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(i).getPkgName());
                                        intent.setDataAndType(Uri.parse(url), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);

                                    }
                                }
                            }

                        }

                    } else {
                        // Fetch delivers its download list through this callback, and the player
                        // choice runs inside it, so playback starts only after that list arrives.
                        Constants.fetch.getDownloads(new Func<List<Download>>() {
                            @Override
                            public void call(List<Download> downloads) {
                                for (int j = 0; j < downloads.size(); j++) {
                                    // A queued or running download whose file path contains the
                                    // app name shows a toast and returns early, so nothing is
                                    // played; other states and downloads with a null file are
                                    // ignored.
                                    if (downloads.get(j).getStatus()==Status.QUEUED || downloads.get(j).getStatus()==Status.DOWNLOADING){
                                        if (downloads.get(j).getFile()!=null){
                                            if (downloads.get(j).getFile().contains(mContext.getString(R.string.app_name))){
                                                Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }

                                }
                                // From here the steps match the multi-connection branch: built-in
                                // player or the matching external player.
                                if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null ||
                                        !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                                    if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                        Intent intent2 = new Intent("closeNoInternetActivity");
                                        mContext.sendBroadcast(intent2);
                                        Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                        intent1.putExtra("id", infoList.get(pos).getEpisodeID());
                                        intent1.putExtra("isLive", false);
                                        intent1.putExtra("name", infoList.get(pos).getTitle());
                                        intent1.putExtra("type", "series");
                                        intent1.putExtra("LiveCheck", "Nothing");
                                        intent1.putExtra("position", pos);
                                        mContext.startActivity(intent1);
                                    } else {

                                        Database db = new Database(mContext);
                                        ArrayList<AppInfo> appInfos = db.getAllPlayer();
                                        for (int i = 0; i < appInfos.size(); i++) {
                                            if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                                Uri intentUri = Uri.parse(url);
                                                mContext.grantUriPermission(appInfos.get(i).getPkgName(), intentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setPackage(appInfos.get(i).getPkgName());
                                                intent.setDataAndType(Uri.parse(url), "video/*");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                mContext.startActivity(intent);

                                            }
                                        }

                                    }

                                }
                            }
                        });
                    }



                }
            }
        });

        // Opens an options menu and returns true, which consumes the long press so no click
        // follows it.
        dataHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final Dialog MenuDialogue = new Dialog(mContext,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                MenuDialogue.setContentView(R.layout.menu_streams);
                //Setting Dialog Width And Height
                int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.95);
                // With a 1080 x 1920 pixel screen the dialog becomes 1026 x 1824, 95% of each
                // dimension truncated to int; the window background is made transparent.
                int height = (int)(mContext.getResources().getDisplayMetrics().heightPixels*0.95);
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);

                if (dataHolder.iv_favourite.getVisibility()==View.VISIBLE){
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv){
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }

                }else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);

                    if (Constants.isRunningOnTv){
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }
                // Both dividers, recording, both favourite items and the app list are hidden,
                // leaving feedback and play as the entries this adapter wires up.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);

                MenuDialogue.setOnKeyListener(new DialogInterface.OnKeyListener(){

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                        // Back closes the menu on key release only and is consumed; every other
                        // key returns false and keeps its normal handling.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_UP)) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                // Tapping bgView closes the menu without any other action.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                    }
                });

                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The menu closes before the listener runs; mListener is called without a
                        // null check, so it must be supplied.
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(item.getEpisodeID());

                    }
                });

                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MenuDialogue.dismiss();
                        // Same URL as the tap handler, but Play skips the provider check and the
                        // download wait and ignores max_connections.
                        String url = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "") + "://" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "") + ":" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "") + "/series/" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "") + "/" +
                                SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "") + "/" + infoList.get(pos).getEpisodeID() + "." + infoList.get(pos).getContainer_extension();

                        // Same player choice as the tap handler: PlayerActivity for "Build-In
                        // Player", otherwise every stored player with a matching name.
                        if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null ||
                                !SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")) {
                            if (SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {
                                Intent intent2 = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(intent2);
                                Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                intent1.putExtra("id", infoList.get(pos).getEpisodeID());
                                intent1.putExtra("isLive", false);
                                intent1.putExtra("name", infoList.get(pos).getTitle());
                                intent1.putExtra("type", "series");
                                intent1.putExtra("LiveCheck", "Nothing");
                                intent1.putExtra("position", pos);
                                mContext.startActivity(intent1);
                            } else {

                                Database db = new Database(mContext);
                                ArrayList<AppInfo> appInfos = db.getAllPlayer();
                                for (int i = 0; i < appInfos.size(); i++) {
                                    if (appInfos.get(i).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        Uri intentUri = Uri.parse(url);
                                        mContext.grantUriPermission(appInfos.get(i).getPkgName(), intentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos.get(i).getPkgName());
                                        intent.setDataAndType(Uri.parse(url), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);

                                    }
                                }
                            }

                        }

                    }
                });

                MenuDialogue.show();

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter it is the number of matches.
        return infoList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // constraint must be non-null, since toString is called on it directly.
                String charString = constraint.toString();
                List<EpisodeGetterSetter> result;

                // An empty query returns fullList itself rather than a copy, which brings back the
                // whole list.
                if (charString.isEmpty()) {
                    result = fullList;
                } else {
                    List<EpisodeGetterSetter> filteredList = new ArrayList<>();
                    // Rows are kept in their original order; e.g. "EP" matches "Episode 3" because
                    // both sides are lower-cased. A row with a null title would throw.
                    for (EpisodeGetterSetter row : fullList) {

                        // title match, case-insensitive or exact
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }

                    // The result stays local on the filter's worker thread; the static list is
                    // assigned only in publishResults, on the main thread, just before
                    // notifyDataSetChanged is called.
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because fullList comes from the constructor's ArrayList and
                // filteredList is an ArrayList; the list is replaced before notifyDataSetChanged
                // so getItemCount and binding read the new contents.
                infoList = (ArrayList<EpisodeGetterSetter>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Queries the system DownloadManager for downloads in the running state and returns true when
     * the cursor has at least one row.
     */
    private boolean isAnythingDownloading(Context context) {
        DownloadManager myDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cur = myDownloadManager.query(query);
        if (cur.moveToFirst()) {

            cur.close();
            return true;
        } else {

            return false;
        }

    }
    /**
     * The dialog is not cancelable, so back and outside taps leave it open; each of its two
     * buttons only dismisses it.
     */
    private void showUnknownProviderDialog() {

        final Dialog alertDialog = new Dialog(mContext,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // Reuses the alert_download_limit layout, relabelling its buttons Ok and Cancel and
        // filling txtMessage with the provider notice.
        alertDialog.setContentView(R.layout.alert_download_limit);
        int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int)(mContext.getResources().getDisplayMetrics().heightPixels*0.95);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setLayout(width, height);
        alertDialog.setCancelable(false);
        TextView txtTitle;
        Button btn_yes,btn_no;
        txtTitle = alertDialog.findViewById(R.id.txtMessage);
        btn_yes = alertDialog.findViewById(R.id.btn_yes);
        btn_no = alertDialog.findViewById(R.id.btn_no);

        txtTitle.setText("Your Provider has not provided official app. Please contact to your service provider.");

        btn_yes.setText("Ok");
        btn_no.setText("Cancel");

        alertDialog.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Both layouts inflated in onCreateViewHolder must contain card_view, tv_movie_name1,
     * tv_movie_image and iv_favourite, which onBindViewHolder uses without null checks.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        ImageView iv_favourite;
        RelativeLayout cardView;
        LinearLayout rl_movie;
        TextView tv_movie_name1;
        ImageView tv_movie_image;


        public DataHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            rl_movie = view.findViewById(R.id.rl_movie);
            tv_movie_name1 = view.findViewById(R.id.tv_movie_name1);
            tv_movie_image = view.findViewById(R.id.tv_movie_image);
            iv_favourite = view.findViewById(R.id.iv_favourite);
        }
    }
}
