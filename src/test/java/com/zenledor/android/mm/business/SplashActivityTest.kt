package com.zenledor.android.mm.business

import android.Manifest
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshStart("""{"valid":true,"market":{"state":1},"ads":[{"location":1,"brand":2,"ratio":1,"adid":"s1"}]}""")

    private fun start(): SplashActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun firstRunShowsGuideThenAdThenMain() {
        val activity = start()
        waitUntil { BusinessConstants.config != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.guide_view).visibility)
        activity.findViewById<View>(R.id.iv_one).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash_one).visibility)
        activity.findViewById<View>(R.id.iv_two).performClick()
        activity.findViewById<View>(R.id.iv_three).performClick()
        assertEquals("hasGuide", SPUtils.getInstance().getString("guide"))
        waitUntil { activity.findViewById<android.view.ViewGroup>(R.id.fl_ad).childCount == 1 }
        activity.findViewById<View>(R.id.tv_skip).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
