/*
 * Runs the app's launch screen: on first launch it shows a three-page guide, then gets storage and
 * phone-state permissions, reads a device id, registers or reuses a stored token, and fetches the
 * global config and user profile through two presenters. Presenter callbacks on this class's View
 * interfaces drive each next step, so the order is permissions, device id, registration if needed,
 * config, then user info. When the config's market state is 1 a splash ad is shown. toMain waits
 * until the guide is done and the config is present before offering an update dialog. jumpToMain
 * may show a notification prompt, picks the next screen from config validity and market state,
 * finishes this activity and sets mJumping so toMain starts no further navigation.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.fendasz.moku.planet.helper.MokuHelper
import com.mdad.sdk.mduisdk.AdManager
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.MineralApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.Market
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.SplashPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.MyPagerAdapter
import com.zenledor.android.mm.business.widgets.ad.GameSdkManager
import com.zenledor.android.mm.business.widgets.ad.OnSplashActionListener
import com.zenledor.android.mm.business.widgets.ad.SplashAdLayout
import com.zenledor.android.mm.business.widgets.dialogs.DownloadListener
import com.zenledor.android.mm.business.widgets.dialogs.DownloadProgressDialog
import com.zenledor.android.thirdparties.utils.MiitHelper
import com.zenledor.android.thirdparties.wall.IntegralWallManager

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

/**
 * Registered under this path so ARouter can open it.
 */
@Route(path = "/app/SplashActivity")
class SplashActivity : BaseActivity() , EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, SplashContract.View, UserAccountContract.View {
    /**
     * Set when registration starts and not cleared in this class, so later calls to register do
     * nothing.
     */
    private var isRegistering = false
    /**
     * True while jumpToMain waits for a user profile; getUserInfoSuccess clears it and resumes the
     * jump.
     */
    private var isWaitingForUser = false
    /**
     * Set when the ad ends or will not be shown, or when loading the ad is left to the guide's
     * last page.
     */
    var mAdFinish = false
    private var mCanNotification = false
    /**
     * Set by the ad's click callback; from then on onResume resumes the jump instead of checking
     * permissions.
     */
    var mClickedAd = false
    private var mMarket: Market? = null
    /**
     * Set after navigation; toMain returns early once it is true.
     */
    private var mJumping = false
    private var mPermissionReminderDialog: AlertDialog? = null
    /**
     * Keeps checkNewInstallation to a single run, since checkPermissions is called from onResume
     * and from the permission callbacks.
     */
    private var mRequestedPermission = false
    private val mAccountPresenter by lazy { UserAccountPresenter() }
    private val mPresenter by lazy { SplashPresenter() }
    /**
     * Holds the stored guide flag; empty means the guide was never finished, and toMain does
     * nothing until it is set.
     */
    var mGuide = ""
    /**
     * Cleared in onPause after an ad click, so the resume on returning from the ad does not jump;
     * onResume and jumpToMain set it back to true.
     */
    private var mCanJump = true

    override fun getLayoutID(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarVisibility(this, false)
        BarUtils.setNavBarVisibility(this, false)
    }

    override fun initView() {
        mGuide = SharedPreUtil.getString("guide")
        // An empty value means the guide was never finished, so its pages are wired up and shown.
        if(mGuide.isEmpty()){
            //加载引导图
            initGuide()
            val guideView = findViewById<LinearLayout>(R.id.guide_view)
            guideView.visibility = View.VISIBLE
        }

    }

    private fun initGuide() {
        // Tapping the first two images hides their own pages; tapping the third hides the whole
        // guide and ends it.
        findViewById<ImageView>(R.id.iv_one).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.splash_one).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.iv_two).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.splash_two).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.iv_three).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<LinearLayout>(R.id.guide_view).visibility = View.GONE
                // Storing the flag keeps the guide from showing on later launches and lets toMain
                // proceed.
                SharedPreUtil.putString("guide", "hasGuide")
                mGuide = "hasGuide"
                // The ad runs only when the market state is 1; else startup goes on through toMain.
                if (!isRealScenes()) {
                    toMain()
                    return
                }
                // If the config arrived while the guide was open, pullGlobalConfigSuccess left the
                // ad to this point; the ad's next callback marks it done and moves on.
                findViewById<SplashAdLayout>(R.id.rl_root).loadSplashAd(object :OnSplashActionListener{
                    override fun click() {
                        mClickedAd = true
                    }

                    override fun next() {
                        mAdFinish = true
                        toMain()
                    }
                })
            }
        })
    }

    override fun initData() {
        NetworkUtil.refreshOutNetIP()
        // Both presenters report back through the View methods below and are detached in
        // onDestroy.
        mPresenter.attach(this)
        mAccountPresenter.attach(this)
    }

    override fun onResume() {
        super.onResume()

        // Unless an ad was clicked, each resume re-checks permissions, except while the reminder
        // dialog is up, so a request is not raised behind it.
        if (!mClickedAd) {
            if (mPermissionReminderDialog != null) {
                if (!mPermissionReminderDialog!!.isShowing) {
                    checkPermissions()
                }
            } else {
                checkPermissions()
            }
        } else {
            // After an ad click, onPause cleared mCanJump, so the first resume skips toMain and
            // only restores the flag; the ad's next callback or a later resume can then jump.
            if (mCanJump) {
                toMain()
            }
            mCanJump = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (mClickedAd) {
            mCanJump = false
        }
    }

    private fun checkPermissions() {
        // When all three are held, the start-up chain begins once; otherwise they are requested
        // with code 123 and the answer returns through onPermissionsGranted or
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)){
            //已经打开权限
            if (!mRequestedPermission) {
                mRequestedPermission = true
                checkNewInstallation()
            }

        } else {
            //没有打开相关权限
            EasyPermissions.requestPermissions(this, "需要权限才能使用",
                123, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        }
    }

    @SuppressLint("MissingPermission")
    fun checkNewInstallation() {
        // All further start-up runs from this callback, which decides the id kept in
        // BusinessConstants.msaoaid.
        MiitHelper().getDeviceIds(ActivityUtils.getTopActivity(), object : MiitHelper.AppIdsUpdater {
            override fun OnIdsAvailed(isSupport: Boolean, oaid: String?) {
                if (isSupport) {
                    // An id containing this run of zeros is not used; the ad SDK's id is read on
                    // the UI thread instead, and start-up goes on as on every other path.
                    if(oaid!!.contains("0000000")){
                        runOnUiThread {
                            BusinessConstants.msaoaid = AdManager.getInstance(this@SplashActivity).getAndroidQid(this@SplashActivity)
                        }
                    } else {
                        BusinessConstants.msaoaid = oaid
                        MokuHelper.initOaid(oaid)
                    }

                } else if(DeviceUtils.getSDKVersionCode()>Build.VERSION_CODES.P){
                    // When ids are unsupported, the ad SDK's id is used only above Android 9 (API
                    // 28); on older versions msaoaid is left as it was.
                    BusinessConstants.msaoaid = AdManager.getInstance(this@SplashActivity).getAndroidQid(this@SplashActivity)
                }
                val isNewInstaller = SharedPreUtil.getBoolean("new_installer", true)
                val currentToken = SharedPreUtil.getString("key_token")
                LogUtil.i("current imei: ${PhoneUtils.getIMEI()}")

                // A first install (the flag defaults to true) or an empty token leads to
                // registration; otherwise the config is pulled at once. Example: a stored token
                // with new_installer false goes straight to pullGlobalConfig.
                if (isNewInstaller || currentToken.length == 0) {
                    register()
                } else {
                    pullGlobalConfig()
                }

            }
        })
    }




    fun register() {
        if (!isRegistering) {
            isRegistering = true
            // onRegisterSuccess continues the chain with pullGlobalConfig.
            mPresenter.register()
        }
    }

    fun pullGlobalConfig() {
        //设备检测结果目前未使用
        DeviceUtil.isSimulator(this)
        if (!DeviceUtil.hasSimCard(this)) {
            CommonConstants.isProductEnvironment()
        }
        DeviceUtil.isVpnUsed()

        // Calls the device-report success handler directly, which asks the presenter for the
        // global config.
        sendDeviceSuccess()
    }



    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        if(isWaitingForUser){
            // Only the first of two pending answers goes on.
            isWaitingForUser = false
            jumpToMain()
        }
    }

    override fun sendDeviceSuccess() {
        mPresenter.pullGlobalConfig()
    }

    override fun sendDeviceFailed(msg: String) {
        // A failed device report still pulls the config, so start-up does not stop here.
        mPresenter.pullGlobalConfig()
    }

    override fun onRegisterSuccess() {
        pullGlobalConfig()
    }

    override fun pullGlobalConfigSuccess(config: CommonConfig) {
        // The profile request starts here, so jumpToMain may find mUser already set.
        mAccountPresenter.getUserInfo()
        BusinessConstants.sCurrentUserInvitationCode = SharedPreUtil.getString("invitation_code")
        IntegralWallManager.onAppStart(this, BusinessConstants.sCurrentUserInvitationCode, BusinessConstants.msaoaid)
        GameSdkManager.init(this, BusinessConstants.sCurrentUserInvitationCode)
        BusinessConstants.config = config
        mMarket = config.market
        // With the guide still open, only mAdFinish is set and the ad is left to the guide's last
        // tap; otherwise the ad loads now. Without market state 1 the flow goes straight to
        // toMain.
        if (isRealScenes()) {
            if (mGuide.isEmpty()) {
                mAdFinish = true
            } else {
                findViewById<SplashAdLayout>(R.id.rl_root).loadSplashAd(object :OnSplashActionListener{
                    override fun click() {
                        mClickedAd = true
                    }

                    override fun next() {
                        mAdFinish = true
                        toMain()
                    }
                })
            }
        } else {
            mAdFinish = true
            toMain()
        }
    }

    override fun onFailed(msg: String) {
        showToast(this, msg)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions then calls back onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Permanently denied permissions can no longer be requested, so a reminder is shown;
        // otherwise checkPermissions asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionReminder()
        } else {
            checkPermissions()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only a batch granting all three re-runs the check; on a partial grant the denied
        // callback asks again.
        if (perms.size == 3) {
            checkPermissions()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
    }

    override fun onRationaleDenied(requestCode: Int) {
        showPermissionReminder()
    }

    private fun showPermissionReminder() {
        // A single dialog is built on first use and reused; its button only dismisses it, and a
        // later onResume checks permissions again.
        if (mPermissionReminderDialog != null) {
            if (!mPermissionReminderDialog!!.isShowing) {
                mPermissionReminderDialog!!.show()
            }
        } else {
            mPermissionReminderDialog = AlertDialog.Builder(this)
                    .setMessage("需要权限才能使用")
                    .setPositiveButton("好的") { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
            mPermissionReminderDialog?.show()
        }
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mPermissionReminderDialog != null && mPermissionReminderDialog!!.isShowing) {
            mPermissionReminderDialog?.dismiss()
        }
        super.onDestroy()
        mPresenter.detach()
        mAccountPresenter.detach()
    }

    @SuppressLint("HandlerLeak")
   private val mHandler = Handler(Looper.getMainLooper())

    private val myPagerAdapter = MyPagerAdapter()
    private val viewArrayList = arrayListOf<View>()

    fun toMain() {
        // Read before the guards, so each attempt gives jumpToMain a fresh value.
        mCanNotification = DeviceUtil.isNotificationEnabled(this)
        if (mJumping) return
        if (mGuide.isEmpty()) return
        // It also waits for the config, whose arrival calls toMain again.
        if (BusinessConstants.config == null) return
        val version = BusinessConstants.config?.version
        if (version != null) {
            // A non-empty download URL offers an update; the dialog can be cancelled only when the
            // update is not forced, so a forced update never reaches jumpToMain from here.
            if (!TextUtils.isEmpty(version.downloadUrl)) {
                runOnUiThread{
                    val dialog = DownloadProgressDialog(this)
                    dialog.hideDownButton()
                    dialog.hideBottomLayout()
                    dialog.setTitle(version.title)
                    dialog.setCancel(!version.forceUpdate)
                    // Dismissing an optional update goes on to the main screen.
                    dialog.setOnCancelListener { jumpToMain() }
                    dialog.show(MineralApp.instance.getDownPath(),
                        MineralApp.instance.pkg,curVersionName(),version.downloadUrl)
                    dialog.setDownLoadListener(object :DownloadListener{
                        override fun onDownloadSuccessFul(result: File?) {

                        }

                        override fun onDownloadFailed(msg: String?) {

                        }

                        override fun onDownloading(progress: Int) {

                        }

                    })
                }
            } else {
                jumpToMain()
            }
        } else {
            jumpToMain()
        }
    }

    fun jumpToMain() {
        // The user profile is fetched first, and isWaitingForUser makes getUserInfoSuccess call
        // back into this method.
        if(BusinessConstants.mUser == null){
            mAccountPresenter.getUserInfo()
            isWaitingForUser = true
            return
        }

        // Either button marks the prompt handled and re-enters this method, which then passes this
        // check; the positive one also opens the notification settings.
        if (!mCanNotification) {
            AlertDialog.Builder(this)
                .setMessage("为了给您提供更好的试玩体验，建议开启【通知】权限。")
                .setCancelable(false)
                .setNegativeButton("取消") { _, _ ->
                    mCanNotification = true
                    jumpToMain()
                }
                .setPositiveButton("确定") { _, _ ->
                    mCanNotification = true
                    jumpToMain()
                    DeviceUtil.jumpToNotification(this)
                }
                .create()
                .show()
            return
        }
        if (mCanJump) {
            // A valid config leads to the main screen when market state is 1 and to the resume
            // screen otherwise; a missing or invalid config leads to BlackUserActivity.
            if (BusinessConstants.config != null && BusinessConstants.config!!.valid) {
                ARouter.getInstance()
                        .build(if ( isRealScenes()) "/business/MainActivity" else "/resume/ResumeMainActivity")
                        .navigation(this)
            } else {
                ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
            }
            // finish removes the splash from the back stack, and mJumping stops toMain from
            // starting another navigation.
            finish()
            mJumping = true
        } else {
            // While mCanJump is false nothing opens; the flag is only reset, so the next call can
            // jump.
            mCanJump = true
        }
    }

    /**
     * Example: a null market or state 0 gives false, which skips the ad and picks the resume
     * screen.
     */
    private fun isRealScenes(): Boolean = mMarket != null && mMarket!!.state == 1

}
