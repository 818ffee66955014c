/*
 * Application class that runs QuickSdkApplication's startup and adds nothing.
 */
package com.sdk;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
