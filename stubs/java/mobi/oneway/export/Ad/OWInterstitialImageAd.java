// Stand-in for the OneWay ad SDK (not served): interstitial image ad.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.UUID;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import stub.ad.PlaceholderAd;

public class OWInterstitialImageAd {
    private final String adid;
    private final OWInterstitialImageAdListener l;

    public OWInterstitialImageAd(Activity activity, String adid, OWInterstitialImageAdListener listener) {
        this.adid = adid;
        this.l = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adid == null || adid.isEmpty()) l.onSdkError(OnewaySdkError.LOAD_ERROR, "empty ad id");
                else l.onAdReady();
            }
        });
    }

    public void show(Activity activity) {
        PlaceholderAd.show(activity, null, null, adid, new PlaceholderAd.Callback() {
            public void onShow(View ad) { l.onAdShow(adid); }
            public void onClick() { l.onAdClick(adid); }
            public void onClose(boolean skipped) {
                if (skipped) l.onAdClose(adid, OnewayAdCloseType.SKIPPED);
                else l.onAdFinish(adid, OnewayAdCloseType.COMPLETED, UUID.randomUUID().toString());
            }
            public void onError(String msg) { l.onSdkError(OnewaySdkError.LOAD_ERROR, msg); }
        });
    }
}
