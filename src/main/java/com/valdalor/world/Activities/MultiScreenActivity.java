/*
 * Plays up to five live channels at once, one per pane found in the inflated layout. initiate
 * reads the login fields and the stream format, collects the unlocked channels together with their
 * names, and wires each "+" view that is present to showChannels for its pane index. The channel
 * picked in that dialog goes to playChannel, which builds the stream address and creates the
 * pane's player on first use. onBackPressed releases every player that was created before leaving.
 */
package com.valdalor.world.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;

import java.util.ArrayList;

/**
 * Multi-screen: every pane of the layout starts empty with a "+" button that lists the live
 * channels and plays the chosen one in that pane. This screen is the default 2x2 grid; the
 * other layouts of the picker extend it and give only their layout.
 */
public class MultiScreenActivity extends BaseActivity {

    // Pane i of a layout holds video_view_(i+1) and add_channel_(i+1); a layout has as many panes as it names.
    int[] videoViewIds = {R.id.video_view_1, R.id.video_view_2, R.id.video_view_3, R.id.video_view_4, R.id.video_view_5};
    int[] addChannelIds = {R.id.add_channel_1, R.id.add_channel_2, R.id.add_channel_3, R.id.add_channel_4, R.id.add_channel_5};
    /**
     * One player slot per pane index. A slot is null until its pane first plays a channel, and
     * null again after back is pressed.
     */
    SimpleExoPlayer[] players = new SimpleExoPlayer[5];
    /**
     * channels and channelNames are parallel: row i of the dialog list shows channelNames.get(i),
     * and channels.get(i) is its channel.
     */
    ArrayList<LiveStreamGetterSetter> channels = new ArrayList<>();
    ArrayList<String> channelNames = new ArrayList<>();
    String userName, password, url, port, server_protocol, streamFormat;

    /**
     * Each other layout overrides this, and onCreate inflates whatever it returns before initiate
     * looks up the panes.
     */
    protected int getLayoutId() {
        return R.layout.nst_multi_player_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initiate();
    }

    private void initiate() {
        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(MultiScreenActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");
        streamFormat = SharedPrefOthers.getLoginInstance(MultiScreenActivity.this).getUserData().getString("StreamFormat", "");

        // Channels of locked categories (a true boolean under their category id) are left out.
        for (LiveStreamGetterSetter channel : Constants.AllData.getLiveStreamGetterSetters()) {
            if (!getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(String.valueOf(channel.getCategory_id()), false)) {
                channels.add(channel);
                channelNames.add(channel.getName());
            }
        }

        for (int i = 0; i < addChannelIds.length; i++) {
            View addChannel = findViewById(addChannelIds[i]);
            // A layout with fewer panes lacks the higher ids, so findViewById returns null and
            // those indexes get no listener.
            if (addChannel != null) {
                // Copied into a final local so that each listener keeps its own pane index instead
                // of the loop variable.
                final int pane = i;
                addChannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChannels(pane);
                    }
                });
            }
        }
    }

    private void showChannels(final int pane) {
        final Dialog channelDialogue = new Dialog(MultiScreenActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        channelDialogue.setContentView(R.layout.nst_multi_channels);
        channelDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        channelDialogue.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.95));
        ListView lvChannels = channelDialogue.findViewById(R.id.lv_channels);
        lvChannels.setAdapter(new ArrayAdapter<>(MultiScreenActivity.this, R.layout.nst_multi_channel_item, channelNames));
        lvChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channels directly, because the adapter shows channelNames,
                // which was built in the same order.
                playChannel(pane, channels.get(position));
                channelDialogue.dismiss();
            }
        });
        channelDialogue.show();
    }

    /**
     * The address is built from the saved login and the stream format, as the live channel list
     * builds it; the pane's player is created on its first channel.
     */
    private void playChannel(int pane, LiveStreamGetterSetter channel) {
        String videoUrl;
        if (streamFormat.equals(".ts") || streamFormat.equals(".m3u8")) {
            videoUrl = server_protocol + "://" + url + ":" + port + "/live/" + userName + "/" + password + "/" + channel.getStream_id() + streamFormat;
        } else {
            videoUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + channel.getStream_id();
        }
        // The pane's player is reused on later picks, and setMediaItem below replaces the channel
        // it was playing.
        if (players[pane] == null) {
            players[pane] = new SimpleExoPlayer.Builder(MultiScreenActivity.this).build();
            ((PlayerView) findViewById(videoViewIds[pane])).setPlayer(players[pane]);
        }
        players[pane].setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)));
        players[pane].prepare();
        players[pane].setPlayWhenReady(true);
    }

    @Override
    public void onBackPressed() {
        // Each view is detached before its player is released, and the slot is set to null so that
        // a later playChannel would build a new player.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                ((PlayerView) findViewById(videoViewIds[i])).setPlayer(null);
                players[i].release();
                players[i] = null;
            }
        }
        super.onBackPressed();
    }
}
