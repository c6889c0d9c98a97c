package com.zenledor.android.mm.business

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.zenledor.android.mm.business.ui.activity.LabelActivity
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.*
import com.zenledor.android.thirdparties.ad.loader.*
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {
    private val activity = Robolectric.buildActivity(LabelActivity::class.java).setup().get()
    private var result = ""

    private val interaction = object : OnInteractionAdLoadListener {
        override fun close() {}
        override fun success(data: MutableList<InteractionAdEntity>) { result = "${data[0].brand} ${data[0].adid}" }
        override fun error(msg: String) { result = msg }
    }

    private fun load(location: Int, vararg ads: AdConfig): String {
        AdLoader.fill(ads.toList())
        result = ""
        val loader: AdLoader = InteractionAdLoader()
        when (location) {
            3 -> loader.loadDailyInteractionAd("u", interaction)
            7 -> loader.loadLotteryInteractionAd("u", interaction)
            21 -> loader.loadGglInteractionAd("u", interaction)
            22 -> loader.loadNewsInteractionAd("u", interaction)
            24 -> loader.loadH5InteractionAd("u", interaction)
        }
        waitUntil { result.isNotEmpty() }
        return result
    }

    @Test
    fun interstitialPlacementsLoadAndFallBackByPriority() {
        for (location in listOf(3, 7, 21, 22, 24)) {
            assertEquals("1 a$location", load(location, AdConfig(1, 0, location, 1, "a$location")))
            assertEquals("location error", load(location, AdConfig(1, 0, 5, 1, "x")))
        }
        // The drawn config fails, then the queue is tried by priority: the empty id fails, the next loads.
        assertEquals("2 second", load(3, AdConfig(1, 3, 3, 2, ""), AdConfig(0, 5, 3, 1, "third"),
            AdConfig(0, 1, 3, 1, ""), AdConfig(0, 2, 3, 2, "second")))
        assertEquals("retry complete, no ad available", load(3, AdConfig(1, 1, 3, 1, ""), AdConfig(0, 2, 3, 2, "")))
        assertEquals("ad brand error: 99", load(7, AdConfig(1, 1, 7, 99, "x")))
    }

    @Test
    fun ratioPickSkipsZeroRatios() {
        val list = listOf(AdConfig(2, location = 1), AdConfig(0, location = 2), AdConfig(3, location = 3))
        assertEquals(setOf(1, 3), (1..200).map { AdConfig.getThisLoadAdConfig(list).location }.toSet())
        assertEquals(0, AdConfig.getThisLoadAdConfig(emptyList()).location)
    }

    @Test
    fun splashAdShowsForEachBrandAndReportsErrors() {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val container = FrameLayout(activity).also { content.addView(it) }
        fun shown(): View? = container.getChildAt(0) ?: content.getChildAt(2)
        for ((brand, adid, expected) in listOf(Triple(1, "c", "click next"), Triple(2, "g", "click next"),
                Triple(11, "o", "click next"), Triple(99, "x", "ad brand error: 99"), Triple(2, "", "empty ad id"))) {
            AdLoader.fill(listOf(AdConfig(1, 1, 1, brand, adid)))
            result = ""
            SplashAdLoader().loadSplashAd(container, View(activity), "u", object : OnSplashAdLoadListener {
                override fun next() { result += " next" }
                override fun click() { result = "click" }
                override fun error(msg: String) { result = msg }
            })
            waitUntil { result.isNotEmpty() || shown() != null }
            shown()?.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            assertEquals(expected, result)
        }
    }
}
