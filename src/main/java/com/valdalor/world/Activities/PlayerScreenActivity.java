/*
 * Plays a single stream full screen with ExoPlayer. initiate reads the saved login details, joins
 * them into a stream URL and creates the player attached to the view. It then prepares the player
 * from position 0 and adds a listener that shows a loading bar while buffering. preparePlayer
 * picks a media source type from videoType; with its initial value "embed", the final branch
 * builds a progressive source. onResume restores the shared download client and night mode when
 * Constants.fetch is null.
 */
package com.valdalor.world.Activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;

import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;
import com.valdalor.world.fetch.fetch2.FetchConfiguration;
import com.valdalor.world.utility.BaseActivity;
import com.valdalor.world.utility.Constants;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class PlayerScreenActivity extends BaseActivity {


    SimpleExoPlayer simpleExoplayerOne;
    PlayerView playerView;
    ArrayList<String> videolist = new ArrayList<>();
    int id;
    /**
     * videoType selects the source in preparePlayer: "mp4", "dash" or "m3u8", with any other value
     * falling through to the progressive source.
     */
    String videoType = "embed",userName,password,url,port,server_protocol;
    ProgressBar app_video_loading_1;
    SharedPreferences prefManager;
    ProgressBar pb_loader;

    String mUrl;


    @Override
    protected void onResume() {
        super.onResume();
        // Same recovery as the other activities, except that here no view gets the background
        // image.
        if (Constants.fetch == null) {
            Constants.isRunningOnTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .build();
            Constants.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            int themeType = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getInt("themeType", 0);
            if (themeType == 0) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (themeType == 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");

            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                Constants.bgImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_multi_player_1);

        initiate();
    }

    private void initiate() {
        prefManager = SharedPrefManager.getLoginInstance(PlayerScreenActivity.this).getUserData();
        userName = prefManager.getString("username", "");
        password = prefManager.getString("password", "");
        url = prefManager.getString("url", "");
        port = prefManager.getString("port", "");
        server_protocol = prefManager.getString("server_protocol", "");
        mUrl = server_protocol + "://" + url + ":" + port + "/" + userName + "/" + password + "/" + 60208;

        playerView = findViewById(R.id.video_view_1);
        app_video_loading_1 = findViewById(R.id.app_video_loading_1);
        // The player must exist and be attached before preparePlayer runs, because preparePlayer
        // calls it directly.
        simpleExoplayerOne = new SimpleExoPlayer.Builder(PlayerScreenActivity.this).build();
        playerView.setPlayer(simpleExoplayerOne);
        preparePlayer(0);

        PlayerOneListener();
    }

    private void PlayerOneListener() {
        simpleExoplayerOne.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                //BUFFERING_STATE
                if (playbackState == 2){
                    // 2 is Player.STATE_BUFFERING and shows the bar; 3 (READY) and 4 (ENDED) hide
                    // it, while 1 (IDLE) leaves it as it was.
                    app_video_loading_1.setVisibility(View.VISIBLE);
                }else if (playbackState == 3 || playbackState == 4){
                    app_video_loading_1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }
        });
    }

    /**
     * Builds a source for mUrl and starts playback from playerCurrentPersition, in milliseconds;
     * initiate passes 0.
     */
    public void preparePlayer(long playerCurrentPersition) {



        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();

        // HTTP requests carry a user agent built from the app and the "ExoPlayer2" name, and the
        // bandwidth meter measures transfer rates for them.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "ExoPlayer2"), defaultBandwidthMeter);

        Uri uri = Uri.parse(mUrl);

        BaseMediaSource mediaSource;

        if (videoType.equals("mp4")) {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
        } else if (videoType.equals("dash")) {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else if (videoType.equals("m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);
        }

        // A merge of a single source plays that source unchanged.
        MediaSource[] audioVideoArray = new MediaSource[1];
        audioVideoArray[0] = mediaSource;
        MergingMediaSource audioVideo = new MergingMediaSource(audioVideoArray);

        // With both reset flags false, prepare keeps the current position and state; the seekTo
        // and setPlayWhenReady(true) that follow then set the start point and begin playing once
        // enough is buffered.
        simpleExoplayerOne.prepare(audioVideo, false, false);

        simpleExoplayerOne.seekTo(playerCurrentPersition);
        simpleExoplayerOne.setPlayWhenReady(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        simpleExoplayerOne.stop();
        simpleExoplayerOne.stop(true);
    }

    /**
     * The player made in onCreate is released with the activity, whichever way it is left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached before the player is released, so it no longer holds the released
        // player.
        playerView.setPlayer(null);
        simpleExoplayerOne.release();
    }
}
