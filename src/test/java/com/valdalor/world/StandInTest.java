package com.valdalor.world;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valdalor.world.Activities.LoginActivity;
import com.valdalor.world.Activities.NewDashboardActivity;
import com.valdalor.world.Activities.SplashActivity;

import com.sun.net.httpserver.HttpServer;
import com.valdalor.world.standin.LoopbackRouting;
import com.valdalor.world.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the stand-in IPTV server (stubs/server) runs once per JVM and every
 * http(s) request of the app is routed to it. The accounts are those of its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    /**
     * Each code logs in one account of the StandInServer catalogue, and the usernames and
     * passwords must match the ones it holds.
     */
    public static final String ACTIVE_CODE = "1000000001", ACTIVE_USERNAME = "active_user", ACTIVE_PASSWORD = "active_pass";
    public static final String TRIAL_CODE = "1000000002", TRIAL_USERNAME = "trial_user", TRIAL_PASSWORD = "trial_pass";
    public static final String EXPIRED_CODE = "1000000003", EXPIRED_USERNAME = "expired_user", EXPIRED_PASSWORD = "expired_pass";
    public static final String BANNED_CODE = "1000000004", BANNED_USERNAME = "banned_user", BANNED_PASSWORD = "banned_pass";
    public static final String DISABLED_CODE = "1000000005", DISABLED_USERNAME = "disabled_user", DISABLED_PASSWORD = "disabled_pass";
    public static final String UNDATED_CODE = "1000000006", UNDATED_USERNAME = "undated_user", UNDATED_PASSWORD = "undated_pass";
    /**
     * This password holds & and +, which change meaning in a URL query unless encoded.
     */
    public static final String PLUS_CODE = "1000000007", PLUS_USERNAME = "plus_user", PLUS_PASSWORD = "amp&plus+pass";

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Runs before any test of a subclass, so every activity they build reaches StandInServer.
        LoopbackRouting.install(StandInServer.start());
    }

    /**
     * Starts a server on this machine that answers every request with the status answer[0] and
     * the body answer[1], as they are when the request comes.
     */
    protected static HttpServer answering(String[] answer) throws IOException {
        // Port 0 lets the system pick a free port; callers read it back with
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The array is read on each request, so a caller can change the answer between
            // requests without restarting the server.
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // An empty body gives length 0, which this API sends as chunked rather than as no
            // body.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds (Volley answers on it); fails after ~15 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        // 300 rounds with a 50 ms sleep give the ~15 s limit, plus the time spent idling.
        for (int i = 0; i < 300; i++) {
            // Idle before checking, so callbacks already posted by Volley run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 15 s");
    }

    /**
     * Starts the app as a user does: the activation code typed into LoginActivity and submitted,
     * the SplashActivity it starts loads the catalogue, and the NewDashboardActivity it starts
     * is built and returned.
     */
    protected static NewDashboardActivity logInToDashboard(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.rl_activeCode)).setText(code);
        login.findViewById(R.id.rl_bt_submit).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike peek. Robolectric does not
        // launch it, so the activity is built from it here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent dashboard = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(NewDashboardActivity.class, dashboard).setup().get();
    }
}
