package com.zenledor.android.thirdparties.ad.interaction

import android.view.View

interface OnInteractionAdLoadListener {
    fun close()
    fun success(data: MutableList<InteractionAdEntity>)
    fun error(msg: String)
}

/** A loaded interstitial: its network, ad id and the view that shows it. */
class InteractionAdEntity(val brand: Int, val adid: String, val view: View)
