/*
 * Shows a list of external player apps as RecyclerView rows, where the last entry of playerList is
 * always drawn as an "ADD PLAYER" placeholder rather than as an app. Other rows take their icon
 * and label from the installed package through PackageManager, and fall back to the stored name
 * when the package is not installed. Taps are reported through
 * ProductQuantityChange.onSelectPlayer. The placeholder reports at once, while an app row first
 * opens a popup menu and reports only when its remove item is chosen. The caller owns the list and
 * must keep the placeholder as its final element.
 */
package com.valdalor.world.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;

import java.util.List;

public class AddedExternalPlayerAdapter extends RecyclerView.Adapter<AddedExternalPlayerAdapter.DataHolder> {

    /**
     * Rows are bound straight from this list, so its last element is treated as the placeholder
     * whatever it holds, and changes the caller makes show only after a notify call.
     */
    public List<AppInfo> playerList;
    private Context mContext;
    /**
     * Receives both the placeholder tap and the remove choice; the caller tells them apart by the
     * position or by the empty package name.
     */
    ProductQuantityChange productQuantityChange;

    public AddedExternalPlayerAdapter(Context mContext, List<AppInfo> playerList, ProductQuantityChange productQuantityChange) {
        this.mContext = mContext;
        this.playerList = playerList;
        this.productQuantityChange = productQuantityChange;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_externalplayer_layout, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataHolder dataHolder, final int position) {
        // The package name line is filled for every row, the placeholder included.
        dataHolder.tv_packagename.setText(playerList.get(position).getPkgName());
        Log.d("NiceName", playerList.get(position).getPkgName());
        try {
            // The last entry is the "add player" placeholder
            if (position == playerList.size() - 1) {
                Drawable appIcon = mContext.getResources().getDrawable(R.drawable.add_more_user);
                dataHolder.tv_appname.setText("ADD PLAYER");
                dataHolder.iv_app_logo.setImageDrawable(appIcon);
            } else {
                String packageName = playerList.get(position).getPkgName();

                // Icon and label are read from the installed package. If the package is not
                // installed, NameNotFoundException is caught, and the row shows the stored name
                // with no icon.
                Drawable appIcon = mContext.getPackageManager().getApplicationIcon(packageName);
                String appName = (String) mContext.getPackageManager().getApplicationLabel(mContext.getPackageManager().getApplicationInfo(playerList.get(position).getPkgName(), PackageManager.GET_META_DATA));
                dataHolder.tv_appname.setText(appName);
                dataHolder.iv_app_logo.setImageDrawable(appIcon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dataHolder.tv_appname.setText(playerList.get(position).getAppName());
            dataHolder.iv_app_logo.setImageDrawable(null);
        }


        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when the row was bound, so both the placeholder
                // test and the callback use the bind-time index until the row is rebound.
                if (position == playerList.size() - 1) {
                    productQuantityChange.onSelectPlayer(position,"ADD PLAYER","");
                } else {
                    PopupMenu menu = new PopupMenu(mContext, view);
                    menu.inflate(R.menu.menu_remove_player);
                    menu.show();
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.nav_remove:
                                    productQuantityChange.onSelectPlayer(position,playerList.get(position).getAppName(),playerList.get(position).getPkgName());
                                    return true;
                            }
                            // Any other menu item is left unhandled and the event is not consumed.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d("playerList", playerList.size() + "");
        return playerList.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView tv_appname, tv_packagename;
        ImageView iv_app_logo;

        /**
         * Looks up the row's views once, so binding only has to set their contents.
         */
        public DataHolder(final View itemView) {
            super(itemView);

            tv_appname = itemView.findViewById(R.id.tv_appname);
            iv_app_logo = itemView.findViewById(R.id.iv_app_logo);
            tv_packagename = itemView.findViewById(R.id.tv_packagename);
        }
    }

    /**
     * pos is the adapter position of the tapped row; for the placeholder, appName is "ADD PLAYER"
     * and packageName is empty.
     */
    public interface ProductQuantityChange {
        void onSelectPlayer(int pos,String appName,String packageName);
    }
}
