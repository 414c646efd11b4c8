/*
 * Builds two kinds of dialog: plain Dialogs with the view as their content, and AlertDialogs built
 * with setView, optionally padded on both sides. createSimpleDialog forwards to
 * createDialog(view), and the four-argument createDialog forwards to createAlertDialog. No method
 * shows its dialog; callers call show().
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.View

/**
 * Builds the window of the dialog wrappers. The Int is the side margin in dp, the Boolean
 * whether the dialog may be cancelled.
 */
object DialogUtils {

    @JvmStatic
    fun createDialog(view: View): Dialog {
        val dialog = Dialog(view.context)
        dialog.setContentView(view)
        return dialog
    }

    @JvmStatic
    fun createDialog(act: Activity, view: View, margin: Int, cancelable: Boolean): AlertDialog {
        return createAlertDialog(act, view, margin, cancelable)
    }

    @JvmStatic
    fun createAlertDialog(act: Activity, view: View, margin: Int, cancelable: Boolean): AlertDialog {
        val dialog = AlertDialog.Builder(act).setCancelable(cancelable).create()
        // Converts dp to px and truncates: margin 20 at density 3.0 gives 60 px per side, and at
        // density 1.5 gives 30.
        val px = (margin * act.resources.displayMetrics.density).toInt()
        dialog.setView(view, px, 0, px, 0)
        return dialog
    }

    @JvmStatic
    fun createAlertDialog(act: Activity, view: View, cancelable: Boolean): AlertDialog {
        return AlertDialog.Builder(act).setView(view).setCancelable(cancelable).create()
    }

    @JvmStatic
    fun createSimpleDialog(view: View): Dialog {
        return createDialog(view)
    }

    @JvmStatic
    fun createDialog(act: Activity, view: View, cancelable: Boolean): Dialog {
        val dialog = Dialog(act)
        dialog.setContentView(view)
        // The one-argument createDialog leaves Dialog's default, which is cancelable.
        dialog.setCancelable(cancelable)
        return dialog
    }

    /** An AlertDialog in the middle of the screen. */
    @JvmStatic
    fun createCenteredDialog(act: Activity, view: View, margin: Int, cancelable: Boolean): AlertDialog {
        val dialog = createAlertDialog(act, view, margin, cancelable)
        // Changes only the gravity; the side padding from createAlertDialog stays.
        dialog.window?.setGravity(Gravity.CENTER)
        return dialog
    }
}
