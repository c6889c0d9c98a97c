package com.zenledor.android.mm.business.ui.adapter

class MyPagerAdapter
