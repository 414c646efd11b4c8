/*
 * Starts the app the way a launcher would, under Robolectric: it asks the package manager for the
 * launch intent, loads the activity class that intent names and runs it through its setup
 * lifecycle. It then prints the title and the visible view tree, with TextView texts, indented by
 * depth, and checks that the started activity is the login screen.
 */
package com.torteren.secondmoveliveproject

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torteren.secondmoveliveproject.activity.login.LoginNewActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: launches the manifest's launcher activity in Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherActivityShowsTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("Started ${type.simpleName}: \"${activity.title}\"")
        print(activity.window.decorView, "")
        assertTrue(activity is LoginNewActivity)
    }

    private fun print(view: View, indent: String) {
        // A view that is not VISIBLE is skipped with its whole subtree, so the printout only lists
        // views that are VISIBLE themselves and whose ancestors are all VISIBLE.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
