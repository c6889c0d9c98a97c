package com.zenledor.android.mm.business

import android.app.*
import android.content.ContextWrapper
import android.content.pm.PackageManager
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
import com.zenledor.android.thirdparties.ad.interaction.*
import com.zenledor.android.thirdparties.ad.loader.InteractionAdLoader
import org.junit.Test
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.*
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start (no test): Robolectric plays the phone, this plays the user. Options: --server URL, --oaid ID|none,
 * --notifications on|off, --keep (the app data of the last run), or a control instead of the app:
 * guide-dialog, packet-dialog, task-list. Then one action a line on standard input: tap <view id>, grant,
 * deny, deny-forever, back, wait <seconds>, ad daily|lottery|ggl|news|h5, quit.
 */
fun main(args: Array<String>) {
    System.setProperty("launcher.args", args.joinToString(" "))
    JUnitCore().run(Launcher::class.java).failures.forEach { println(it.trace) }
    exitProcess(0)
}

@RunWith(RobolectricTestRunner::class)
class Launcher {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<Activity>()
    private val activity get() = screens.last()
    private var toast: String? = null
    private val prefs = File("target/launcher-prefs")

    @Test
    fun run() {
        val args = System.getProperty("launcher.args").split(" ")
        fun option(name: String, default: String) = args.indexOf(name).let { if (it < 0) default else args[it + 1] }
        System.setProperty("mineral.server", option("--server", "http://127.0.0.1:8480/"))
        System.setProperty("device.oaid", option("--oaid", "none"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(option("--notifications", "on") == "on")
        if ("--keep" in args && prefs.exists()) @Suppress("UNCHECKED_CAST")
            (ObjectInputStream(prefs.inputStream()).readObject() as Map<String, Any>).forEach { (k, v) ->
                if (v is Boolean) SPUtils.getInstance().put(k, v) else SPUtils.getInstance().put(k, v.toString())
            }
        screens += when (args[0]) {
            "guide-dialog", "packet-dialog", "task-list" -> control(args[0])
            else -> Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        }
        report()
        while (true) {
            val line = readLine()?.trim()?.split(" ") ?: break
            when (line[0]) {
                "tap" -> find(line[1])?.performClick() ?: println("no view ${line[1]}")
                "grant", "deny", "deny-forever" -> answerPermissions(line[0])
                "back" -> dialog()?.onBackPressed() ?: activity.onBackPressed()
                "wait" -> repeat(line[1].toInt() * 10) {
                    Thread.sleep(50)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                }
                "ad" -> loadAd(line[1])
                "quit" -> break
            }
            repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            report()
        }
        ObjectOutputStream(prefs.outputStream()).use { it.writeObject(HashMap(SPUtils.getInstance().all)) }
    }

    private fun control(name: String): Activity {
        val host = Robolectric.buildActivity(LabelActivity::class.java).setup().get()
        when (name) {
            "guide-dialog" -> GuideDialog(host, object : GuideDialog.OnBtnClickListener {
                override fun commit(content: String) = println("commit: $content")
            }).show()
            "packet-dialog" -> {
                lateinit var dialog: NewerPacketDialog
                dialog = NewerPacketDialog(host, object : NewerPacketDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        println("commit: $content")
                        if (content == "领取") dialog.openPacket(1.5) else if (content == "翻倍") dialog.doublePrice()
                    }
                })
                dialog.show()
            }
            else -> host.setContentView(RecyclerView(host).apply {
                layoutManager = LinearLayoutManager(host)
                adapter = AppsVideoTaskListAdapter().apply {
                    setNewData(listOf(VideoTaskListBean("看视频领红包", 3, 3, "1.50", 0),
                        VideoTaskListBean("每日视频", 1, 5, "2.0", 0), VideoTaskListBean("精选视频", 2, 5, "100", 90)))
                }
            })
        }
        return host
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
        ?.takeIf { d -> d.isShowing && activity in generateSequence(d.context) { (it as? ContextWrapper)?.baseContext } }

    private fun find(name: String): View? {
        val id = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
            ?: app.resources.getIdentifier(name, "id", "android")
        return dialog()?.findViewById(id) ?: activity.findViewById(id)
    }

    private fun answerPermissions(answer: String) {
        val request = shadowOf(activity).lastRequestedPermission ?: return println("no permission request")
        val perms = request.requestedPermissions
        if (answer == "grant") shadowOf(app).grantPermissions(*perms)
        else perms.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, answer == "deny") }
        val result = if (answer == "grant") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, perms, IntArray(perms.size) { result })
    }

    private fun loadAd(placement: String) {
        val listener = object : OnInteractionAdLoadListener {
            override fun close() = println("ad closed")
            override fun success(data: MutableList<InteractionAdEntity>) = println("ad shown: brand ${data[0].brand} ${data[0].adid}")
            override fun error(msg: String) = println("ad error: $msg")
        }
        val loader = InteractionAdLoader()
        when (placement) {
            "daily" -> loader.loadDailyInteractionAd("", listener)
            "lottery" -> loader.loadLotteryInteractionAd("", listener)
            "ggl" -> loader.loadGglInteractionAd("", listener)
            "news" -> loader.loadNewsInteractionAd("", listener)
            else -> loader.loadH5InteractionAd("", listener)
        }
    }

    /** What a person would see: started screens and URLs, the screen, an open dialog, a new toast. */
    private fun report() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val target = intent.component?.className
            println("started: ${target ?: intent.action}")
            if (target != null) screens += Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent).setup().get()
        }
        while (activity.isFinishing && screens.size > 1) screens.removeAt(screens.size - 1)
        println("screen: ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        print(activity.window.decorView, "  ")
        dialog()?.let { println("dialog:"); print(it.window!!.decorView, "  ") }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; println("toast: $it") }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0 && view.resources.getResourcePackageName(view.id) != "android") view.resources.getResourceEntryName(view.id)
            .takeUnless { it.startsWith("action_bar") || it.startsWith("decor_content") } else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("$indent${id ?: ""} ${text ?: ""}".trimEnd())
        if (view is WebView) println("${indent}url: ${shadowOf(view).lastLoadedUrl}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), indent) }
    }
}
