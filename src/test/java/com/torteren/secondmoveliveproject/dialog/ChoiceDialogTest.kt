/*
 * Checks ChoiceDialog on a plain Activity. Cancel closes it without calling the listener. A row
 * tap passes that row's string to the listener and closes it. After each show the main looper is
 * idled so the dialog's list lays out and the row holders exist.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoiceDialogTest {

    @Test
    fun rowTapReportsTheChoiceAndCloses_cancelOnlyCloses() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked: String? = null
        val dialog = ChoiceDialog(act)
        dialog.setData(listOf("支付宝", "微信"))
        dialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener {
            override fun onChoiceSelected(choice: String) {
                picked = choice
            }
        })
        dialog.dialog.show()
        // Without this idle the list has no holders yet and the lookup below would return null.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.binding.tvCancel.performClick()
        assertFalse(dialog.dialog.isShowing)
        // Cancel closes the dialog without calling the listener.
        assertNull(picked)

        // The same dialog is shown again after it was cancelled.
        dialog.dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.binding.rvChoice.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Row 1 reports the second string of the data.
        assertEquals("微信", picked)
        assertFalse(dialog.dialog.isShowing)
    }
}
