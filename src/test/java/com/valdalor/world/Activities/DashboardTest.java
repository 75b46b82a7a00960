package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valdalor.world.R;
import com.valdalor.world.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the dashboard, its tiles, logout, Back, the expiry check and account info. */
public class DashboardTest extends StandInTest {

    /**
     * Clicks the view and returns the Intent of the activity that click started, or null if there
     * was none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logs out with Yes in the confirm dialog, then checks that the screen started LoginActivity,
     * is finishing, and that the stored username is cleared.
     */
    private static void logOutThroughTheDialog(Activity activity, int logoutButton) {
        activity.findViewById(logoutButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", SharedPrefManager.getLoginInstance(activity).getUserData().getString("username", ""));
    }

    @Test
    public void eachTileStartsItsScreen() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        // Each tile's view id, paired with the activity its click must start.
        Object[][] tiles = {{R.id.live_tv, ChannelLiveActivity.class}, {R.id.on_demand, MovieStreamActivity.class},
                {R.id.catch_up, SeriesCategoryActivity.class}, {R.id.epg, EpgCategoryActivity.class},
                {R.id.account_info, AccountInfoActivity.class}, {R.id.settings_new, SettingActivity.class},
                {R.id.iv_recording, RecordingActivity.class}};
        for (Object[] tile : tiles) {
            assertEquals(((Class<?>) tile[1]).getName(), click(dashboard, (Integer) tile[0]).getComponent().getClassName());
        }
        // Multiscreen opens a dialog first; its third choice starts the three-screen player with
        // key "Dialogue".
        dashboard.findViewById(R.id.multiscreen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screen3).performClick();
        Intent multi = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MultiScreenThreeActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals("Dialogue", multi.getStringExtra("key"));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheLoginScreen() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        logOutThroughTheDialog(dashboard, R.id.switch_user);
        // Logout also clears the channel count in LPTV_PREF, not only the login.
        assertEquals("", dashboard.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("channelsCount", ""));
    }

    @Test
    public void backReturnsToTheFirstPageAndTwiceThereExits() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        ViewPager2 pager = dashboard.findViewById(R.id.viewpager);
        // Without smooth scrolling, so the page changes at once.
        pager.setCurrentItem(1, false);
        idleUntil(() -> dashboard.findViewById(R.id.txtPageCount) != null);
        assertEquals("1 of 3 Records", text(dashboard, R.id.txtPageCount));
        // Back on any page but the first goes to page 0 and does not exit.
        dashboard.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // On the first page, the first Back only shows a toast and the second finishes the screen.
        dashboard.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void anExpiredAccountIsLoggedOut() {
        // The expiry check runs as the dashboard opens, with no click.
        NewDashboardActivity dashboard = logInToDashboard(EXPIRED_CODE);
        assertEquals("Subscription Expired, Please Login Again!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("", SharedPrefManager.getLoginInstance(dashboard).getUserData().getString("username", ""));
    }

    @Test
    public void accountInfoShowsActiveTrialAndExpiredAccountsAndLogsOut() {
        Intent intent = click(logInToDashboard(ACTIVE_CODE), R.id.account_info);
        AccountInfoActivity active = Robolectric.buildActivity(AccountInfoActivity.class, intent).setup().get();
        assertEquals(ACTIVE_USERNAME, text(active, R.id.tv_username));
        assertEquals("Active", text(active, R.id.tv_status));
        assertEquals("Paid", text(active, R.id.tv_status_paid));
        assertEquals("No", text(active, R.id.tv_is_trial));
        assertEquals("2", text(active, R.id.tv_max_connections));
        logOutThroughTheDialog(active, R.id.logout);

        // A second login, as the trial account, in the same test.
        AccountInfoActivity trial = Robolectric.buildActivity(AccountInfoActivity.class,
                click(logInToDashboard(TRIAL_CODE), R.id.account_info)).setup().get();
        assertEquals("Trial", text(trial, R.id.tv_status_paid));
        assertEquals("Yes", text(trial, R.id.tv_is_trial));

        // A stored status other than Active (the panel's "Expired") shows the expired look.
        SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).saveMarchentData(EXPIRED_USERNAME, EXPIRED_PASSWORD,
                "", "1", "Expired", "January 01, 2020", "0", "0", "", "1", "127.0.0.1", "80", "0", "http", "0", "", "", "");
        // Built without an Intent, so the screen reads the account from the stored login saved
        // just above.
        AccountInfoActivity expired = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Expired", text(expired, R.id.tv_status));
        // A status other than Active is shown in red.
        assertEquals(active.getColor(R.color.red), ((TextView) expired.findViewById(R.id.tv_status)).getCurrentTextColor());
        assertEquals("January 01, 2020", text(expired, R.id.tv_expiry_date));
    }
}
