/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.galrinex.sawasdee;

import android.app.Application;

public class swd extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
