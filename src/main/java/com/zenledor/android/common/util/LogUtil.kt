package com.zenledor.android.common.util

import android.util.Log

object LogUtil {
    private const val TAG = "MineralApp"

    fun i(msg: String) = Log.i(TAG, msg)

    fun e(msg: Any?) = Log.e(TAG, msg.toString())
}
