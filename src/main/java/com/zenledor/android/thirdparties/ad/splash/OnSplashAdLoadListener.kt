package com.zenledor.android.thirdparties.ad.splash

interface OnSplashAdLoadListener {
    fun next()
    fun click()
    fun error(msg: String)
}
