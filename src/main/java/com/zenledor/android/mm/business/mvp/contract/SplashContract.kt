package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.BaseView
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig

interface SplashContract {
    interface View : BaseView {
        fun sendDeviceSuccess()
        fun sendDeviceFailed(msg: String)
        fun onRegisterSuccess()
        fun pullGlobalConfigSuccess(config: CommonConfig)
    }
}
