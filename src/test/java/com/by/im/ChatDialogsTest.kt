/*
 * Robolectric tests that drive real activities and dialogs: posting to the zone with a photo, the
 * chat panel's share dialog and its camera result, and the small view holders and generic dialogs
 * binding their views. ShadowWXAPIFactory is installed for every test, and the opensdk message
 * package is instrumented so Robolectric can work with it. Network effects are checked through the
 * ServerRule's recorded request bodies, polled with awaitMain until the asynchronous callbacks
 * have run.
 */
package com.by.im

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.zone.ZbSMZoneActivity
import com.torteren.secondmoveliveproject.databinding.*
import com.torteren.secondmoveliveproject.dialog.InfoDialog
import com.torteren.secondmoveliveproject.dialog.ShadowWXAPIFactory
import com.torteren.secondmoveliveproject.dialog.SimpleDialog
import com.torteren.secondmoveliveproject.utils.holder.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.io.File

/** Zone post, WeChat share, tip holders, generic dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class], instrumentedPackages = ["com.tencent.mm.opensdk.modelmsg"])
class ChatDialogsTest {
    @get:Rule val server = ServerRule()

    /**
     * Reads the title of the most recently shown dialog; it throws if no dialog has been shown or
     * the latest one has no tv_title.
     */
    private fun title() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun zonePostAsksForTheCameraThenUploadsAndPosts() {
        val zone = buildActivity(ZbSMZoneActivity::class.java).setup().get()
        // Opens the post dialog; tapping its image then shows the camera explanation dialog before
        // any camera starts.
        zone.contentRoot.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_image).performClick()
        assertEquals("相机权限使用说明", title())
        // The storage permission that the camera asks for is declared: confirming no longer throws.
        shadowOf(zone.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

        // Stores a token under user_token before the post dialog is built and submitted.
        SharedPreferencesUtils.saveString(zone, "user_token", "tk")
        val post = ZonePostDialog(zone, "u5")
        // Submitting with no text must only toast, with no request sent.
        post.binding.tvSubmit.performClick()
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())
        // Typing and then clearing the text checks that the counter returns to 0/200 rather than
        // keeping the last length.
        post.binding.etContent.setText("hi")
        post.binding.etContent.setText("")
        assertEquals("0/200", post.binding.tvCount.text.toString())
        post.binding.etContent.setText("hi")
        // imagePath is set directly, skipping the camera, to an empty temp file whose name appears
        // in the uploaded path.
        post.imagePath = File.createTempFile("zone", ".jpg").path
        post.binding.tvSubmit.performClick()
        // The post completes asynchronously, so the test waits until a zoneDynamicRelease body has
        // been recorded.
        awaitMain { server.sent("zoneDynamicRelease").isNotEmpty() }
        val body = server.sent("zoneDynamicRelease").single()
        // %2F is the URL-encoded slash. The body must hold the uploaded image's oss/image/zone
        // path and otherId=u5 from the dialog's constructor.
        assertTrue(body, body.contains("otherId=u5") && body.contains("%2Foss%2Fimage%2Fzone"))
    }

    @Test
    fun chatPanelOpensPhotoExchangeOrShootNow_cameraPhotoShows_shares() {
        val chat = buildActivity(ChatActivity::class.java).setup().get()
        (chat.contentRoot as ViewGroup).getChildAt(1).performClick()
        // The panel's RecyclerView creates no item views to click until it is measured and laid
        // out.
        val more = chat.findViewById<ViewGroup>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 900, 900) }
        more.getChildAt(0).performClick()
        assertEquals(chat.getString(R.string.share_hint), chat.shareDialog!!.binding.etContent.hint.toString())
        // The second entry gives the share dialog a different hint, so the dialog is read from
        // chat.shareDialog again after this click.
        more.getChildAt(1).performClick()
        val share = chat.shareDialog!!
        assertEquals("现拍求打赏，说点什么吧~", share.binding.etContent.hint)
        // Without the permissions, tapping the image shows the explanation dialog; after both are
        // granted, the same tap starts the camera activity for a result.
        share.binding.ivImage.performClick()
        assertEquals("存储空间/相机权限使用说明", title())
        shadowOf(chat.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        share.binding.ivImage.performClick()
        val camera = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(257, camera.getIntExtra("camera_type", 0))
        assertEquals("exchange", camera.getStringExtra("tag"))

        // Result code -1 is Activity.RESULT_OK; the returned camera_image_path must end up on the
        // share dialog as imagePath.
        shadowOf(chat).receiveResult(camera, -1, Intent().putExtra("camera_image_path", "/x.jpg"))
        assertEquals("/x.jpg", share.imagePath)
        share.binding.etContent.setText("look")
        // Sharing is tried with both text and an image drawable present; the only success signal
        // checked is the dialog closing.
        share.binding.ivImage.setImageDrawable(BitmapDrawable(chat.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        share.binding.tvShare.performClick()
        assertFalse(share.dialog.isShowing)
    }

    @Test
    fun holdersAndGenericDialogsBindTheirViews() {
        val act = buildActivity(ChatActivity::class.java).setup().get()
        val tip = TextView(act).apply { id = R.id.tv_message }
        val img = ImageView(act).apply { id = R.id.iv_img }
        val view = LinearLayout(act).apply { addView(tip); addView(img) }
        // Each holder is built on the same view and must find tv_message as tvTip and iv_img as
        // its public field named image, which is read by reflection.
        listOf(TipBannerHolder(view), TipDialogHolder(view), TipEmptyHolder(view), TipPopupHolder(view), ToastHolder(view))
            .forEach { assertEquals(listOf(tip, img), listOf(it.tvTip, it.javaClass.getField("image").get(it))) }

        val info = InfoDialog(act).setTitle("规则").setContent("每日一次")
        info.dialog.show()
        assertEquals("规则", title())
        // The info dialog must stay cancelable by the user.
        assertTrue(shadowOf(info.dialog).isCancelable)
        val sheet = SimpleDialog(act)
        sheet.dialog.show()
        // The cancel button must dismiss the sheet.
        sheet.binding.tvCancel.performClick()
        assertFalse(sheet.dialog.isShowing)
        // These two lines only check that the header and function-set layouts inflate and bind
        // without throwing.
        HeaderBinding.bind(act.layoutInflater.inflate(R.layout.header, null))
        MjActivityFunctionSetBinding.inflate(act.layoutInflater)
    }
}
