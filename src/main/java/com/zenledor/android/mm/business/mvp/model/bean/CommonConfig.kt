package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.ad.AdConfig
import org.json.JSONObject

/**
 * 全局配置
 */
class CommonConfig(val valid: Boolean, val market: Market?, val version: Version?, val ads: List<AdConfig>) {
    companion object {
        fun parse(json: JSONObject): CommonConfig {
            val ads = json.optJSONArray("ads")
            return CommonConfig(json.optBoolean("valid"),
                json.optJSONObject("market")?.let { Market(it.optInt("state")) },
                json.optJSONObject("version")?.let { Version(it.optString("title"), it.optString("downloadUrl"), it.optBoolean("forceUpdate")) },
                (0 until (ads?.length() ?: 0)).map { ads!!.getJSONObject(it) }.map {
                    AdConfig(it.optInt("ratio"), it.optInt("priority"), it.optInt("location"), it.optInt("brand"), it.optString("adid"))
                })
        }
    }
}

class Market(val state: Int)

class Version(val title: String, val downloadUrl: String, val forceUpdate: Boolean)

class UserInfo(val uid: String, val invitationCode: String, val nickname: String)
