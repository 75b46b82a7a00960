/*
 * Lists the external players stored in the local Database in a four-column grid, with an extra
 * last tile for adding a player. initiate loads the list, appends that tile and hands everything
 * to AddedExternalPlayerAdapter, which reports taps back through onSelectPlayer. Tapping the last
 * tile opens ExternalPlayerActivity. Tapping any other tile asks for confirmation, deletes the
 * player by package name, and relaunches this activity so the list reloads. onResume restores the
 * shared download client and theme held in Constants when they are missing.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdalor.world.Adapter.AddedExternalPlayerAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AppInfo;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

public class AddedExternalPlayerActivity extends BaseActivity implements AddedExternalPlayerAdapter.ProductQuantityChange {
    /**
     * Stored players followed by one appended "ADD PLAYER" entry; onSelectPlayer depends on that
     * entry being last.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();
    RecyclerView recyclerView;
    LinearLayout ll_progressbar;
    AddedExternalPlayerAdapter externalPlayerAdapter;
    LinearLayout root;
    BlurView headBlur;
    @Override
    protected void onResume() {
        super.onResume();


        // When Constants.fetch is null, the TV flag, the download client (three concurrent
        // downloads) and the theme are rebuilt. themeType 0 follows the system, 1 uses light with
        // lightImage, and any other value uses dark with darkImage.
        if (Constants.fetch==null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature("android.software.leanback");
            final  FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            int type  = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getInt("themeType",0);
            if (type==0)
            {
                //system dafault

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

            }
            else if (type==1)
            {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Constants.bgImage = getSharedPreferences("LPTV_PREF",MODE_PRIVATE).getString("lightImage","default");
            }
            else
            {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                Constants.bgImage = getSharedPreferences("LPTV_PREF",MODE_PRIVATE)
                        .getString("darkImage","default");
            }

            // A value other than "default" is a file path, and root (bound in initiate during
            // onCreate) takes it as its background.
            if (!Constants.bgImage.equals("default"))
            {
                root.setBackground(Drawable.createFromPath(Constants.bgImage));
            }

        }
        // Reapplied on each resume so that immersive fullscreen returns after the activity comes
        // back to the foreground.
        LinearLayout rl_main = findViewById(R.id.main_layout);
        rl_main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_added_external_player);
        initiate();
        SetListener();
        windowManger();
    }

    /**
     * Chooses RenderEffect blur on API 31 and newer, and RenderScript blur on older versions.
     */
    private eightbitlab.com.blurview.BlurAlgorithm getBlurAlgorithm() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new eightbitlab.com.blurview.RenderEffectBlur()
                : new eightbitlab.com.blurview.RenderScriptBlur(this);
    }

    private void setUpBlurView(){
        headBlur = findViewById(R.id.rl_settings);

        View decorView = getWindow().getDecorView();

        Drawable windowBackground = decorView.getBackground();

        eightbitlab.com.blurview.BlurAlgorithm algorithm = getBlurAlgorithm();

        // Blurs what root draws behind the header, so root must already be bound.
        headBlur.setupWith(root, algorithm)
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(Constants.BLUR_VIEW_RADIUS);
    }

    private void SetListener() {
    }

    private void initiate() {
        // root is needed first, both by the blur setup and by the background image below.
        root = findViewById(R.id.main_layout);
        setUpBlurView();
        if (!Constants.bgImage.equals("default"))
        {
            root.setBackground(Drawable.createFromPath(Constants.bgImage));
        }
        recyclerView = findViewById(R.id.recyclerView);
        ll_progressbar = findViewById(R.id.ll_progressbar);

        // The list loads synchronously from the database, so the progress bar can be hidden as
        // soon as the adapter is set.
        appInfos = new Database(AddedExternalPlayerActivity.this).getAllPlayer();
        // Sentinel entry with an empty package name, rendered as the add-player tile at the end of
        // the grid.
        appInfos.add(new AppInfo("ADD PLAYER",""));
        externalPlayerAdapter = new AddedExternalPlayerAdapter(AddedExternalPlayerActivity.this, appInfos,this);
        // Four columns; for example, five players plus the add tile fill one full row and two
        // cells of the next.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(AddedExternalPlayerActivity.this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(externalPlayerAdapter);

        recyclerView.setNestedScrollingEnabled(false);
        // The RecyclerView itself does not take focus, so focus lands on its item tiles.
        recyclerView.setFocusable(false);
        externalPlayerAdapter.notifyDataSetChanged();

        ll_progressbar.setVisibility(View.GONE);
    }
    private void windowManger() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(AddedExternalPlayerActivity.this,R.color.colorPrimaryDark));
    }

    @Override
    public void onSelectPlayer(int pos, String appName, String pkgname) {

        // The last position is always the appended add tile. For example, with two stored players
        // the size is 3, so position 2 opens ExternalPlayerActivity.
        if (pos==appInfos.size()-1)
        {
            startActivity(new Intent(AddedExternalPlayerActivity.this,ExternalPlayerActivity.class));
            finish();

        }
        else
        {
            // Any real player's tap asks whether to remove it, passing its package name through to
            // the deletion.
            showLogoutDialogue(appName,pkgname);
        }

    }

    private void showLogoutDialogue(String appName, String pkgName) {

        // The dialog takes 95% of the screen in each direction and can only be closed with its
        // buttons.
        Dialog logoutDialogue = new Dialog(AddedExternalPlayerActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        logoutDialogue.setContentView(R.layout.playera_add_alert_box);
        final int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        final int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        logoutDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        logoutDialogue.getWindow().setLayout(width, height);
        logoutDialogue.setCancelable(false);

        TextView textView = logoutDialogue.findViewById(R.id.tv_description);
        String message =getResources().getString(R.string.are_you_sure_you_want_to_remove_palyer);
        textView.setText(message);
        Button yesBtn = logoutDialogue.findViewById(R.id.btn_yes);
        yesBtn.setText(getString(R.string.Remove));
        Button noBtn = logoutDialogue.findViewById(R.id.btn_no);

        logoutDialogue.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is keyed by package name; the activity then restarts itself so the grid
                // and sentinel are rebuilt from the database.
                new Database(AddedExternalPlayerActivity.this).RemovePlayer(pkgName);
                Toast.makeText(AddedExternalPlayerActivity.this, getString(R.string.removed_external_player), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(AddedExternalPlayerActivity.this, AddedExternalPlayerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
