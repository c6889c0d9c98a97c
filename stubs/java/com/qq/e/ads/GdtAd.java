// Stand-in for the GDT ad SDK (not served): shows the placeholder ad.
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import stub.ad.PlaceholderAd;

public final class GdtAd {
    public static void loadSplash(Activity activity, String adid, ViewGroup container, View skip, PlaceholderAd.Callback cb) {
        PlaceholderAd.show(activity, container, skip, adid, cb);
    }

    public static void loadInteraction(Activity activity, String adid, PlaceholderAd.Callback cb) {
        PlaceholderAd.show(activity, null, null, adid, cb);
    }
}
