package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CsjAd
import com.qq.e.ads.GdtAd
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import stub.ad.PlaceholderAd

/** 穿山甲: hands requests to its SDK and relays the outcome. */
object CsjAdManager {
    fun loadSplashAd(adid: String?, activity: Activity, uid: String, listener: OnSplashAdLoadListener) =
        CsjAd.loadSplash(activity, adid, uid, relay(listener))

    fun loadInteractionExpressAd(adid: String?, activity: Activity, uid: String, listener: OnInteractionAdLoadListener) =
        CsjAd.loadInteraction(activity, adid, uid, relay(AdConfig.BRAND_CSJ, adid, listener))
}

/** 优量汇: hands requests to its SDK and relays the outcome. */
object GdtAdManager {
    fun loadSplashAd(adid: String?, activity: Activity, container: ViewGroup, skip: View, listener: OnSplashAdLoadListener) =
        GdtAd.loadSplash(activity, adid, container, skip, relay(listener))

    fun loadInteractionAd(adid: String?, activity: Activity, listener: OnInteractionAdLoadListener) =
        GdtAd.loadInteraction(activity, adid, relay(AdConfig.BRAND_GDT, adid, listener))
}

private fun relay(listener: OnSplashAdLoadListener) = object : PlaceholderAd.Callback {
    override fun onShow(ad: View) {}
    override fun onClick() = listener.click()
    override fun onClose(skipped: Boolean) = listener.next()
    override fun onError(msg: String) = listener.error(msg)
}

private fun relay(brand: Int, adid: String?, listener: OnInteractionAdLoadListener) = object : PlaceholderAd.Callback {
    override fun onShow(ad: View) = listener.success(mutableListOf(InteractionAdEntity(brand, adid.orEmpty(), ad)))
    override fun onClick() {}
    override fun onClose(skipped: Boolean) = listener.close()
    override fun onError(msg: String) = listener.error(msg)
}
