/*
 * Stores and reads the login ids and a dealer licence flag in one private SharedPreferences file,
 * reached through the application context. Each setter writes one key with a synchronous commit
 * and returns whether the write succeeded. Each getter returns a fixed default when its key was
 * never written.
 */
package com.milatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milatro.MilaTroApp;

public class Preferences {

    private static final String ADMIN_UESER_ID = "admin_id";
    private static final String DEALER_ID = "dealer_id";
    private static final String IS_DEALER_LICENSE_APPROVE = "isDealerLicenseApprove";
    private static final String MEMBER_ID = "member_id";
    private static final String USER_ID = "user_id";


    /**
     * Each accessor opens the same file by name again, and Android returns one shared
     * SharedPreferences instance per name, so no field caches it.
     */
    private static SharedPreferences get() {
        return MilaTroApp.getAppContext().getSharedPreferences("BACKLOT_AUCTIONS_PREFRENCES", Context.MODE_PRIVATE);
    }


    public static String getUserId() {
        return get().getString(USER_ID, "");
    }

    public static boolean setUserId(String userid) {
        // commit() writes to disk on the calling thread and returns false if the write fails,
        // unlike apply().
        return get().edit().putString(USER_ID, userid).commit();
    }
    public static String getAdminUserId() {
        return get().getString(ADMIN_UESER_ID, "");
    }

    public static boolean setAdminUserId(String userid) {
        return get().edit().putString(ADMIN_UESER_ID, userid).commit();
    }
    public static String getDealerId() {
        return get().getString(DEALER_ID, "");
    }

    public static boolean setDealerId(String dealerId) {
        return get().edit().putString(DEALER_ID, dealerId).commit();
    }
    public static String getMemberId() {
        // Unlike the other id getters, this returns null rather than "" when no member id was
        // stored, so callers must check for null.
        return get().getString(MEMBER_ID, null);
    }

    public static boolean setMemberId(String memId) {
        return get().edit().putString(MEMBER_ID, memId).commit();
    }
    public static boolean isDealerLicenceApprove() {
        // Returns false when the flag was never set.
        return get().getBoolean(IS_DEALER_LICENSE_APPROVE,false);
    }

    public static boolean setDealerLicenceApprove(boolean status) {
        return get().edit().putBoolean(IS_DEALER_LICENSE_APPROVE, status).commit();
    }



}
