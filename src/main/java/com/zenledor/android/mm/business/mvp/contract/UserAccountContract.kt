package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.BaseView
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

interface UserAccountContract {
    interface View : BaseView {
        fun getUserInfoSuccess(userInfo: UserInfo)
    }
}
