package com.zenledor.android.thirdparties.utils

import android.content.Context
import com.bun.miitmdid.OaidSdk

/**
 * Asks the OAID SDK for the device's id.
 */
class MiitHelper {
    interface AppIdsUpdater {
        fun OnIdsAvailed(isSupport: Boolean, oaid: String?)
    }

    fun getDeviceIds(context: Context, updater: AppIdsUpdater) =
        OaidSdk.requestOaid(context) { supported, oaid -> updater.OnIdsAvailed(supported, oaid) }
}
