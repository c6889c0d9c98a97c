package com.zenledor.android.thirdparties.ad.loader

import android.view.View
import android.view.ViewGroup
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener

/**
 * Base of the ad loaders: the configs of each placement and the load methods a loader overrides.
 */
abstract class AdLoader {
    companion object {
        val sSplashAdConfigList = mutableListOf<AdConfig>()
        val sDailyInteractionAdConfigList = mutableListOf<AdConfig>()
        val sLotteryInteractionAdConfigList = mutableListOf<AdConfig>()
        val sGglInteractionAdConfigList = mutableListOf<AdConfig>()
        val sNewsInteractionAdConfigList = mutableListOf<AdConfig>()
        val sH5InteractionAdConfigList = mutableListOf<AdConfig>()

        /** Hands the config's ad entries to the placements by location. */
        fun fill(ads: List<AdConfig>) = mapOf(AdConfig.LOCATION_SPLASH to sSplashAdConfigList,
            AdConfig.LOCATION_INTERACTION_HOME to sDailyInteractionAdConfigList,
            AdConfig.LOCATION_INTERACTION_LOTTERY to sLotteryInteractionAdConfigList,
            AdConfig.LOCATION_INTERACTION_GGL to sGglInteractionAdConfigList,
            AdConfig.LOCATION_INTERACTION_NEWS to sNewsInteractionAdConfigList,
            AdConfig.LOCATION_INTERACTION_H5 to sH5InteractionAdConfigList).forEach { (location, list) ->
            list.clear()
            list.addAll(ads.filter { it.location == location })
        }
    }

    open fun loadSplashAd(adContainer: ViewGroup, skipContainer: View, uid: String, listener: OnSplashAdLoadListener) {}

    open fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {}

    open fun loadLotteryInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {}

    open fun loadGglInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {}

    open fun loadNewsInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {}

    open fun loadH5InteractionAd(uid: String, listener: OnInteractionAdLoadListener) {}
}
