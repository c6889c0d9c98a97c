package com.zenledor.android.common.base

import android.os.Handler
import android.os.Looper
import com.zenledor.android.common.net.NetworkUtil
import org.json.JSONObject

interface BaseView {
    fun onFailed(msg: String)
}

/**
 * Calls the app's server off the main thread and hands the answer to the attached view on the main
 * thread; nothing reaches a view after detach.
 */
open class BasePresenter<V : BaseView> {
    protected var view: V? = null
    private val handler = Handler(Looper.getMainLooper())

    fun attach(view: V) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    protected fun request(path: String, params: Map<String, String>, onSuccess: V.(JSONObject) -> Unit) {
        Thread {
            val result = runCatching { NetworkUtil.get(path, params) }
            handler.post {
                val v = view ?: return@post
                result.fold({ v.onSuccess(it) }, { v.onFailed(it.message ?: it.toString()) })
            }
        }.start()
    }
}
