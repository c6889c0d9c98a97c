// Stand-in for the OneWay ad SDK (not served): interstitial ad events.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public interface OWInterstitialImageAdListener {
    void onAdShow(String tag);
    void onAdReady();
    void onAdClose(String tag, OnewayAdCloseType type);
    void onAdFinish(String tag, OnewayAdCloseType type, String sessionId);
    void onSdkError(OnewaySdkError error, String message);
    void onAdClick(String tag);
}
