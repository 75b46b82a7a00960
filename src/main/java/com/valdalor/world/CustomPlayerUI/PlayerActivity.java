/*
 * Plays one stream with ExoPlayer: a local file, a live channel, a series episode or a movie,
 * chosen in play by which extras are set. onCreate reads the saved login and the extras once and,
 * for live playback, fills the side list from a shared static channel list. onStart builds a fresh
 * player and calls play, and onStop releases it, so the player exists only between those two
 * calls. Tapping another channel changes position and calls play again on the same player, and
 * each play stores the item in the user's recently watched list.
 */
package com.valdalor.world.CustomPlayerUI;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.valdalor.world.Activities.SharedPrefManager;
import com.valdalor.world.Activities.SharedPrefOthers;
import com.valdalor.world.Adapter.Episode2Adapter;
import com.valdalor.world.Adapter.EpisodeAdapter;
import com.valdalor.world.Adapter.LatestMoviesAdapter;
import com.valdalor.world.Adapter.LiveSkyStreamAdapter;
import com.valdalor.world.Adapter.LiveStreamAdapter;
import com.valdalor.world.Adapter.MovieStreamsAdapter;
import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter;
import com.valdalor.world.GetterSetter.EpisodeGetterSetter2;
import com.valdalor.world.GetterSetter.LiveStreamGetterSetter;
import com.valdalor.world.GetterSetter.MovieStreamsGetterSetter;
import com.valdalor.world.R;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.CLinearLayoutManager;
import com.valdalor.world.utility.StreamRecorder;

import java.io.File;
import java.util.List;

/**
 * The built-in player. It plays a local file given as "path", or what the screens send: "id",
 * "position", "isLive", "LiveCheck", "type" ("live", "movie", "latestMovie", "series") and
 * "isSecondAdapter". The address is built from the saved login and the id; the item is found
 * through position in the static list of the adapter that started it, for its container
 * extension and for the recently watched lists. Live shows the channel list to switch channel.
 */
public class PlayerActivity extends BaseActivity implements LiveSkyStreamAdapter.QuantityChange, LiveSkyStreamAdapter.OnItemClickChannel, LiveSkyStreamAdapter.RecordingClick {
    SimpleExoPlayer player;
    PlayerView playerView;
    RecyclerView channelRecyclerView;
    LiveSkyStreamAdapter liveSkyStreamAdapter;
    List<LiveStreamGetterSetter> channels;
    String userName, password, baseUrl, numm, type, path, videoUrl;
    int id, position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        SharedPreferences prefManager = SharedPrefManager.getLoginInstance(PlayerActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        baseUrl = prefManager.getString("server_protocol", "") + "://" + prefManager.getString("url", "") + ":" + prefManager.getString("port", "");
        // The suffix the movie and episode screens append to the id
        numm = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("UUU", "");
        playerView = findViewById(R.id.player_view);
        channelRecyclerView = findViewById(R.id.channel_rcv);

        path = getIntent().getStringExtra("path");
        id = getIntent().getIntExtra("id", 0);
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getStringExtra("type");
        // A local path wins over live mode: the channel list is built only when no path is given,
        // so channels stays null and play never takes the live branch for a file.
        if (path == null && getIntent().getBooleanExtra("isLive", false)) {
            // "Sky" comes from this screen's own channel list, the rest from the live screen's
            channels = "Sky".equals(getIntent().getStringExtra("LiveCheck")) ? LiveSkyStreamAdapter.infoList : LiveStreamAdapter.infoList;
            liveSkyStreamAdapter = new LiveSkyStreamAdapter(PlayerActivity.this, channels, this, this, this, position);
            channelRecyclerView.setLayoutManager(new CLinearLayoutManager(PlayerActivity.this, RecyclerView.VERTICAL, false));
            channelRecyclerView.setAdapter(liveSkyStreamAdapter);
            channelRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new player is needed on every start because onStop releases the old one; calling play
        // here also means that coming back to this screen rebuilds the source and records the item
        // as watched again.
        player = new SimpleExoPlayer.Builder(PlayerActivity.this).build();
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the view before release keeps it from holding the released player; player then
        // stays null until the next onStart.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }

    /**
     * Builds the address of the current item, records it as watched for this user and plays it:
     * HLS for .m3u8, progressive extraction for everything else.
     */
    private void play() {
        Database database = new Database(PlayerActivity.this);
        // The branches are tried in order: file path, live channel list, type "series", and any
        // other type is treated as a movie.
        if (path != null) {
            videoUrl = Uri.fromFile(new File(path)).toString();
        } else if (channels != null) {
            // The channel's own stream id replaces the id from the extras, so after a switch the
            // address follows the newly chosen row.
            LiveStreamGetterSetter channel = channels.get(position);
            id = channel.getStream_id();
            String streamFormat = SharedPrefOthers.getLoginInstance(PlayerActivity.this).getUserData().getString("StreamFormat", "");
            // Only the two listed formats get the /live/ segment and an extension; e.g. id 42 with
            // ".m3u8" gives root + "/live/" + user + "/" + password + "/42.m3u8", which then plays
            // as HLS, while any other format drops both.
            if (streamFormat.equals(".ts") || streamFormat.equals(".m3u8")) {
                videoUrl = baseUrl + "/live/" + userName + "/" + password + "/" + id + streamFormat;
            } else {
                videoUrl = baseUrl + "/" + userName + "/" + password + "/" + id;
            }
            database.addRecentWatchChannel(channel, userName);
        } else if (type.equals("series")) {
            EpisodeGetterSetter episode;
            // Episodes can come from either of two adapters; an item from the second is copied
            // field by field into the first adapter's type, so the address and the recent list get
            // the same kind of object. position must still point at the tapped episode in that
            // static list.
            if (getIntent().getBooleanExtra("isSecondAdapter", false)) {
                EpisodeGetterSetter2 e = Episode2Adapter.infoList.get(position);
                episode = new EpisodeGetterSetter(e.getID(), e.getEpisodeID(), e.getTitle(), e.getKinopoisk_url(), e.getTmdb_id(), e.getCover_big(), e.getMovie_image(), e.getSeason(), e.getSeriesID(), e.getContainer_extension());
            } else {
                episode = EpisodeAdapter.infoList.get(position);
            }
            // The id from the extras is followed directly by the stored suffix, then a dot and the
            // item's container extension.
            videoUrl = baseUrl + "/series/" + userName + "/" + password + "/" + id + numm + "." + episode.getContainer_extension();
            database.addRecWatchSeries(episode, userName);
        } else {
            // Any type other than "latestMovie" and "series" reads the movie streams list.
            MovieStreamsGetterSetter movie = (type.equals("latestMovie") ? LatestMoviesAdapter.infoList : MovieStreamsAdapter.infoList).get(position);
            videoUrl = baseUrl + "/movie/" + userName + "/" + password + "/" + id + numm + "." + movie.getContainer_extension();
            database.addRecWatchMovie(movie, userName);
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(PlayerActivity.this, Util.getUserAgent(PlayerActivity.this, "ExoPlayer2"));
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoUrl));
        MediaSource mediaSource;
        // Only an address ending in .m3u8 goes to the HLS source; .ts, extension-less live
        // addresses and local files use progressive extraction.
        if (videoUrl.endsWith(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        // Setting a new source on the existing player replaces what was playing, which is how a
        // channel switch works without rebuilding the player.
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    @Override
    public void OnItemClickChannelItem(LiveStreamGetterSetter channel, int position, int stream_id, String name, boolean isPlay) {
        // A tap on the row already playing changes nothing
        if (!isPlay) {
            this.position = position;
            play();
        }
    }

    @Override
    public void onAddFave() {
        // The adapter has stored the favourite and marked the row.
    }

    @Override
    public void onStartRecording() {
        // The address and name come from the adapter's own fields, not from this activity's
        // videoUrl.
        StreamRecorder.record(PlayerActivity.this, liveSkyStreamAdapter.videoUrl, liveSkyStreamAdapter.videoName);
    }
}
