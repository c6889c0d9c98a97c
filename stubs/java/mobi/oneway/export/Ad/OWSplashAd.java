// Stand-in for the OneWay ad SDK (not served): splash ad.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import stub.ad.PlaceholderAd;

public class OWSplashAd {
    private final String adid;

    public OWSplashAd(String adid) { this.adid = adid; }

    public void show(Activity activity, ViewGroup container, final OWSplashAdListener l) {
        PlaceholderAd.show(activity, container, null, adid, new PlaceholderAd.Callback() {
            public void onShow(View ad) { l.onAdShow(); }
            public void onClick() { l.onAdClick(); }
            public void onClose(boolean skipped) { l.onAdFinish(); }
            public void onError(String msg) { l.onAdError(OnewaySdkError.LOAD_ERROR, msg); }
        });
    }
}
