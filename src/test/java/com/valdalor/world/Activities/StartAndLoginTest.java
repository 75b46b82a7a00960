package com.valdalor.world.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.valdalor.world.Database.Database;
import com.valdalor.world.R;
import com.valdalor.world.StandInTest;
import com.valdalor.world.utility.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndLoginTest extends StandInTest {

    @Test
    public void activationCodeLoginLoadsTheCatalogueAndShowsTheDashboardWithItsCounts() {
        NewDashboardActivity dashboard = logInToDashboard(ACTIVE_CODE);
        idleUntil(() -> dashboard.findViewById(R.id.txtTVChannelsCount) != null);

        assertEquals("8 Channels", ((TextView) dashboard.findViewById(R.id.txtTVChannelsCount)).getText().toString());
        assertEquals("6 Movies", ((TextView) dashboard.findViewById(R.id.txtMoviesCount)).getText().toString());
        assertEquals("4 Series", ((TextView) dashboard.findViewById(R.id.txtSeriesCount)).getText().toString());
        assertEquals(3, Constants.AllData.getLiveCategoryGetterSetters().size());
        assertEquals(3, Constants.AllData.getLatestMovieStreamsGetterSetters().size());
        assertEquals(2, Constants.AllData.getLatestSeriesStreamsGetterSetters().size());
        assertFalse(Constants.AllData.getLiveEpgGetterSetters().isEmpty());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        assertEquals("3", prefs.getString("movies_21_" + ACTIVE_USERNAME, ""));
        assertEquals("0000", prefs.getString("parentalPassword", ""));
        assertEquals("Action", new Database(RuntimeEnvironment.getApplication()).getMovieCategoryName(21));
        assertTrue(((TextView) dashboard.findViewById(R.id.expiration_date)).getText().length() > 0);
    }
}
