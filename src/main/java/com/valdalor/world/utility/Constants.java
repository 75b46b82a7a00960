package com.valdalor.world.utility;

import androidx.fragment.app.FragmentManager;

import com.valdalor.world.GetterSetter.AllData;
import com.valdalor.world.GetterSetter.FeedbackReason;
import com.valdalor.world.R;
import com.valdalor.world.fetch.fetch2.Fetch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * State shared by the screens for the life of the process.
 */
public class Constants {
    /**
     * Static fields last until the process ends, so a value one screen sets is seen by every later
     * screen.
     */
    public static AllData AllData = new AllData();
    public static String bgImage = "default";
    /**
     * Shared by every screen; the download tests set it back to null before each case.
     */
    public static Fetch fetch;
    public static boolean isRunningOnTv;
    public static float BLUR_VIEW_RADIUS = 20f;
    public static float BLUR_VIEW_RADIUS2 = 10f;
    public static FragmentManager mFragmentManager;
    public static ArrayList<Integer> unlockedCategoriesList = new ArrayList<>();

    /**
     * Feedback reasons; the value is sent as "reason", and "other" opens the free-text box.
     */
    public static ArrayList<FeedbackReason> MOVIES_REASONS_LIST = new ArrayList<>(Arrays.asList(
            new FeedbackReason("No video", "no_video", R.drawable.reason_no_video),
            new FeedbackReason("No sound", "no_sound", R.drawable.reason_no_sound),
            new FeedbackReason("Buffering", "buffering", R.drawable.reason_buffering),
            new FeedbackReason("Wrong movie information", "wrong_info", R.drawable.reason_wrong_info),
            new FeedbackReason("Other", "other", R.drawable.reason_other)));
    /**
     * The same as the movie list, with "wrong_episode" in place of "wrong_info"; "other" stays
     * last.
     */
    public static ArrayList<FeedbackReason> EPISODES_REASONS_LIST = new ArrayList<>(Arrays.asList(
            new FeedbackReason("No video", "no_video", R.drawable.reason_no_video),
            new FeedbackReason("No sound", "no_sound", R.drawable.reason_no_sound),
            new FeedbackReason("Buffering", "buffering", R.drawable.reason_buffering),
            new FeedbackReason("Wrong episode", "wrong_episode", R.drawable.reason_wrong_episode),
            new FeedbackReason("Other", "other", R.drawable.reason_other)));
}
