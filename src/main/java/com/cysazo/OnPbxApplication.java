/*
 * Builds the app-wide AppComponentImpl once in onCreate and stores it in three static fields that
 * hold the same object. It then injects appData from that component. Every static getter, the
 * Companion and ComponentProvider read appComponent, so each returns null if called before
 * onCreate has run. The foreground flag comes from a count of started activities kept by a
 * lifecycle callback.
 */
package com.cysazo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cysazo.data.preferences.AppData;

import javax.inject.Inject;

import app.di.AppComponentImpl;
import app.log.Logger;
import app.logging.FileLogger;
import app.di.auth.AuthComponents;
import c8.DatabaseModule;

/** The application: builds the one dependency graph and hands it out under each name its callers use. */
public class OnPbxApplication extends Application {
    public static final Companion Companion = new Companion();

    public static AppComponentImpl appComponent;
    public static AppComponentImpl component;
    public static AppComponentImpl applicationComponent;
    public static boolean isInForeground;
    private static int startedActivities;

    @Inject
    public AppData appData;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = new AppComponentImpl(new DatabaseModule(), new AuthComponents(), this);
        component = appComponent;
        applicationComponent = appComponent;
        appComponent.inject(this);
        // The file sink is added once per process, right after the component exists, so logging
        // set up from here on can reach the file.
        Logger.dispatcher.sinks.add(new FileLogger(this, null, null, null));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Counting instead of toggling keeps a switch between activities from reading as
            // background. For example: A starts (1, foreground), B starts on top (2), A stops (1,
            // still foreground), B stops (0, background).
            @Override public void onActivityStarted(Activity activity) { isInForeground = ++startedActivities > 0; }
            @Override public void onActivityStopped(Activity activity) { isInForeground = --startedActivities > 0; }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static AppComponentImpl getAppComponent() {
        return appComponent;
    }

    public static AppComponentImpl component() {
        return appComponent;
    }

    public static final class Companion {
        public AppComponentImpl getAppComponent() {
            return appComponent;
        }

        public AppComponentImpl getComponent() {
            return appComponent;
        }
    }

    public static final class ComponentProvider {
        public static AppComponentImpl get() {
            return appComponent;
        }
    }
}
