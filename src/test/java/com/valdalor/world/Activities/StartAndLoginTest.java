/*
 * Covers the splash start, the activation-code and username/password login screens, and the
 * catalogue the splash loads. Tests read the started activity from Robolectric's queue, the latest
 * toast, the SharedPrefManager login store, LPTV_PREF, the Database, and the static
 * Constants.AllData that the catalogue load fills. Replies arrive after the click, so tests wait
 * with idleUntil on a started intent or a toast before asserting.
 */
package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalor.world.Database.Database;
import com.valdalor.world.GetterSetter.AllData;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.utility.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Issue 4: the start, both login screens and the catalogue load of the Splash. */
public class StartAndLoginTest extends StandInTest {

    /**
     * Returns the class name of the next started activity and removes it from the queue.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The login store; an empty username read back here means no login was saved.
     */
    private static SharedPreferences login() {
        return SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).getUserData();
    }

    @Test
    public void startOpensLoginWithoutASavedLoginAndReloadsTheCatalogueWithOne() {
        // With no saved login, the splash goes straight to the login screen and finishes.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        logInToDashboard(ACTIVE_CODE);
        // AllData is replaced with an empty instance so that the count below proves the second
        // splash loaded the catalogue itself.
        Constants.AllData = new AllData();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in the queue for started() to read.
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(NewDashboardActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
        assertEquals(8, Constants.AllData.getLiveStreamGetterSetters().size());
    }

    @Test
    public void activationCodeLoginLoadsTheCatalogueAndShowsTheDashboardWithItsCounts() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);

        assertEquals("8 Channels", ((TextView) dashboard.findViewById(R.id.txtTVChannelsCount)).getText().toString());
        assertEquals("6 Movies", ((TextView) dashboard.findViewById(R.id.txtMoviesCount)).getText().toString());
        assertEquals("4 Series", ((TextView) dashboard.findViewById(R.id.txtSeriesCount)).getText().toString());
        // The shown expiration equals the exp_date saved at login, whatever its format.
        assertEquals(((TextView) dashboard.findViewById(R.id.expiration_date)).getText().toString(), login().getString("exp_date", "-"));
        assertEquals(2, Constants.AllData.getMovieCategoryGetterSetters().size());
        assertEquals(3, Constants.AllData.getLatestMovieStreamsGetterSetters().size());
        assertEquals(2, Constants.AllData.getSeriesCategoryGetterSetters().size());
        assertEquals(2, Constants.AllData.getLatestSeriesStreamsGetterSetters().size());
        assertEquals("worldnews.st", Constants.AllData.getLiveEpgGetterSetters().get(0).getChannelId());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // Per-category counts sit in LPTV_PREF under a type, the category id and the username; for
        // example, movies_21_ plus the user holds "3".
        assertEquals("3", prefs.getString("latestMoviesCount", ""));
        assertEquals("3", prefs.getString("movies_21_" + ACTIVE_USERNAME, ""));
        assertEquals("2", prefs.getString("series_32_" + ACTIVE_USERNAME, ""));
        // Login leaves the parental password at "0000", the value the settings tests start from.
        assertEquals("0000", prefs.getString("parentalPassword", ""));
        // The catalogue is also written to the Database, so names can be found by category id 32
        // and stream id 2102.
        Database database = new Database(RuntimeEnvironment.getApplication());
        assertEquals("Documentary", database.getSeriesCategoryName(32));
        assertEquals("Night Convoy", database.getMovieStreamDetails(2102).get(0).getName());
    }

    @Test
    public void activationCodeErrorsAreToldAndNothingIsSaved() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.rl_activeCode);
        View submit = activity.findViewById(R.id.rl_bt_submit);
        // An empty code is rejected before any request, so its toast is there at once.
        submit.performClick();
        assertEquals("Please write your activation code", ShadowToast.getTextOfLatestToast());
        String[][] cases = {{"1999999999", "Wrong Credential!"}, {BANNED_CODE, "Activation code is Banned!"},
                {DISABLED_CODE, "Activation code is Disabled!"}};
        // Each case waits for its own toast text, and the texts differ, so a wait cannot pass on
        // the previous case's toast.
        for (String[] c : cases) {
            code.setText(c[0]);
            submit.performClick();
            idleUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // After every failure the progress bar is hidden, no screen was started, and no username
        // was saved.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", login().getString("username", ""));
    }

    @Test
    public void usernamePasswordLoginChecksItsFieldsAndGoesOnToTheSplash() {
        LoginUsernamePasswordActivity activity = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        EditText username = activity.findViewById(R.id.rl_email), password = activity.findViewById(R.id.rl_remember_me);
        View submit = activity.findViewById(R.id.rl_bt_submit);
        // Fields are checked in order, username before password, and both before any request is
        // sent.
        submit.performClick();
        assertEquals("Please write your valid userName...", ShadowToast.getTextOfLatestToast());
        username.setText(ACTIVE_USERNAME);
        submit.performClick();
        assertEquals("Please write your  password....", ShadowToast.getTextOfLatestToast());
        password.setText("wrong");
        submit.performClick();
        idleUntil(() -> "Wrong Credential!".equals(ShadowToast.getTextOfLatestToast()));

        password.setText(ACTIVE_PASSWORD);
        submit.performClick();
        // Success starts the splash with isFromLogin set, rather than the dashboard, and the login
        // screen finishes.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isFromLogin", false));
        assertTrue(activity.isFinishing());
        assertEquals(ACTIVE_USERNAME, login().getString("username", ""));
    }

    @Test
    public void anActiveAccountWhoseCreationDateIsEmptyLogsInOnBothScreens() {
        LoginActivity code = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.rl_activeCode)).setText(UNDATED_CODE);
        code.findViewById(R.id.rl_bt_submit).performClick();
        idleUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), started(code));
        // The empty creation date is saved as received; the default "-" makes a missing key fail.
        assertEquals("", login().getString("created_at", "-"));

        LoginUsernamePasswordActivity username = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        ((EditText) username.findViewById(R.id.rl_email)).setText(UNDATED_USERNAME);
        ((EditText) username.findViewById(R.id.rl_remember_me)).setText(UNDATED_PASSWORD);
        username.findViewById(R.id.rl_bt_submit).performClick();
        idleUntil(() -> shadowOf(username).peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), started(username));
    }

    @Test
    public void aPasswordWithReservedCharactersLoadsTheWholeCatalogue() {
        // With PLUS_CODE's account, the full channel count and the loaded guide show that every
        // request carried the password intact.
        NewDashboardActivity dashboard = logInToDashboard(PLUS_CODE);
        assertEquals("8 Channels", ((TextView) dashboard.findViewById(R.id.txtTVChannelsCount)).getText().toString());
        assertEquals("worldnews.st", Constants.AllData.getLiveEpgGetterSetters().get(0).getChannelId());
    }

    @Test
    public void theTwoLoginScreensSwitchToEachOther() {
        LoginActivity code = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each screen's switch link finishes it and starts the other; the second screen is built
        // from the first screen's intent.
        code.findViewById(R.id.userName).performClick();
        assertTrue(code.isFinishing());
        Intent intent = shadowOf(code).getNextStartedActivity();
        assertEquals(LoginUsernamePasswordActivity.class.getName(), intent.getComponent().getClassName());

        LoginUsernamePasswordActivity username = Robolectric.buildActivity(LoginUsernamePasswordActivity.class, intent).setup().get();
        username.findViewById(R.id.activation_code).performClick();
        assertTrue(username.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(username));
    }

    @Test
    public void aFailedLoadIsToldAndTheSplashStays() throws Exception {
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so requests to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A saved login whose panel (the XMLTV guide, the last request) no longer answers.
        SharedPrefManager.getLoginInstance(RuntimeEnvironment.getApplication()).saveMarchentData(ACTIVE_USERNAME, ACTIVE_PASSWORD,
                "", "1", "Active", "Unlimited", "0", "0", "", "2", "127.0.0.1", String.valueOf(closedPort), "0", "http", "0", "", "", "");
        // The splash starts loading with the saved login, and its requests fail.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // On failure the toast is shown and the progress bar hidden, and the splash neither
        // finishes nor starts another screen.
        assertEquals("Server is not connected to internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
