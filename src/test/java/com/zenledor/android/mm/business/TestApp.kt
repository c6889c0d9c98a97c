package com.zenledor.android.mm.business

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.zenledor.android.mm.business.core.BusinessConstants
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** The application under Robolectric, for the tests and the start alike. */
class TestApp : MineralApp() {
    override fun onCreate() {
        // Stands in for the phone's dex scan in ARouter's init: the route tables the build generated.
        val info = packageManager.getPackageInfo(packageName, 0)
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", listOf("Root", "Providers").flatMap { k ->
                listOf("app", "arouterapi").map { "com.alibaba.android.arouter.routes.ARouter\$\$$k\$\$$it" }
            }.toSet())
            .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit()
        super.onCreate()
    }
}

/** The server stand-in, started once for the test JVM; [serve] sets the config it answers with. */
object Server {
    val dir: File = Files.createTempDirectory("server").toFile()
    private val config = File(dir, "config.json")
    val url: String

    init {
        serve("{}")
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/MineralServer.java",
            "$port", config.path, dir.path).redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readLine()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        url = "http://127.0.0.1:$port/"
    }

    fun serve(json: String) = config.writeText(json)
}

/** A fresh install against the server stand-in, which serves [config]. */
fun freshStart(config: String = """{"valid":true,"market":{"state":0}}""") {
    System.setProperty("mineral.server", Server.url)
    Server.serve(config)
    SPUtils.getInstance().clear(true)
    BusinessConstants.mUser = null
    BusinessConstants.config = null
    BusinessConstants.msaoaid = ""
}

/** Lets background work finish and the main looper run until [done], for at most ten seconds. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
