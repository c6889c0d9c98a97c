package com.zenledor.android.mm.business

import android.os.Looper
import android.support.v7.widget.*
import android.view.*
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskListBean
import com.zenledor.android.mm.business.ui.activity.*
import com.zenledor.android.mm.business.ui.adapter.AppsVideoTaskListAdapter
import com.zenledor.android.mm.business.widgets.dialogs.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    private val activity = Robolectric.buildActivity(LabelActivity::class.java).setup().get()
    private val commits = mutableListOf<String>()

    @Test
    fun agreementDialogOpensLinksAndStoresAgreement() {
        SPUtils.getInstance().clear(true)
        val dialog = GuideDialog(activity, object : GuideDialog.OnBtnClickListener {
            override fun commit(content: String) { commits += content }
        })
        dialog.show()
        for ((id, page) in listOf(R.id.tv_protocol to "user-agreement", R.id.tv_privacy to "privacy-policy")) {
            dialog.findViewById<View>(id)!!.performClick()
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
                .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertEquals("https://cdn.example/docs/$page.html", shadowOf(web).lastLoadedUrl)
        }
        dialog.findViewById<View>(R.id.tv_ok)!!.performClick()
        assertEquals("1", SPUtils.getInstance().getString("protocol_display"))
        assertFalse(dialog.isShowing)
        GuideDialog(activity, object : GuideDialog.OnBtnClickListener {
            override fun commit(content: String) { commits += content }
        }).apply { show() }.findViewById<View>(R.id.tv_cancel)!!.performClick()
        assertEquals(listOf("知道了", "取消"), commits)
    }

    @Test
    fun packetDialogClaimsOpensDoublesAndConfirms() {
        SPUtils.getInstance().put("newer", true)
        val dialog = NewerPacketDialog(activity, object : NewerPacketDialog.OnBtnClickListener {
            override fun commit(content: String) { commits += content }
        })
        dialog.show()
        listOf(R.id.image_packet, R.id.tv_double).forEach { dialog.findViewById<View>(it)!!.performClick() }
        dialog.openPacket(1.5)
        assertEquals("1.5 元", dialog.findViewById<TextView>(R.id.tv_price)!!.text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.rl_packet)!!.visibility)
        assertFalse(SPUtils.getInstance().getBoolean("newer", true))
        dialog.doublePrice()
        assertEquals("3.0 元", dialog.findViewById<TextView>(R.id.tv_price)!!.text)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_double)!!.visibility)
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertEquals(listOf("领取", "翻倍", "确定"), commits)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun taskListShowsRowsAndCountsDown() {
        val waiting = VideoTaskListBean("c", 2, 5, "100", 90)
        val rows = mutableListOf(VideoTaskListBean("a", 3, 3, "1.50", 0), VideoTaskListBean("b", 1, 5, "2.0", 0), waiting)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = AppsVideoTaskListAdapter().apply {
                setNewData(rows)
            }
        }
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id)
        assertEquals("a", row(0, R.id.tv_app_name).text)
        assertEquals("已完成3/3次", row(0, R.id.tv_task_desc).text)
        assertEquals(View.VISIBLE, row(0, R.id.tv_status).visibility)
        assertEquals(View.GONE, row(0, R.id.tv_task_money).visibility)
        assertEquals(listOf("+1.5元", "+2元", "+100元"), (0..2).map { row(it, R.id.tv_task_money).text.toString() })
        assertEquals(View.GONE, row(1, R.id.tv_status).visibility)
        assertEquals(View.GONE, row(1, R.id.tv_time).visibility)
        assertEquals("01:30后可继续观看", row(2, R.id.tv_time).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("00:59后可继续观看", row(2, R.id.tv_time).text)
        rows[2] = VideoTaskListBean("d", 0, 5, "1", 30) // the counting row is rebound to another item
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:30后可继续观看", row(2, R.id.tv_time).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(View.GONE, row(2, R.id.tv_time).visibility)
        assertEquals(listOf(59, 0), listOf(waiting.surplusTime, rows[2].surplusTime))
    }
}
