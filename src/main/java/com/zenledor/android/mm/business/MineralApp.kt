package com.zenledor.android.mm.business

import android.app.Application
import android.os.Environment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils

open class MineralApp : Application() {
    companion object {
        lateinit var instance: MineralApp
    }

    val pkg: String get() = packageName

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        ARouter.init(this)
    }

    /** Where downloads go. */
    fun getDownPath(): String = (getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir).path
}
