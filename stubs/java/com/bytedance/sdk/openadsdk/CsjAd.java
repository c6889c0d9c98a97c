// Stand-in for the CSJ ad SDK (not served): shows the placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;
import stub.ad.PlaceholderAd;

public final class CsjAd {
    public static void loadSplash(Activity activity, String adid, String uid, PlaceholderAd.Callback cb) {
        PlaceholderAd.show(activity, (ViewGroup) activity.findViewById(android.R.id.content), null, adid, cb);
    }

    public static void loadInteraction(Activity activity, String adid, String uid, PlaceholderAd.Callback cb) {
        PlaceholderAd.show(activity, null, null, adid, cb);
    }
}
