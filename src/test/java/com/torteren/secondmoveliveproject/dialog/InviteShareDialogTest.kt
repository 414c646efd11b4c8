/*
 * Runs Robolectric checks on the invite share dialog and the gift prompt, hosted on a circle
 * sign-in screen. Robolectric swaps the WeChat API factory for a shadow, so the dialog can be
 * built on the desktop JVM. setUp saves a user whose group URL and invite code make up the copied
 * link. The shown() helper then gives the dialog circle 12, "Runners", a title and content before
 * showing it. One test checks that copying puts the link on the clipboard, toasts and closes the
 * dialog. Another checks that the hidden long-image button, once revealed, starts the image page
 * with the circle.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateImageActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.reflect.Proxy

/**
 * The WeChat app is not on the test host, and the SDK's classes (made for Android) do not pass
 * the desktop JVM's verifier, so the dialog gets an API object that does nothing.
 */
@Implements(WXAPIFactory::class)
class ShadowWXAPIFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, _ ->
                if (m.returnType == Boolean::class.javaPrimitiveType) true else null
            } as IWXAPI
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class InviteShareDialogTest {
    private lateinit var activity: CircleSignInActivity
    /**
     * Circle id 12 and name "Runners" come back in the expected link and in the text of the image
     * page.
     */
    private val circle = CircleBean().apply { id = 12; minGroupName = "Runners" }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(CircleSignInActivity::class.java).setup().get()
        UserSession.saveUserInfo(activity, MinePersonalBean().apply {
            data = MinePersonalBean.DataBean().apply {
                id = 7
                code = "AB3"
                minGroupUrl = "https://h.example/group"
            }
        })
    }

    /**
     * Each test gets a new dialog that already has the circle, title and content set and is
     * showing, so buttons are looked up in a live window.
     */
    private fun shown(): InviteShareDialog = InviteShareDialog(activity).apply {
        setGroup(circle)
        setTitle("Ann邀请你加入圈子")
        setContent("hi")
        dialog.show()
    }

    /**
     * findViewById searches the dialog's own window, because the dialog's buttons are not part of
     * the activity's view tree.
     */
    private fun click(d: InviteShareDialog, id: Int) = d.dialog.findViewById<View>(id).performClick()

    /** The copied link carries the circle and the user's invite code. */
    @Test
    fun copyPutsInviteLinkOnClipboard() {
        val d = shown()
        click(d, R.id.btn_copy)
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://h.example/group?groupId=12&inviteCode=AB3", clip.text.toString())
        assertEquals("邀请码已复制", ShadowToast.getTextOfLatestToast())
        assertFalse(d.dialog.isShowing)
    }

    /** The long-image button, hidden until asked for, opens the image page with the circle. */
    @Test
    fun longImageOpensImagePage() {
        val d = shown()
        val button = d.dialog.findViewById<View>(R.id.btn_long_image)
        assertEquals(View.GONE, button.visibility)
        d.showCreateButton()
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // Robolectric records the started intent without launching it, so the test builds the next
        // page from that intent to check what the extras carry.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CircleCreateImageActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(CircleCreateImageActivity::class.java, next).setup().get()
        // The image page's only child under the content root is read as a TextView holding the
        // circle name.
        val text = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("Runners", text.text.toString())
        assertFalse(d.dialog.isShowing)
    }

    /** The gift prompt shows price and name. */
    @Test
    fun giftPromptShowsPriceAndName() {
        // With price 10 and name "Rose", the prompt shows "10钻石" and puts the name in the middle
        // of its sentence.
        val gift = IMGifsListDataBean.DataBean.GiftListBean().apply { goldmoney = 10; giftname = "Rose" }
        val d = GiftDialog(activity, gift)
        d.dialog.show()
        assertEquals("10钻石", d.binding.tvPrice.text.toString())
        assertEquals("送Rose，成为TA的陪伴对象", d.binding.tvContent.text.toString())
    }
}
