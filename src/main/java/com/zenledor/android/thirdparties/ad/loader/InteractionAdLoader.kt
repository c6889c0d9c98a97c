/*
 * Loads an interstitial ad for one of five placements and falls back from provider to provider
 * until one succeeds or the candidates run out. Each public load method takes a config from its
 * placement's list and refills that placement's shared retry queue, sorted by priority. It then
 * hands the config to loadAd, which picks the CSJ, GDT or OneWay path by brand. Each provider path
 * turns a failure into retryOtherBrand, which polls the next config off the same queue and calls
 * loadAd again, so the queue drives the loop. Success and close events pass straight to the
 * caller's listener.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import java.util.LinkedList
import mobi.oneway.export.Ad.OWInterstitialImageAd
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener
import mobi.oneway.export.enums.OnewayAdCloseType
import mobi.oneway.export.enums.OnewaySdkError

class InteractionAdLoader : AdLoader() {
    companion object {
        /**
         * The retry queues live in the companion object, so every InteractionAdLoader instance
         * shares them. Each placement has its own queue, and a new load for a placement clears
         * whatever its earlier load left there.
         */
        val sDailyInteractionAdRetryQueue = LinkedList<AdConfig>()
        val sLotteryInteractionAdRetryQueue = LinkedList<AdConfig>()
        val sNewsInteractionAdRetryQueue = LinkedList<AdConfig>()
        val sGglInteractionAdRetryQueue = LinkedList<AdConfig>()
        val sH5InteractionAdRetryQueue = LinkedList<AdConfig>()
    }

    override fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        // The first attempt uses this config from the placement list. The queue is consulted only
        // for later fallbacks.
        val adConfig = AdConfig.getThisLoadAdConfig(sDailyInteractionAdConfigList)
        // This placement accepts only its own location, and any other config is rejected before a
        // queue or provider is touched. The other load methods do the same.
        if (adConfig.location != AdConfig.LOCATION_INTERACTION_HOME) {
            listener.error("location error")
            return
        }
        // The queue is refilled on every call, so a fresh load starts with the full list even if
        // an earlier load drained it.
        resetRetryQueue(sDailyInteractionAdRetryQueue, sDailyInteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(sDailyInteractionAdRetryQueue, adConfig, activity, uid, listener)
        }
    }


    /***********************************************************抽奖********************************************************************/
    override fun loadLotteryInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        // This follows the same sequence as the daily placement, with the lottery list, location
        // constant and queue.
        val adConfig = AdConfig.getThisLoadAdConfig(sLotteryInteractionAdConfigList)
        if (adConfig.location != AdConfig.LOCATION_INTERACTION_LOTTERY) {
            listener.error("location error")
            return
        }
        resetRetryQueue(sLotteryInteractionAdRetryQueue, sLotteryInteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(sLotteryInteractionAdRetryQueue, adConfig, activity, uid, listener)
        }
    }


    override fun loadGglInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sGglInteractionAdConfigList)
        if (adConfig.location != AdConfig.LOCATION_INTERACTION_GGL) {
            listener.error("location error")
            return
        }
        resetRetryQueue(sGglInteractionAdRetryQueue, sGglInteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(sGglInteractionAdRetryQueue, adConfig, activity, uid, listener)
        }
    }


    /***********************************************************资讯********************************************************************/
    override fun loadNewsInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sNewsInteractionAdConfigList)
        if (adConfig.location != AdConfig.LOCATION_INTERACTION_NEWS) {
            listener.error("location error")
            return
        }
        resetRetryQueue(sNewsInteractionAdRetryQueue, sNewsInteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(sNewsInteractionAdRetryQueue, adConfig, activity, uid, listener)
        }
    }


    /***********************************************************H5********************************************************************/
    override fun loadH5InteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sH5InteractionAdConfigList)
        if (adConfig.location != AdConfig.LOCATION_INTERACTION_H5) {
            listener.error("location error")
            return
        }
        resetRetryQueue(sH5InteractionAdRetryQueue, sH5InteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(sH5InteractionAdRetryQueue, adConfig, activity, uid, listener)
        }
    }


    /**
     * Holds the most recent OneWay interstitial so its ready callback can call show on it. Each
     * OneWay load replaces it.
     */
    private var owInterstitialAd: OWInterstitialImageAd? = null


    /***********************************************************重试********************************************************************/
    private fun retryOtherBrand(
        queue: LinkedList<AdConfig>, activity: Activity, uid: String, listener:
        OnInteractionAdLoadListener
    ) {
        // An empty queue ends the fallback chain with one error to the caller.
        if (queue.isEmpty()) {
            listener.error("retry complete, no ad available")
            return
        }
        // poll removes the head, so each queued config is handed to loadAd at most once per
        // refill. For example, a queue of three configs allows three fallback loads before the
        // error.
        queue.poll()?.also { adConfig ->
            loadAd(queue, adConfig, activity, uid, listener)
        } ?: listener.error("retry complete, no ad available")
    }


    /***********************************************************加载********************************************************************/
    private fun loadAd(
        queue: LinkedList<AdConfig>,
        adConfig: AdConfig,
        activity: Activity,
        uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        // An unknown brand reports an error at once and does not move on to the next queued
        // config.
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> loadCsjInteractionAd(queue, adConfig.adid, activity, uid, listener)
            AdConfig.BRAND_GDT -> loadGdtInteractionAd(queue, adConfig.adid, activity, uid, listener)
            AdConfig.BRAND_ONE_WAY -> loadOneWayInteractionAd(queue, adConfig.adid, activity, uid, listener)
            else -> listener.error("ad brand error: ${adConfig.brand}")
        }
    }


    private fun loadOneWayInteractionAd(
        queue: LinkedList<AdConfig>, adid: String?, activity: Activity,
        uid: String, listener: OnInteractionAdLoadListener
    ) {
        // The ad is shown as soon as the SDK reports it ready, so loading and showing happen in
        // one step.
        owInterstitialAd = OWInterstitialImageAd(activity, adid, object : OWInterstitialImageAdListener {
            override fun onAdShow(tag: String?) {}

            override fun onAdReady() {
                owInterstitialAd?.show(activity)
            }

            override fun onAdClose(tag: String?, type: OnewayAdCloseType?) {
                // Only a skipped close is forwarded. Closes of other types reach no caller
                // callback, and this path never calls listener.success.
                if (type == OnewayAdCloseType.SKIPPED) {
                    listener.close()
                }
            }

            // This applies the same SKIPPED test. If the SDK reports a skip through both onAdClose
            // and onAdFinish, listener.close is called once for each.
            override fun onAdFinish(tag: String?, type: OnewayAdCloseType?, sessionId: String?) {
                if (type == OnewayAdCloseType.SKIPPED) {
                    listener.close()
                }
            }

            // The error and message are dropped, and any SDK error moves on to the next queued
            // config.
            override fun onSdkError(error: OnewaySdkError?, message: String?) {
                retryOtherBrand(queue, activity, uid, listener)
            }

            override fun onAdClick(tag: String?) {}
        })
        // loadAd runs after the field is assigned, so onAdReady can reach this instance through
        // owInterstitialAd.
        owInterstitialAd?.loadAd()
    }


    private fun loadGdtInteractionAd(
        queue: LinkedList<AdConfig>, adid: String?, activity: Activity, uid: String, listener:
        OnInteractionAdLoadListener
    ) {
        // Wraps the caller's listener so close and success pass through unchanged, while an error
        // is intercepted to start the fallback.
        GdtAdManager.loadInteractionAd(adid, activity, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun success(data: MutableList<InteractionAdEntity>) {
                listener.success(data)
            }

            // msg is discarded, so the caller never sees a provider's own error text, only the
            // retry-complete message once the queue is empty.
            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, listener)
            }
        })
    }


    private fun loadCsjInteractionAd(
        queue: LinkedList<AdConfig>, adid: String?, activity: Activity,
        uid: String, listener: OnInteractionAdLoadListener
    ) {
        // Uses the same wrapping as the GDT path. Unlike GDT, the CSJ express call also receives
        // uid.
        CsjAdManager.loadInteractionExpressAd(adid, activity, uid, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun success(data: MutableList<InteractionAdEntity>) {
                listener.success(data)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, listener)
            }
        })
    }


    /***********************************************************队列********************************************************************/
    private fun resetRetryQueue(queue: LinkedList<AdConfig>, list: MutableList<AdConfig>) {
        // Clearing before addAll keeps entries left from the previous load out of the new queue.
        queue.clear()
        queue.addAll(list)
        if (queue.size > 1) {
            // sortBy is ascending and stable, so a lower priority number is tried earlier and ties
            // keep list order. For example, priorities 3, 1, 2 become 1, 2, 3.
            queue.sortBy { it.priority }
        }
    }
}
