/*
 * Binds video task rows: each row shows the title, progress count and a reward amount with
 * trailing zeros trimmed, and shows either the status view or the reward. Rows with remaining wait
 * seconds run a per-second countdown whose timer is stored both in the item and as the time view's
 * tag. On rebind the adapter can then tell whether the view already shows this item's timer, and
 * cancel stale ones otherwise.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskListBean
import java.text.DecimalFormat

/**
 *
 * 视频任务列表adapter
 */
class AppsVideoTaskListAdapter : BaseQuickAdapter<VideoTaskListBean, BaseViewHolder>(R.layout.layout_apps_video_task_item) {
    override fun convert(helper: BaseViewHolder?, item: VideoTaskListBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.tv_app_name, item.title)
        helper.setText(R.id.tv_task_desc, "已完成${item.current}/${item.total}次")
        val tvTaskMoney = helper.getView<TextView>(R.id.tv_task_money)
        tvTaskMoney.text = "+${subZeroAndDot(item.amount.toString())}元"
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // Reaching or passing the total swaps the reward text for the status view.
        if (item.current >= item.total) {
            tvStatus.visibility = View.VISIBLE
            tvTaskMoney.visibility = View.GONE
        } else {
            tvStatus.visibility = View.GONE
            tvTaskMoney.visibility = View.VISIBLE
        }
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        if (item.surplusTime > 0) {
            tvTime.visibility = View.VISIBLE
            startTime(tvTime, item.surplusTime, item.countDownTimer, item)
        } else {
            tvTime.text = ""
            tvTime.visibility = View.GONE
        }
    }

    private fun startTime(textView: TextView, betweenSecond: Int, countDownTimer: CountDownTimer?, item: VideoTaskListBean) {
        var ct = countDownTimer
        // this item's countdown is already being shown in this view
        if (ct != null && textView.tag === ct) return
        // Else the item's timer in another view, and this recycled view's one for another item, stop.
        ct?.cancel()
        (textView.tag as? CountDownTimer)?.cancel()
        val decimalFormat = DecimalFormat("00")
        // The extra 5 ms keeps the first tick's floor division at the full count, e.g. 90 s gives
        // 90005 ms, 90005 / 1000 = 90, shown as 01:30.
        ct = object : CountDownTimer(betweenSecond.toLong() * 1000 + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished / 1000
                // Hours are dropped by the modulo, so 3725 s shows as 02:05.
                val minute = (time % 3600) / 60
                val second = time % 60
                textView.text = decimalFormat.format(minute) + ":" + decimalFormat.format(second) + "后可继续观看"
                // Writing the remaining seconds back means a rebind restarts from the current
                // value, not the original.
                item.setSurplusTime(time.toInt())
            }

            override fun onFinish() {
                textView.visibility = View.GONE
                if (ct != null) {
                    ct!!.cancel()
                    ct = null
                }
                item.setSurplusTime(0)
            }
        }
        // The tag is what a later bind of this view compares against to skip or cancel.
        textView.tag = ct
        item.setCountDownTimer(ct)
        ct!!.start()
    }

    /**
     * 使用正则表达式去掉多余的.与0
     */
    fun subZeroAndDot(number: String): String {
        var s = number
        // Trimming only runs when a dot follows the first character, so "100" keeps its zeros,
        // "5.50" becomes "5.5", and "5.0" becomes "5".
        if (s.indexOf(".") > 0) {
            s = s.replace(Regex("0+?$"), "")//去掉多余的0
            s = s.replace(Regex("[.]$"), "")//如最后一位是.则去掉
        }
        return s
    }
}
