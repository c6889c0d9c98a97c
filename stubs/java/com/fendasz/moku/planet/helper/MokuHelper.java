// Stand-in for the Moku offer-wall SDK (not served): keeps the ids it is given.
package com.fendasz.moku.planet.helper;

public final class MokuHelper {
    static String oaid, userId;

    public static void initOaid(String oaid) { MokuHelper.oaid = oaid; }

    public static void setUserId(String userId) { MokuHelper.userId = userId; }
}
