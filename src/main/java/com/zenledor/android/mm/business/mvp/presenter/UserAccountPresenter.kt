package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

class UserAccountPresenter : BasePresenter<UserAccountContract.View>() {

    fun getUserInfo() = request("api/user", tokenParams()) {
        getUserInfoSuccess(UserInfo(it.getString("uid"), it.getString("invitationCode"), it.getString("nickname")))
    }
}
