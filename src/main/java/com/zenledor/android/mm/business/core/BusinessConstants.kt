package com.zenledor.android.mm.business.core

import android.content.Context
import android.widget.Toast
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

object BusinessConstants {
    /** The device id (OAID, or the ad SDK's id where the OAID is not used). */
    var msaoaid = ""
    var mUser: UserInfo? = null
    var config: CommonConfig? = null
    var sCurrentUserInvitationCode = ""
}

fun showToast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
