/*
 * Binds a series' episode rows in a RecyclerView and turns taps into playback, download or
 * feedback requests. Each row shows the season, an episode number based on its position, the
 * title, the duration and a cover, falling back to the season image. Tapping play or download
 * first checks the isProviderValid preference, then builds the stream URL from the stored login
 * fields. Download hands that URL to the OnEpisodeDownloadClick callback, while play opens
 * PlayerActivity or an external player chosen by the seriesValue preference. A long press opens a
 * menu with play and feedback, and getFilter narrows the static infoList by title, working from
 * fullList.
 */
package com.valdalor.world.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valdalor.world.GetterSetter.EpisodeGetterSetter2;
import com.valdalor.world.R;
import com.valdalor.world.utility.Constants;
import com.valdalor.world.utility.FileUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

public class Episode2Adapter extends RecyclerView.Adapter<Episode2Adapter.DataHolder> implements Filterable {
    /**
     * Static, so every instance of this adapter shares one current list. The constructor replaces
     * it, publishResults reassigns it, and getItemCount and onBindViewHolder read whatever it
     * holds at that moment.
     */
    public static List<EpisodeGetterSetter2> infoList;
    /**
     * Holds the most recently inflated row view, overwritten on each onCreateViewHolder call.
     */
    View view;
    private Context mContext;
    /**
     * This holds the full unfiltered list passed to the constructor. getFilter
     * searches it and restores it when the query is empty.
     */
    private List<EpisodeGetterSetter2> fullList;
    ArrayList<AppInfo> appInfos;
    String videoUrl = "";
    /**
     * Suffix inserted between the episode id and the file extension in the tap and download URLs.
     * It is read once in the constructor, so later changes to the "UUU" preference only reach a
     * new adapter.
     */
    String numm="";

    /**
     * Receives the episode id when the long-press menu's feedback item is tapped.
     */
    OnFeedbackClick mListener;

    public interface OnFeedbackClick {
        void OnFeedbackClick(int episode_id);
    }


    /**
     * Receives the built stream URL and the episode on a download tap; the adapter itself does not
     * download anything.
     */
    OnEpisodeDownloadClick mDownloadListener;
    /**
     * Cover loaded for rows whose own cover_big is missing, empty or the literal text "null".
     */
    String seasonImageUrl;

    public interface OnEpisodeDownloadClick {
        void onEpisodeDownloadClick(String videoUrl, EpisodeGetterSetter2 getterSetter2);
    }

    /**
     * infoList and fullList start as the same list object; filtering only ever replaces infoList
     * and never changes fullList. Both listeners are called without a null check, so callers must
     * pass non-null ones.
     */
    public Episode2Adapter(Context context, ArrayList<EpisodeGetterSetter2> infoList, String seasonImageUrl, OnFeedbackClick feedbackInterface, OnEpisodeDownloadClick downloadListener) {
        this.appInfos = new ArrayList<>();
        this.mContext = context;
        this.infoList = infoList;
        this.fullList=infoList;
        this.seasonImageUrl = seasonImageUrl;
        this.mListener = feedbackInterface;
        this.mDownloadListener = downloadListener;
        // The "UUU" value defaults to an empty string, in which case URLs go straight from episode
        // id to extension.
        SharedPreferences preferences = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        numm = preferences.getString("UUU", "");
    }

    private boolean isEven(int value) {
        return value % 2 == 0;
    }

    @NonNull
    @Override
    public Episode2Adapter.DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Rows are inflated with attachToRoot false because the RecyclerView attaches each
        // holder's view itself.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.item_episode, parent, false);

        return new Episode2Adapter.DataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Episode2Adapter.DataHolder dataHolder, final int i) {
        final EpisodeGetterSetter2 episode = infoList.get(i);
        // On TV, only the holder bound to row 0 takes focus, so the D-pad starts on the first
        // episode's play button. Recycled holders ask for focus again each time they are bound to
        // row 0.
        if (i == 0 && Constants.isRunningOnTv) {
            dataHolder.btnPlay.setFocusableInTouchMode(true);
            dataHolder.btnPlay.requestFocus();
        }
        // The shown episode number is the row's position in the current list, not a value from the
        // episode. For example, if a filter leaves a single row, it reads "Episode 1" whatever
        // episode it is.
        int position = i + 1;
        dataHolder.seasonNumber.setText("Season " + episode.getSeason());
        dataHolder.episodeNumber.setText("Episode " + position);
        // Selecting the title view lets a marquee-ellipsized TextView scroll long titles.
        dataHolder.tv_movie_name1.setSelected(true);
        dataHolder.tv_movie_name1.setText(episode.getTitle());

        // An empty duration is shown as "00:00:00" so the row never displays a blank time.
        if (episode.getDuration().isEmpty()) {
            dataHolder.ep_duration.setText("00:00:00");
        } else {
            dataHolder.ep_duration.setText(episode.getDuration());
        }

        // All three checks must pass before the episode's own cover is used. A null, an empty
        // string or the text "null" falls back to seasonImageUrl, and the themed
        // no_poster_thumbnail drawable shows while either image loads.
        if (episode.getCover_big() != null && !episode.getCover_big().isEmpty() && !episode.getCover_big().equals("null")) {
            Glide.with(mContext).load(episode.getCover_big()).
                    placeholder((FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)))
                    .into(dataHolder.tv_movie_image);
            // The favourite icon is hidden in both branches, which also decides the favourite
            // items in the long-press menu below.
            dataHolder.iv_favourite.setVisibility(View.GONE);

        } else {
            Glide.with(mContext).load(seasonImageUrl).
                    placeholder((FileUtils.getAttributeDrawable(mContext, R.attr.no_poster_thumbnail)))
                    .into(dataHolder.tv_movie_image);
            dataHolder.iv_favourite.setVisibility(View.GONE);

        }


        dataHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read at click time, so a change takes effect without
                // rebinding. Only an explicit "0" blocks the action; an unset value defaults to
                // "1".
                String isProviderValid = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1");
                if (isProviderValid.equals("0")){
                    showUnknownProviderDialog();
                }else{
                    String videoUrl = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "") + "://" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "")
                            + ":" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "")
                            + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "")
                            + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "")
                            + "/" + infoList.get(i).getEpisodeID()+numm+ "." + infoList.get(i).getContainer_extension();


                    // episode and infoList.get(i) are the same row only while the list has not
                    // been refiltered since this bind.
                    mDownloadListener.onEpisodeDownloadClick(videoUrl,episode);
                }


            }
        });


        dataHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isProviderValid = mContext.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1");
                if (isProviderValid.equals("0")){
                    showUnknownProviderDialog();
                }else{
                    // Same URL as the download path, including numm, built fresh on every tap from
                    // the current login data.
                    final String videoUrl = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "") + "://" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "")
                            + ":" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "")
                            + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "")
                            + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "")
                            + "/" + infoList.get(i).getEpisodeID()+numm+ "." + infoList.get(i).getContainer_extension();

                    // With more than one allowed connection, playback starts at once. With a limit
                    // of 1, or an unset value defaulting to "1", the code first waits on the
                    // download check below. A non-numeric value makes parseInt throw.
                    if (Integer.parseInt(SharedPrefManager.getLoginInstance(mContext).getUserData().getString("max_connections", "1")) > 1) {
                        if ((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null) ||
                                (!SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals("")))
                        {
                            // The player choice is matched case-insensitively against "Build-In
                            // Player"; any other value is looked up by name among the stored
                            // external players.
                            if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                //START CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT
                                Intent intent = new Intent("closeNoInternetActivity");
                                // Sent before starting the player so that any receiver listening
                                // for "closeNoInternetActivity" can close itself.
                                mContext.sendBroadcast(intent);

                                //END CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT

                                Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                intent1.putExtra("id", infoList.get(i).getEpisodeID());
                                intent1.putExtra("isLive",false);
                                intent1.putExtra("name",infoList.get(i).getTitle());
                                intent1.putExtra("type","series");
                                intent1.putExtra("isSecondAdapter",true);
                                intent1.putExtra("LiveCheck", "Nothing");
                                intent1.putExtra("position", i);
                                mContext.startActivity(intent1);
                            }
                            else {
                                // Only players whose stored app name equals seriesValue exactly
                                // are launched. If none match, the tap does nothing, and each
                                // matching entry starts its own activity.
                                ArrayList<AppInfo> appInfos1 = new Database(mContext).getAllPlayer();
                                for (int a = 0; a < appInfos1.size(); a++) {
                                    if (appInfos1.get(a).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        // Read and write access to the stream URI is granted to
                                        // that package before the intent is sent.
                                        mContext.grantUriPermission(appInfos1.get(a).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos1.get(a).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        // setFlags replaces the two flags added above, so the sent
                                        // intent carries only FLAG_ACTIVITY_NO_HISTORY.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);

                                    }
                                }
                            }
                        }

                    } else {
                        // Fetch returns the download list asynchronously, so the whole
                        // single-connection decision happens inside this callback rather than in
                        // onClick.
                        Constants.fetch.getDownloads(new Func<List<Download>>() {
                            @Override
                            public void call(List<Download> downloads) {
                                boolean isDownloading = false;
                                // This loop's i shadows the row position only inside the loop;
                                // after it ends, i again means the bound row, which the code below
                                // uses.
                                for (int i = 0; i < downloads.size(); i++) {
                                    Download download = downloads.get(i);
                                    // Only queued or running downloads count, and only those whose
                                    // file path contains the app_name string. Completed, paused or
                                    // failed downloads, and other apps' downloads, never block
                                    // playback.
                                    if ((download.getStatus() == Status.QUEUED) || (download.getStatus() == Status.DOWNLOADING)) {
                                        if (download.getFile() != null) {
                                            if (download.getFile().contains(mContext.getString(R.string.app_name))) {
                                                isDownloading = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // If any counted download is still active, the user gets a toast
                                // and nothing is played.
                                if (isDownloading) {
                                    Toast.makeText(mContext, "Wait until previous downloads are completed!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Same player choice as the multi-connection branch, reached
                                    // only once no counted download is active.
                                    if ((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null) ||
                                            (!SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals(""))) {
                                        if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                            //START CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT
                                            Intent intent = new Intent("closeNoInternetActivity");
                                            mContext.sendBroadcast(intent);

                                            //END CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT

                                            Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                            intent1.putExtra("id", infoList.get(i).getEpisodeID());
                                            intent1.putExtra("isLive",false);
                                            intent1.putExtra("name",infoList.get(i).getTitle());
                                            intent1.putExtra("type","series");
                                            intent1.putExtra("isSecondAdapter",true);
                                            intent1.putExtra("LiveCheck", "Nothing");
                                            intent1.putExtra("position", i);
                                            mContext.startActivity(intent1);
                                        }
                                        else {
                                            // As above, each stored player whose name matches
                                            // seriesValue gets the URI permission and its own
                                            // ACTION_VIEW launch.
                                            ArrayList<AppInfo> appInfos1 = new Database(mContext).getAllPlayer();
                                            for (int a = 0; a < appInfos1.size(); a++) {
                                                if (appInfos1.get(a).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                                    mContext.grantUriPermission(appInfos1.get(a).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.setPackage(appInfos1.get(a).getPkgName());
                                                    intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    mContext.startActivity(intent);

                                                }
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
        dataHolder.btnPlay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu dialog is built anew on each long press and is not kept between
                // presses.
                final Dialog MenuDialogue = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

                MenuDialogue.setContentView(R.layout.menu_streams);

                // The dialog is sized to 95% of the screen; on a 1920 by 1080 display, for
                // example, this gives 1824 by 1026 pixels.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);

                // A transparent window background lets the layout's own bgView show instead of the
                // default dialog frame.
                MenuDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                MenuDialogue.getWindow().setLayout(width, height);

                // With iv_favourite hidden at bind, this check falls through to the else branch.
                if (dataHolder.iv_favourite.getVisibility() == View.VISIBLE) {
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemRemoveFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemRemoveFav).requestFocus();
                    }

                } else {
                    MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.VISIBLE);
                    MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                    if (Constants.isRunningOnTv) {
                        MenuDialogue.findViewById(R.id.itemAddFav).setFocusableInTouchMode(true);
                        MenuDialogue.findViewById(R.id.itemAddFav).requestFocus();
                    }
                }
                // Whichever branch ran above, these lines hide the dividers, recording, both
                // favourite items and the app list, leaving the items whose listeners are set
                // below.
                MenuDialogue.findViewById(R.id.div1).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.div2).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRecording).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemAddFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.itemRemoveFav).setVisibility(View.GONE);
                MenuDialogue.findViewById(R.id.appInfosRecycler).setVisibility(View.GONE);
                MenuDialogue.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP dismisses once per press instead of on both
                        // key-down and key-up. Returning true consumes the back key so it goes no
                        // further.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            MenuDialogue.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                MenuDialogue.findViewById(R.id.itemFeedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback so that whatever the
                        // listener opens is not covered by the menu.
                        MenuDialogue.dismiss();
                        mListener.OnFeedbackClick(episode.getEpisodeID());

                    }
                });
                // Tapping the surrounding background area closes the menu without any action.
                MenuDialogue.findViewById(R.id.bgView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();
                    }
                });

                MenuDialogue.findViewById(R.id.itemPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuDialogue.dismiss();

                        // This URL has no numm value between the episode id and the extension,
                        // unlike the tap and download paths.
                        String videoUrl = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "") + "://" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "")
                                + ":" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "")
                                + "/series/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "")
                                + "/" + SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "")
                                + "/" + infoList.get(i).getEpisodeID() + "." + infoList.get(i).getContainer_extension();

                        // This menu path checks neither isProviderValid nor max_connections and
                        // goes straight to the player choice.
                        if ((SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "") != null) ||
                                (!SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equals(""))) {
                            if(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", "").equalsIgnoreCase("Build-In Player")) {

                                //START CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT
                                Intent intent = new Intent("closeNoInternetActivity");
                                mContext.sendBroadcast(intent);

                                //END CODE FOR SENDING BROADCAST FOR NO INTERNET ACTIVITY TO CLOSE IT

                                Intent intent1 = new Intent(mContext, PlayerActivity.class);
                                intent1.putExtra("id", infoList.get(i).getEpisodeID());
                                intent1.putExtra("isLive",false);
                                intent1.putExtra("name",infoList.get(i).getTitle());
                                intent1.putExtra("type","series");
                                intent1.putExtra("isSecondAdapter",true);
                                intent1.putExtra("LiveCheck", "Nothing");
                                intent1.putExtra("position", i);
                                mContext.startActivity(intent1);
                            }
                            else {
                                ArrayList<AppInfo> appInfos1 = new Database(mContext).getAllPlayer();
                                for (int a = 0; a < appInfos1.size(); a++) {
                                    if (appInfos1.get(a).getAppName().equals(SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("seriesValue", ""))) {
                                        mContext.grantUriPermission(appInfos1.get(a).getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setPackage(appInfos1.get(a).getPkgName());
                                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });

                MenuDialogue.show();
                // Returning true marks the long press as handled, so the ordinary click listener
                // does not fire as well.
                return true;
            }
        });


    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. performFiltering runs off the main thread and
        // builds its result in a local list; only publishResults assigns the shared infoList, on
        // the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query skips the loop and restores fullList itself, not a copy.
                String charString = charSequence.toString();
                List<EpisodeGetterSetter2> result;
                if (charString.isEmpty()) {
                    result = fullList;
                } else {
                    List<EpisodeGetterSetter2> filteredList = new ArrayList<>();
                    for (EpisodeGetterSetter2 row : fullList) {


                        // Matching is a case-insensitive substring test on the title; for example,
                        // the query "pilot" keeps "The Pilot".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitle().contains(charSequence)) {
                            filteredList.add(row);
                        }


                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both possible values are ArrayLists (the constructor's list or filteredList), so
                // the cast holds. notifyDataSetChanged then rebinds every row, which renumbers the
                // episodes.
                infoList = (ArrayList<EpisodeGetterSetter2>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Reads the static list, so the count follows the latest filter result.
        return infoList.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so that binding only sets values
     * and listeners.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        TextView seasonNumber, episodeNumber;
        TextView tv_movie_name1;
        ImageView tv_movie_image, iv_favourite;
        TextView  ep_duration;
        LinearLayout mainLayout, btnDownload, btnPlay;

        public DataHolder(final View itemView) {
            super(itemView);

            seasonNumber = itemView.findViewById(R.id.season_number);
            episodeNumber = itemView.findViewById(R.id.episode_number);
            mainLayout = itemView.findViewById(R.id.main_layout);
            tv_movie_name1 = itemView.findViewById(R.id.ep_name);
            tv_movie_image = itemView.findViewById(R.id.ep_image);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            ep_duration = itemView.findViewById(R.id.ep_duration);
            btnPlay = itemView.findViewById(R.id.layoutPlay);
            btnDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }

    /**
     * Shown whenever isProviderValid is "0", in place of the play or download action.
     */
    private void showUnknownProviderDialog() {

        final Dialog alertDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        alertDialog.setContentView(R.layout.alert_download_limit);

        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.getWindow().setLayout(width, height);
        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        alertDialog.setCancelable(false);

        TextView txt = alertDialog.findViewById(R.id.txtMessage);
        Button btnOk = alertDialog.findViewById(R.id.btn_yes);
        Button btnCancel = alertDialog.findViewById(R.id.btn_no);

        String text = "Your Provider has not provided official app. Please contact to your service provider.";
        String btnTextOk = "Ok";
        String btnTextCancel = "Cancel";

        txt.setText(text);
        btnOk.setText(btnTextOk);
        btnCancel.setText(btnTextCancel);

        // The listeners are attached after show, which still works because the buttons exist once
        // setContentView has run.
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Both buttons only dismiss the dialog; neither changes any preference nor retries the
        // action.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });


    }
}
