// Stand-in for the OneWay ad SDK (not served): splash ad events.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdShow();
    void onAdFinish();
    void onAdClick();
    void onAdError(OnewaySdkError error, String message);
}
