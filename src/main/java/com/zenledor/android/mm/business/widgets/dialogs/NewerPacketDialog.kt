/*
 * Shows a new-user packet dialog that can't be cancelled and reports taps on the packet image, the
 * double button and confirm to the listener by string. The caller drives the display. openPacket
 * shows the amount in place of the image, and doublePrice shows twice that amount. Only confirm
 * dismisses the dialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_newer_dialog.*

class NewerPacketDialog(context: Context, private val okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    // Holds the amount from the last openPacket call for doublePrice to use, and stays 0.0 until
    // then.
    private var mPrice = 0.0

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_newer_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        tv_confirm.setOnClickListener {
            dismiss();okListener.commit("确定")
        }

        tv_double.setOnClickListener {
            // Only reports the tap, and the shown amount changes only when the caller invokes
            // doublePrice.
            okListener.commit("翻倍")
        }

        image_packet.setOnClickListener {
            okListener.commit("领取")
        }
    }

    fun openPacket(price: Double) {
        mPrice = price
        tv_price.setText("$price 元")
        rl_packet.visibility = View.VISIBLE
        image_packet.visibility = View.GONE
        // Opening the packet records "newer" as false, so the flag is cleared as soon as an amount
        // is shown.
        SharedPreUtil.putBoolean("newer", false)
    }

    fun doublePrice() {
        // Always doubles the stored amount without compounding, so 2.5 shows "5.0 元" on every
        // call, and a call made before openPacket shows "0.0 元".
        tv_price.setText("${mPrice * 2} 元")
        tv_double.visibility = View.GONE
    }

}
