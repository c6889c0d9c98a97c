package com.zenledor.android.common.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * 基础Activity：设置布局后依次调用 initView、initData
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())
        initView()
        initData()
    }

    fun curVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName
}
