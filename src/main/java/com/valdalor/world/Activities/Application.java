/*
 * Application subclass whose onCreate only calls the platform implementation.
 */
package com.valdalor.world.Activities;

public class Application extends android.app.Application {
    public Application() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
