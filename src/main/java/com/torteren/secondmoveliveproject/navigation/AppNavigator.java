package com.torteren.secondmoveliveproject.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.HomeActivity;

/**
 * Opens the app's main screens.
 */
public class AppNavigator {

    /** Set by the random-match dialog before a call: the call went out on the alternate button. */
    public static boolean isAltCall;
    /** The IM id of the user being called. */
    public static String txCode;
    /** The user id of the user being called, as the server reported it. */
    public static String sendUserId;

    public static void goHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }
}
