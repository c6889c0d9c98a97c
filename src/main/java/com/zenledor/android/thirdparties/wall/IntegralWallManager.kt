package com.zenledor.android.thirdparties.wall

import android.app.Activity
import com.fendasz.moku.planet.helper.MokuHelper
import com.mdad.sdk.mduisdk.AdManager

/**
 * Hands the user's invitation code and the device id to the offer walls.
 */
object IntegralWallManager {
    fun onAppStart(activity: Activity, invitationCode: String, oaid: String) {
        MokuHelper.setUserId(invitationCode)
        MokuHelper.initOaid(oaid)
        AdManager.getInstance(activity).setUserId(invitationCode)
    }
}
