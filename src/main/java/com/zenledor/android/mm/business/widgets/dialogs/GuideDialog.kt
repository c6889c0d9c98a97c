/*
 * Shows a dialog that can't be cancelled, with links to the user agreement and privacy pages. It
 * tells the caller which button was tapped by passing a fixed string to the listener. onCreate
 * inflates the layout and wires the taps, and onStart then centres the window. Accepting stores a
 * shared-preference flag before calling back.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.dialog_guide.*

class GuideDialog(context: Context, private val okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps can't close it, so only tv_ok or tv_cancel dismiss the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_guide)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Window tweaks run in onStart, once the window exists, and any exception is only
            // logged, so the dialog still shows.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        // Setting flags replaces every existing paint flag, so anti-aliasing has to be turned back
        // on in the next line.
        tv_protocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv_protocol.paint.isAntiAlias = true
        tv_protocol.setOnClickListener {
            // Opens the web page route through ARouter, passing the page address as a string
            // extra.
            ARouter.getInstance().build("/business/WebActivity")
                    .withString("web_fragment_url_key", "https://cdn.example/docs/user-agreement.html")
                    .navigation(context)
        }

        tv_privacy.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        tv_privacy.paint.isAntiAlias = true
        tv_privacy.setOnClickListener {
            ARouter.getInstance().build("/business/WebActivity")
                    .withString("web_fragment_url_key", "https://cdn.example/docs/privacy-policy.html")
                    .navigation(context)
        }

        tv_ok.setOnClickListener {
            dismiss()
            // "protocol_display" is written only on accept, and the cancel path leaves it
            // untouched.
            SharedPreUtil.putString("protocol_display", "1")
            okListener.commit("知道了")
        }

        tv_cancel.setOnClickListener {
            dismiss()
            okListener.commit("取消")
        }
    }

}
