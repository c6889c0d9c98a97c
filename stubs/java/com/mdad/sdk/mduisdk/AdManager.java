// Stand-in for the MD offer-wall SDK (not served): device id and user id.
package com.mdad.sdk.mduisdk;

import android.content.Context;
import android.provider.Settings;

public final class AdManager {
    private static final AdManager instance = new AdManager();
    String userId;

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public String getAndroidQid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void setUserId(String userId) { this.userId = userId; }
}
