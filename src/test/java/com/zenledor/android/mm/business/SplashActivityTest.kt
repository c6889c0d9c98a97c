/*
 * Robolectric tests that launch SplashActivity and check where start-up leads: guide pages,
 * permission requests, registration against the local HTTP server, OAID choice, splash ads, the
 * update download, the notification prompt, and how UserAccountPresenter reports errors. Given a
 * config, start first calls freshStart, which points the app at Server, sets the JSON it answers
 * with and clears SPUtils and the BusinessConstants fields. Without a config, stored preferences
 * survive, so a later start in the same test acts as a relaunch of that install. Results are
 * polled with waitUntil, and started pops screen starts from the application's queue.
 */
package com.zenledor.android.mm.business

import android.Manifest.permission.*
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.*
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.activity.SplashActivity
import com.zenledor.android.mm.business.widgets.dialogs.DownloadProgressDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Order matters: permissionGateAsksAgainThenReminds compares this array element by element
     * with the permissions the activity requested.
     */
    private val perms = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE)
    private val sp get() = SPUtils.getInstance()
    /**
     * Only start assigns it, so it holds the most recent activity; splashAdClickThenEndGoesOn
     * pauses and resumes through it.
     */
    private lateinit var controller: ActivityController<SplashActivity>

    private fun start(config: String? = null, guide: Boolean = true, grant: Boolean = true): SplashActivity {
        // freshStart must come first, because it clears SPUtils and would otherwise wipe the guide
        // flag written next.
        if (config != null) freshStart(config)
        // With guide false the stored flag is left alone, so a relaunch still skips the guide if
        // an earlier run in the test wrote it, as at the end of firstRunShowsGuideThenAdThenMain.
        if (guide) sp.put("guide", "hasGuide")
        // Granted before setup, so the activity's permission check during create already passes.
        if (grant) shadowOf(app).grantPermissions(*perms)
        controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        return controller.get()
    }

    /** The next [n] screens started, by class name, or by action where there is no class. */
    private fun started(n: Int): Set<String> {
        val names = mutableSetOf<String>()
        waitUntil {
            // nextStartedActivity removes the intent it returns, so each poll takes at most one
            // start; starts beyond n stay queued, and the set merges duplicate names.
            shadowOf(app).nextStartedActivity?.let { names += it.component?.className?.substringAfterLast('.') ?: it.action!! }
            names.size == n
        }
        return names
    }

    private fun routed() = started(1).single()

    /**
     * For checks that something did not happen, which waitUntil cannot show: the sleep gives
     * network threads time to answer, then idling delivers what they posted.
     */
    private fun settle() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstRunShowsGuideThenAdThenMain() {
        // guide false leaves the flag unset, so the guide shows. In these tests market state 1
        // ends at MainActivity and state 0 at ResumeMainActivity; brand 2 puts the ad in fl_ad,
        // brand 1 adds it to the content view.
        val activity = start("""{"valid":true,"market":{"state":1},"ads":[{"location":1,"brand":2,"ratio":1,"adid":"s1"}]}""", false)
        waitUntil { BusinessConstants.config != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.guide_view).visibility)
        activity.findViewById<View>(R.id.iv_one).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash_one).visibility)
        activity.findViewById<View>(R.id.iv_two).performClick()
        activity.findViewById<View>(R.id.iv_three).performClick()
        assertEquals("hasGuide", sp.getString("guide"))
        waitUntil { activity.findViewById<ViewGroup>(R.id.fl_ad).childCount == 1 }
        activity.findViewById<View>(R.id.tv_skip).performClick()
        assertEquals("MainActivity", routed())
        assertEquals(View.GONE, start(guide = false).findViewById<View>(R.id.guide_view).visibility)
    }

    @Test
    fun guideFinishedBeforeConfigWaitsForIt() {
        val activity = start("""{"valid":true,"market":{"state":0}}""", false, false)
        listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three).forEach { activity.findViewById<View>(it).performClick() }
        // Advances the main looper clock six seconds so delayed posts run; the checks below expect
        // neither a toast nor a finishing activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app).grantPermissions(*perms)
        // IntArray(3) holds three zeros, the value of PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted.
        activity.onRequestPermissionsResult(123, perms, IntArray(3))
        assertEquals("ResumeMainActivity", routed())
    }

    @Test
    fun permissionGateAsksAgainThenReminds() {
        val activity = start(guide = false, grant = false)
        assertArrayEquals(perms, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        perms.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        activity.onRequestPermissionsResult(123, perms, IntArray(3) { PackageManager.PERMISSION_DENIED })
        waitUntil { ShadowDialog.getLatestDialog() != null } // asked again, with the rationale first
        // With the rationale now false, as after a denial the user asked not to repeat, the test
        // expects the reminder dialog instead of a new request.
        perms.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        activity.onRequestPermissionsResult(123, perms, IntArray(3) { PackageManager.PERMISSION_DENIED })
        assertEquals("需要权限才能使用", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        shadowOf(app).grantPermissions(*perms)
        activity.onRequestPermissionsResult(123, perms, IntArray(3))
        waitUntil { sp.getString("key_token").isNotEmpty() }
    }

    @Test
    fun startUpRegistersOnceAndShowsServerErrors() {
        freshStart()
        start()
        waitUntil { BusinessConstants.mUser != null }
        val token = sp.getString("key_token")
        // The default true makes a missing key fail, so this proves registration wrote false.
        assertFalse(sp.getBoolean("new_installer", true))
        assertEquals(BusinessConstants.mUser!!.invitationCode, sp.getString("invitation_code"))
        assertEquals("ResumeMainActivity", routed())
        settle() // the answers to both user requests route once
        assertNull(shadowOf(app).nextStartedActivity)
        // Clearing only the user and relaunching without freshStart keeps the stored token, which
        // the next check expects unchanged.
        BusinessConstants.mUser = null
        start()
        waitUntil { BusinessConstants.mUser != null }
        assertEquals(token, sp.getString("key_token"))
        sp.put("key_token", "unknown")
        start()
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }

    @Test
    fun oaidBranchesSetDeviceIdAndGoOn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id")
        // OaidSdk.requestOaid reads device.oaid: "none" reports no support, any other value is
        // reported as supported. The expected values show "a0000000b" still falling back to
        // ANDROID_ID.
        for ((oaid, expected) in listOf("oaid-1" to "oaid-1", "a0000000b" to "android-id", "none" to "android-id")) {
            freshStart()
            System.setProperty("device.oaid", oaid)
            start()
            waitUntil { sp.getString("key_token").isNotEmpty() }
            assertEquals(expected, BusinessConstants.msaoaid)
        }
        System.clearProperty("device.oaid")
    }

    @Test
    fun splashAdClickThenEndGoesOn() {
        val activity = start("""{"valid":true,"market":{"state":1},"ads":[{"location":1,"brand":1,"ratio":1,"adid":"c1"}]}""")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The ad frame is added after the activity's own layout, hence two children and index 1
        // below.
        waitUntil { content.childCount == 2 && BusinessConstants.mUser != null }
        content.getChildAt(1).performClick()
        assertTrue(activity.mClickedAd)
        controller.pause() // away at the advertiser while the ad ends
        // Six seconds pass the 5000 ms close timer that PlaceholderAd posts, so the ad ends while
        // paused; peekNextStartedActivity leaves the queue intact for routed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        settle()
        assertNull(shadowOf(app).peekNextStartedActivity())
        controller.resume()
        assertEquals("MainActivity", routed())
    }

    @Test
    fun updatePromptDownloadsWithProgress() {
        File(Server.dir, "app.apk").writeBytes(ByteArray(50000))
        val url = Server.url + "files/app.apk"
        start("""{"valid":true,"market":{"state":0},"version":{"title":"新版本","downloadUrl":"$url","forceUpdate":true}}""")
        waitUntil { ShadowDialog.getLatestDialog() is DownloadProgressDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("新版本", dialog.findViewById<TextView>(R.id.tv_title).text)
        assertFalse(shadowOf(dialog).isCancelable)
        waitUntil { dialog.findViewById<TextView>(R.id.tv_progress).text == "100%" }
        assertEquals(50000, File(MineralApp.instance.getDownPath(), "${app.packageName}-1.0.0.apk").length())
        // The trailing x names an absent file, so the download is expected to fail with 404;
        // without forceUpdate the dialog is cancelable, and cancelling lets routing go on.
        start("""{"valid":true,"version":{"title":"可选","downloadUrl":"${url}x"}}""")
        waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_progress).text == "下载失败：404" }
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        ShadowDialog.getLatestDialog().cancel()
        assertEquals("ResumeMainActivity", routed())
    }

    @Test
    fun notificationPromptThenRouting() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        start("""{"valid":true,"market":{"state":0}}""")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // A set, so the order of the two starts does not matter.
        assertEquals(setOf("ResumeMainActivity", Settings.ACTION_APP_NOTIFICATION_SETTINGS), started(2))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        start("""{"valid":false}""")
        assertEquals("BlackUserActivity", routed())
    }

    @Test
    fun presenterErrorsReachOnlyAnAttachedView() {
        val seen = mutableListOf<String>()
        val presenter = UserAccountPresenter()
        presenter.attach(object : UserAccountContract.View {
            override fun getUserInfoSuccess(userInfo: UserInfo) { seen += userInfo.uid }
            override fun onFailed(msg: String) { seen += msg }
        })
        freshStart()
        presenter.getUserInfo()
        waitUntil { seen.size == 1 }
        // ServerSocket(0) takes a free port and closes it at once, so nothing listens there and
        // the second call is refused.
        System.setProperty("mineral.server", "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}/")
        presenter.getUserInfo()
        waitUntil { seen.size == 2 }
        assertEquals("登录已失效，请重新登录", seen[0])
        assertTrue("refused" in seen[1])
        // After detach the third answer must not reach the view; settle is used because waiting
        // for an absent callback cannot succeed.
        presenter.detach()
        presenter.getUserInfo()
        settle()
        assertEquals(2, seen.size)
    }
}
