package com.zenledor.android.common.net

import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.LogUtil
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.net.URLEncoder

object NetworkUtil {
    /** This device's address as the app's server sees it. */
    var outNetIP = ""

    fun refreshOutNetIP() = Thread {
        try {
            outNetIP = get("api/ip", emptyMap()).getString("ip")
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }.start()

    /** A GET on the app's server; gives the answer's data, or throws with the server's message. */
    fun get(path: String, params: Map<String, String>): JSONObject {
        val query = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val answer = JSONObject(URL(CommonConstants.host + path + "?" + query).readText())
        if (answer.optInt("code") != 0) throw IOException(answer.optString("msg"))
        return answer.optJSONObject("data") ?: JSONObject()
    }
}
