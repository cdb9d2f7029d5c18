/*
 * Wraps the app's private SharedPreferences file named "preferences", opened once from the given
 * Context, and offers typed reads and writes for a few keys. Several accessors are aliases:
 * getToken, getPushToken, getNotificationId and saveToken all go through the "firebaseToken" key,
 * and getLanguage reads the same "selectedLanguage" key that setLanguage writes. Every write uses
 * edit() then apply(), so the in-memory value changes at once while the disk write happens later.
 */
package com.cysazo.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Singleton;

@Singleton
public final class AppData {
    public final SharedPreferences preferences;

    public AppData(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ES, Context.MODE_PRIVATE)");
        this.preferences = sharedPreferences;
    }

    public final SharedPreferences getSharedPreferences() {
        return this.preferences;
    }

    public final SharedPreferences getSharedPrefs() {
        return this.preferences;
    }

    /**
     * Only writes the flag; no method in this class reads it back.
     */
    public final void hasSystemContactsScanned(boolean scanned) {
        this.preferences.edit().putBoolean("hasSystemContactsScanned", scanned).apply();
    }

    public final String getFirebaseToken() {
        // Returns null until a token has been saved.
        return this.preferences.getString("firebaseToken", null);
    }

    public final void setFirebaseToken(String token) {
        // Passing null makes putString act as a removal, so later reads get the null default
        // again.
        this.preferences.edit().putString("firebaseToken", token).apply();
    }

    public final String getSelectedLanguage() {
        // Falls back to "en" when no language has been stored.
        return this.preferences.getString("selectedLanguage", "en");
    }

    public final String getLanguage() {
        return getSelectedLanguage();
    }

    public final void setLanguage(String language) {
        this.preferences.edit().putString("selectedLanguage", language).apply();
    }

    public final String getToken() {
        return getFirebaseToken();
    }

    public final String getPushToken() {
        return getFirebaseToken();
    }

    public final void saveToken(String token) {
        setFirebaseToken(token);
    }

    // The device token that notification subscriptions are made with
    public final String getNotificationId() {
        return getFirebaseToken();
    }

    public final void setNotificationsShow(boolean show) {
        this.preferences.edit().putBoolean("notificationsShow", show).apply();
    }
}
