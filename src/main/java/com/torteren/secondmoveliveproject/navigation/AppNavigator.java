package com.torteren.secondmoveliveproject.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.HomeActivity;

/**
 * Opens the app's main screens.
 */
public class AppNavigator {

    public static void goHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }
}
