package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.DeviceUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.thirdparties.ad.loader.AdLoader

class SplashPresenter : BasePresenter<SplashContract.View>() {

    fun register() = request("api/register", mapOf("device" to BusinessConstants.msaoaid.ifEmpty { DeviceUtils.getUniqueDeviceId() })) {
        SharedPreUtil.putString("key_token", it.getString("token"))
        SharedPreUtil.putString("invitation_code", it.getString("invitationCode"))
        SharedPreUtil.putBoolean("new_installer", false)
        onRegisterSuccess()
    }

    fun pullGlobalConfig() = request("api/config", tokenParams()) {
        val config = CommonConfig.parse(it)
        AdLoader.fill(config.ads)
        pullGlobalConfigSuccess(config)
    }
}

fun tokenParams() = mapOf("token" to SharedPreUtil.getString("key_token"))
