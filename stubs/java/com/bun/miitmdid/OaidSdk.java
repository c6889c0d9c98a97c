// Stand-in for the MSA OAID SDK (not served): the device's OAID comes from the "device.oaid" system property.
package com.bun.miitmdid;

import android.content.Context;

public final class OaidSdk {
    public interface Listener { void onResult(boolean supported, String oaid); }

    public static void requestOaid(Context context, Listener listener) {
        String v = System.getProperty("device.oaid");
        if (v == null || v.isEmpty() || "none".equals(v)) listener.onResult(false, null);
        else listener.onResult(true, v);
    }
}
