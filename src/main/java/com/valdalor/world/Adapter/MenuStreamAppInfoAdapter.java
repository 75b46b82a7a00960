/*
 * Lists apps in a RecyclerView, one title per row. Tapping a title builds a stream URL from the
 * stored login fields and the stream id given at construction, then hands it to that row's app
 * package as an ACTION_VIEW video intent. The static infoList is replaced by each new adapter.
 * prevPosition records the last tapped row so that its title requests focus on the next bind. Both
 * the click handler and toggleHighlight flip that field and rebind every row.
 */
package com.valdalor.world.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;

import java.util.ArrayList;
import java.util.List;

public class MenuStreamAppInfoAdapter extends RecyclerView.Adapter<MenuStreamAppInfoAdapter.DataHolder> {
    private Context mContext;

    /**
     * Static, so each constructed adapter replaces the list that every instance reads in
     * onBindViewHolder and getItemCount.
     */
    public static List<AppInfo> infoList;

    /**
     * -1 means no row is marked; any other value is the row whose title takes focus when it is
     * next bound.
     */
    int prevPosition = -1;
    /**
     * Rewritten on every click before it is used, so it only ever carries the last URL built.
     */
    String videoUrl = "";
    private int streamId;


    public MenuStreamAppInfoAdapter(Context context, ArrayList<AppInfo> appList, int stream_id) {
        mContext = context;
        infoList = appList;
        streamId=stream_id;
    }

    @Override
    public MenuStreamAppInfoAdapter.DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_stream, null);
        return new DataHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MenuStreamAppInfoAdapter.DataHolder holder, final int position) {
        final AppInfo item = infoList.get(position);

        holder.txtTitle.setText(item.getAppName());

        // Only the row matching prevPosition asks for focus. setFocusableInTouchMode comes first
        // so that requestFocus can also succeed in touch mode.
        if (prevPosition == position) {
            holder.txtTitle.setFocusableInTouchMode(true);
            holder.txtTitle.requestFocus();
        }


        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login fields are read fresh on every tap, so a change to the stored login takes
                // effect without rebuilding the adapter; a missing key yields an empty string.
                String username = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("username", "");
                String password = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("password", "");
                String serverPrtocol = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("server_protocol", "");
                String serverUrl = SharedPrefManager.getLoginInstance(mContext).getUserData().getString("url", "");
                String port=SharedPrefManager.getLoginInstance(mContext).getUserData().getString("port", "");
                String streamFormat=SharedPrefOthers.getLoginInstance(mContext).getUserData().getString("StreamFormat", "");

                if (streamFormat.equals("native")) {
                    videoUrl = serverPrtocol + "://" + serverUrl +  ":" +port + "/" + username +"/"+password+ "/" + streamId;

                }else if (streamFormat.equals(".ts")) {

                    videoUrl = serverPrtocol + "://" + serverUrl +  ":" + port + "/live/" + username +"/"+password+ "/" + streamId +".ts";
                }else if (streamFormat.equals(".m3u8")) {
                    videoUrl = serverPrtocol + "://" + serverUrl +  ":" + port + "/live/" + username +"/"+password+ "/" + streamId +".m3u8";

                } else {
                    videoUrl = serverPrtocol + "://" + serverUrl +  ":" + port + "/" + username +"/"+password+ "/" + streamId;

                }


                // Grants the target package read and write access to the URI before launch, on top
                // of the same flags set on the intent below.
                mContext.grantUriPermission(item.getPkgName(), Uri.parse(videoUrl), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // setPackage limits the view intent to this row's app; startActivity throws
                // ActivityNotFoundException if no activity in that package handles it.
                intent.setPackage(item.getPkgName());
                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                mContext.startActivity(intent);



                // Same toggle as toggleHighlight: tapping the marked row clears the mark, tapping
                // any other row marks it, and every row is rebound.
                if(prevPosition==position)
                {
                    prevPosition=-1;
                    notifyDataSetChanged();
                }
                else
                {
                    prevPosition=position;
                    notifyDataSetChanged();
                }

            }
        });

        // Casting mContext to Activity means the adapter must be built with an Activity context,
        // or every bind throws ClassCastException; each row is sized to half the display width.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        holder.mainLayout.getLayoutParams().width = displayMetrics.widthPixels / 2;

    }

    /**
     * Public form of the click toggle; calling it twice with the same position returns
     * prevPosition to -1.
     */
    public void toggleHighlight(int position)
    {
        if(prevPosition==position)
        {
            prevPosition=-1;
            notifyDataSetChanged();
        }
        else
        {
            prevPosition=position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Holds the row's layout, whose width is set on each bind, and the title that takes clicks and
     * focus.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        LinearLayout mainLayout;


        public DataHolder(final View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.parentLayout);
            txtTitle = itemView.findViewById(R.id.txtTitle);

        }
    }
}
