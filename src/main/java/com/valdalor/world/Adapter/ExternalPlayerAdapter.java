/*
 * Lists stored external player apps. Each row shows the package name with the label and icon the
 * package manager reports, or the stored app name and no icon when the package is missing. Tapping
 * a row passes its position, stored app name and package name to the ProductQuantityChange
 * listener given at construction.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;

import java.util.List;

public class ExternalPlayerAdapter extends RecyclerView.Adapter<ExternalPlayerAdapter.DataHolder> {

    private Context mContext;
    public List<AppInfo> playerList;
    ProductQuantityChange productQuantityChange;

    /**
     * Receives the chosen row; appName is the name stored in AppInfo, not the label the row
     * displays.
     */
    public interface ProductQuantityChange {
        void onSelectPlayer(int pos, String appName, String packageName);
    }

    public ExternalPlayerAdapter(Context context, List<AppInfo> playerList, ProductQuantityChange qauntityChangeLisntner) {

        mContext = context;
        this.playerList = playerList;
        this.productQuantityChange = qauntityChangeLisntner;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new DataHolder(view);

    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int position) {
        // The package name is shown whether or not the package is installed; the label and icon
        // below depend on the installed package.
        dataHolder.tv_packagename.setText(playerList.get(position).getPkgName());
        try {
            // If the package has been uninstalled, NameNotFoundException makes the row show the
            // stored name with no icon.
            Drawable icon = mContext.getPackageManager().getApplicationIcon(playerList.get(position).getPkgName());
            String title = (String) mContext.getPackageManager().getApplicationLabel(mContext.getPackageManager().getApplicationInfo(playerList.get(position).getPkgName(), PackageManager.GET_META_DATA));
            dataHolder.tv_appname.setText(title);
            dataHolder.iv_app_logo.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dataHolder.tv_appname.setText(playerList.get(position).getAppName());
            dataHolder.iv_app_logo.setImageDrawable(null);
        }

        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, reading name and package from
                // playerList at tap time.
                productQuantityChange.onSelectPlayer(position,playerList.get(position).getAppName(),playerList.get(position).getPkgName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the list size on every call, and RecyclerView calls this often.
        Log.d("playerList", "" + playerList.size());
        return playerList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        TextView tv_appname, tv_packagename;
        ImageView iv_app_logo;

        public DataHolder(View view) {
            super(view);
            tv_appname = view.findViewById(R.id.tv_appname);
            iv_app_logo = view.findViewById(R.id.iv_app_logo);
            tv_packagename = view.findViewById(R.id.tv_packagename);
        }
    }

}
