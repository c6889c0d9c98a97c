/*
 * Describes one ad source by its weight (ratio), priority, placement code, provider code and ad
 * id, with named constants for those codes. getThisLoadAdConfig picks one config from a list at
 * random, weighted by ratio. When the weights sum to zero or less, it returns a shared instance
 * with all default values.
 */
package com.zenledor.android.thirdparties.ad

import java.util.Random

/**
 * 广告配置相关对象
 */
data class AdConfig(val ratio: Int = 0, val priority: Int = 0, val location:  Int = 0, val brand:  Int = 0,  var adid:  String = "") {

    companion object {

        const val LOCATION_SPLASH = 1          // 闪屏
        const val LOCATION_FEED_NEWS = 2       // feed流
        const val LOCATION_INTERACTION_HOME = 3
        const val LOCATION_FEED_LOTTERY_BOTTOM = 4
        const val LOCATION_FEED_LOTTERY_REWARD = 5
        const val LOCATION_FEED_LOTTERY_VIDEO = 6
        const val LOCATION_INTERACTION_LOTTERY = 7
        const val LOCATION_HOME_FRAME = 8
        const val LOCATION_RED_PACKET_HALL = 9//红包大厅insert
        const val LOCATION_HOME_CORNER = 10
        const val LOCATION_PACKET_REWARD = 11
        const val LOCATION_FEED_GGL = 12
        const val LOCATION_GGL_REWARD = 13
        const val LOCATION_FEED_NEWS_TOP = 14//(顶部)
        const val LOCATION_FEED_NEWS_BOTTOM = 15//(底部)
        const val LOCATION_FEED_NEWS_RECOMMAND = 16
        const val LOCATION_IDIOM_REWARD = 17
        const val LOCATION_FEED_IDIOM = 18
        const val LOCATION_SIGN_REWARD = 19//签到双倍激励
        const val LOCATION_NEWER_REWARD = 20//新人红包双倍激励视频
        const val LOCATION_INTERACTION_GGL = 21
        const val LOCATION_INTERACTION_NEWS = 22
        const val LOCATION_H5_REWARD = 23 //H5翻倍激励视频
        const val LOCATION_INTERACTION_H5 = 24 //H5插屏
        const val LOCATION_WALK_SIGN_REWARD = 26 //走路签到双倍激励视频
        const val LOCATION_WALK_REWARD = 27
        const val LOCATION_EARLY_REWARD = 28

        const val LOCATION_PHONE_PACKET_REWARD = 32
        const val LOCATION_PHONE_SIGN_REWARD = 31 // 手机签到双倍激励视频
        const val LOCATION_CASH_PACKET_REWARD = 30
        const val LOCATION_SNATCH_PACKET_REWARD = 29 // 抢红包双倍激励视频
        const val LOCATION_HOME_LIST_REWARD = 33 // 列表可看激励视频
        const val LOCATION_WITHDRAW_REWARD = 34 // 根据可提现情况激励视频

        const val BRAND_CSJ = 1
        const val BRAND_GDT = 2
        const val BRAND_DM = 3
        const val BRAND_TUIA = 4
        const val BRAND_MD = 5
        const val BRAND_ADMOB = 6
        const val BRAND_ONE_WAY = 11


        /**
         * Returned to every caller when nothing is picked, so a change to its mutable adid is seen
         * by each later empty result.
         */
        private val sEmptyAdConfig = AdConfig()

        /**
         * The chance of each config being chosen is its ratio divided by the total. For ratios [3,
         * 1], the total is 4 and nextInt gives 0 to 3. Draws 0 to 2 go below zero after
         * subtracting 3 and pick the first config. A draw of 3 reaches 0, then -1, and picks the
         * second.
         */
        fun getThisLoadAdConfig(configList: List<AdConfig>): AdConfig {
            var totalRatio = 0
            for (adConfig in configList) {
                totalRatio += adConfig.ratio
            }
            // An empty list or all-zero ratios skips the draw, since nextInt needs a positive
            // bound.
            if (totalRatio > 0) {
                var randomLoc = Random().nextInt(totalRatio)
                configList.forEach {
                    randomLoc -= it.ratio
                    // A zero-ratio entry leaves randomLoc at zero or above, so it is never
                    // returned.
                    if (randomLoc < 0) {
                        return it
                    }
                }
            }
            return sEmptyAdConfig
        }
    }
}
