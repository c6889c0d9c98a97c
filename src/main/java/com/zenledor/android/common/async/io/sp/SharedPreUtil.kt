package com.zenledor.android.common.async.io.sp

import com.blankj.utilcode.util.SPUtils

/**
 * The app's preferences; getString gives "" for a missing key.
 */
object SharedPreUtil {
    fun getString(key: String): String = SPUtils.getInstance().getString(key)

    fun putString(key: String, value: String) = SPUtils.getInstance().put(key, value)

    fun getBoolean(key: String, defValue: Boolean) = SPUtils.getInstance().getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = SPUtils.getInstance().put(key, value)
}
