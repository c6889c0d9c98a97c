package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.loader.SplashAdLoader
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener

interface OnSplashActionListener {
    fun click()
    fun next()
}

/**
 * The splash screen's root: loads the splash ad into its container and skip view.
 */
class SplashAdLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    fun loadSplashAd(listener: OnSplashActionListener) {
        SplashAdLoader().loadSplashAd(findViewById(R.id.fl_ad), findViewById(R.id.tv_skip),
            BusinessConstants.mUser?.uid.orEmpty(), object : OnSplashAdLoadListener {
                override fun next() = listener.next()

                override fun click() = listener.click()

                // The splash must not stop on a failed ad.
                override fun error(msg: String) {
                    LogUtil.e(msg)
                    listener.next()
                }
            })
    }
}

/** Keeps what the game entry needs; its SDK is outside this program. */
object GameSdkManager {
    var invitationCode = ""

    fun init(activity: Activity, code: String) {
        invitationCode = code
    }
}
