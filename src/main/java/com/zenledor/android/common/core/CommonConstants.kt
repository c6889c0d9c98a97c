package com.zenledor.android.common.core

object CommonConstants {
    private const val PRODUCT_HOST = "https://api.example/"

    /** The app server's address: the system property "mineral.server" where a run sets it, else production. */
    val host: String get() = System.getProperty("mineral.server", PRODUCT_HOST)

    fun isProductEnvironment() = host == PRODUCT_HOST
}
