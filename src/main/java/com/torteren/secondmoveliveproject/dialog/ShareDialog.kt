/*
 * setShareUrl must run before show, since it sets both the message and the text that the button
 * shares when tapped.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Shows a link and hands it to the system's share sheet. */
class ShareDialog(private val act: AppCompatActivity) {
    private var url = ""

    val alertDialog: AlertDialog = AlertDialog.Builder(act)
        .setTitle("分享")
        .setPositiveButton("分享") { _, _ ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            // A null chooser title leaves the share sheet's title to the system.
            act.startActivity(Intent.createChooser(send, null))
        }
        .create()

    fun setShareUrl(url: String) {
        this.url = url
        alertDialog.setMessage(url)
    }
}
