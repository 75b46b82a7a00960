/*
 * Checks that validating a package that is not installed writes "0" under isProviderValid in
 * LPTV_PREF. The read defaults to "1", so the test fails if nothing is written.
 */
package com.valdalor.world.Provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderCheckerTest {

    @Test
    public void unknownProviderAndLabelMarkTheProviderInvalid() {
        Context context = RuntimeEnvironment.getApplication();
        new ProviderChecker().validateProvider(context, "org.example.unknown");
        assertEquals("0", context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
                .getString("isProviderValid", "1"));
    }
}
