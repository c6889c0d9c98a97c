/*
 * Loads a splash ad into a caller-supplied container from the CSJ, GDT or OneWay provider named by
 * the config's brand. loadSplashAd checks the location, prepares the shared retry queue and index,
 * then hands the config to loadAd. loadAd records an analytics event for CSJ and GDT before
 * starting that provider. Each provider's next, click and error outcomes go to the caller's
 * listener as they arrive, so a provider error reaches the caller directly. The queue and index
 * sit in the companion object and are shared by all instances.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import java.util.LinkedList
import mobi.oneway.export.Ad.OWSplashAd
import mobi.oneway.export.AdListener.OWSplashAdListener
import mobi.oneway.export.enums.OnewaySdkError

/**
 * Splash loader: a config of another location goes straight to next(), otherwise one provider
 * is tried and its outcome is passed on.
 */
class SplashAdLoader : AdLoader() {
    companion object {
        /**
         * Shared by all instances and kept between loads, because it is filled only while empty.
         */
        val sSplashAdRetryQueue = LinkedList<AdConfig>()
        /**
         * Set back to zero at the start of each loadSplashAd. It indexes into the queue without
         * removing entries.
         */
        var sCurrentRetryIndex = 0
    }

    /***********************************************************启动页********************************************************************/
    override fun loadSplashAd(
        adContainer: ViewGroup,
        skipContainer: View,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // The config to load comes from the splash list. The queue plays no part in choosing it.
        val adConfig = AdConfig.getThisLoadAdConfig(sSplashAdConfigList)
        // Any other location lets the caller carry on through next() rather than error.
        if (adConfig.location != AdConfig.LOCATION_SPLASH) {
            listener.next()
            return
        }
        resetRetryQueue()
        sCurrentRetryIndex = 0
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(adContainer, skipContainer, adConfig, activity, uid, listener)
        }
    }


    private fun loadOneWaySplashAd(
        adid: String?, adContainer: ViewGroup, activity: Activity, listener:
        OnSplashAdLoadListener
    ) {
        // OneWay loads and shows in the single show call into adContainer, with no separate load
        // step or ready callback.
        val splashAd = OWSplashAd(adid)
        splashAd.show(activity, adContainer, object : OWSplashAdListener {
            override fun onAdShow() {}
            // When the ad finishes, the caller moves on through next().
            override fun onAdFinish() {
                listener.next()
            }

            override fun onAdClick() {
                listener.click()
            }

            override fun onAdError(error: OnewaySdkError?, message: String?) {
                // toString on a null message gives the string "null", so the caller always
                // receives a non-null string.
                listener.error(message.toString())
            }
        })
    }


    /***********************************************************穿山甲********************************************************************/
    private fun loadCsjSplashAd(
        adid: String?, adContainer: ViewGroup, skipContainer: View,
        activity: Activity,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // next, click and error are each forwarded one-to-one to the caller's listener.
        CsjAdManager.loadSplashAd(adid, activity, uid, object : OnSplashAdLoadListener {
            override fun next() {
                listener.next()
            }

            override fun click() {
                listener.click()
            }

            override fun error(msg: String) {
                listener.error(msg)
            }
        })
    }


    /***********************************************************优量汇********************************************************************/
    private fun loadGdtSplashAd(
        adid: String?, adContainer: ViewGroup, skipContainer: View, activity:
        Activity,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // This is the one provider call that receives both adContainer and skipContainer. The
        // wrapper forwards all three outcomes unchanged.
        GdtAdManager.loadSplashAd(adid, activity, adContainer, skipContainer,
            object : OnSplashAdLoadListener {
                override fun next() {
                    listener.next()
                }

                override fun click() {
                    listener.click()
                }

                override fun error(msg: String) {
                    listener.error(msg)
                }
            })
    }


    /***********************************************************重试********************************************************************/
    private fun retryOtherBrand(
        adContainer: ViewGroup, skipContainer: View,
        activity: Activity,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        if (sCurrentRetryIndex >= sSplashAdRetryQueue.size) {
            listener.error("retry complete, no ad available")
            return
        }
        val adConfig = sSplashAdRetryQueue[sCurrentRetryIndex]
        sCurrentRetryIndex++
        loadAd(adContainer, skipContainer, adConfig, activity, uid, listener)
    }


    /***********************************************************加载********************************************************************/
    private fun loadAd(
        adContainer: ViewGroup, skipContainer: View, adConfig: AdConfig, activity: Activity,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> {
                // An analytics event tagged with the channel is sent before the load; OneWay
                // records none.
                MobclickAgent.onEventObject(activity, "100101", mapOf("ad_chanel" to "csj"))
                loadCsjSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
            }
            AdConfig.BRAND_GDT -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf("ad_chanel" to "gdt"))
                loadGdtSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
            }
            AdConfig.BRAND_ONE_WAY -> {
                loadOneWaySplashAd(adConfig.adid, adContainer, activity, listener)
            }
            else -> {
                // An unknown brand ends the load with an error, and no other provider is tried.
                listener.error("ad brand error: ${adConfig.brand}")
            }
        }
    }


    private fun resetRetryQueue() {
        // The queue is filled and sorted only when empty, so later calls reuse the result of the
        // first fill. Sorting is ascending by priority; for example, 2, 5, 1 become 1, 2, 5.
        if (sSplashAdRetryQueue.isEmpty()) {
            sSplashAdRetryQueue.addAll(sSplashAdConfigList)
            if (sSplashAdRetryQueue.size > 1) {
                sSplashAdRetryQueue.sortBy { it.priority }
            }
        }
    }
}
