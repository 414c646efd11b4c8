/*
 * Tests the paid-content settings dialog, the tag, option and diamond dialogs, and the circle
 * publish dialog. The pay test walks the settings dialog through its validation toasts until the
 * settings are accepted. It then checks that the settings survive a reopen, and posts them with
 * the circle release. The publish test waits for the circle list, posts text with a temp picture
 * through the upload and checks the callback and the body. until() repeats awaitMain for async
 * results, and server.sent returns the bodies recorded for a path.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleReleaseDynamicActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleReleaseDynamicBinding
import com.torteren.secondmoveliveproject.dialog.CirclePublishDialog
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast

/** Paid-content settings, tags, options, diamonds, the circle publish dialog. */
@RunWith(RobolectricTestRunner::class)
class CirclePostDialogsTest {
    @get:Rule val server = ServerRule()
    /**
     * awaitMain is called at most three times and is skipped once done() holds; done() is then
     * asserted, so a condition still false fails the test.
     */
    private fun until(done: () -> Boolean) = repeat(3) { if (!done()) awaitMain(done = done) }.also { assertTrue(done()) }

    private val host by lazy { Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get() }

    @Test
    fun paySettingsAreCheckedThenPostedWithThePost() {
        // The release page gets a CircleBean with id 5 in its "data" extra, and that id is posted
        // as groupId=5.
        val act = Robolectric.buildActivity(CircleReleaseDynamicActivity::class.java, Intent(host, CircleReleaseDynamicActivity::class.java)
            .putExtra("data", CircleBean().apply { id = 5 })).setup().get()
        val b = CircleReleaseDynamicBinding.bind(act.contentRoot)
        b.tvPaySetting.performClick()
        var d = ShadowDialog.getLatestDialog()
        // These lambdas read the var d when they run, so they keep working after d is set to the
        // reopened dialog.
        val tap = { id: Int -> d.findViewById<View>(id).performClick() }
        val confirm = { tap(R.id.tv_confirm); toast() }
        val type = { id: Int, text: String -> d.findViewById<TextView>(id).text = text }
        // Each confirm returns the toast. The refusals come in order: pay switch off, no amount,
        // no paid content chosen, then a preview count of 0.
        assertEquals("未开启付费", confirm())
        tap(R.id.iv_pay_switch)
        assertEquals("未设置付费金额", confirm())
        type(R.id.et_money, "9")
        assertEquals("付费内容未填写完整，请选择付费内容", confirm())
        // A typed preview count ticks the content box.
        type(R.id.et_preview_count, "0")
        assertEquals("请设置大于0预览数量", confirm())
        tap(R.id.tv_all_paid)
        // Once all-paid is chosen, the confirm is accepted and the dialog closes.
        confirm()
        assertFalse(d.isShowing)
        // Reopened and cancelled, the all-paid settings stay.
        b.tvPaySetting.performClick()
        d = ShadowDialog.getLatestDialog()
        assertTrue(d.findViewById<CheckBox>(R.id.cb_pay_content).isChecked)
        tap(R.id.tv_cancel)

        b.etContent.setText("hi")
        server.reply("circleTrendsRelease", """{"code":0,"msg":"ok"}""")
        b.tvRelease.performClick()
        until { act.isFinishing }
        val body = server.sent("circleTrendsRelease")[0]
        // The accepted settings go into the post: amount 9 as moneyNum=9, both pay flags 1, and
        // the preview count 0.
        assertTrue(body, listOf("groupId=5", "userId=7", "content=hi", "isMoney=1", "moneyNum=9", "isMoneyimage=1", "isMoneyimageNum=0").all { body.contains(it) })
    }

    @Test
    fun tagOptionAndDiamondDialogs() {
        var picked = ""
        // setData comes before show; the listener is set afterwards because it is only needed on
        // confirm.
        val tags = TagPickerDialog(host).apply { setData(arrayListOf("a", "b")); dialog.show() }
        tags.setListener(object : TagPickerDialog.OnTagSelectedListener { override fun onTagSelected(tag: String) { picked = tag } })
        val confirm = tags.dialog.findViewById<View>(R.id.tv_confirm)
        confirm.performClick()
        assertEquals("请选择标签", toast())
        // Measuring and laying out the list makes it create view holders, so row 1 can be clicked.
        val rv = tags.dialog.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 500, 500) }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        confirm.performClick()
        OptionDialog(host).apply {
            listener = object : OptionDialog.OptionListener { override fun onOptionSelected(kind: Int) { picked += kind } }
            dialog.show()
            dialog.findViewById<View>(R.id.tv_second_option).performClick()
        }
        // The tag "b" is stored, then the option listener appends kind 2, giving "b2". The tag
        // dialog closed on the valid confirm.
        assertEquals("b2" to false, picked to tags.dialog.isShowing)
        // The diamond dialog shows the string it was given, even without being shown.
        assertEquals("30", DiamondDialog(host, "30").binding.tvDiamond.text.toString())
    }

    @Test
    fun circlePublishUploadsThePicturePostsAndCallsBack() {
        // The stubbed list has circle 5, so the circle row becomes visible once it loads.
        server.reply("myCircleList", """{"code":0,"data":[{"id":5}]}""")
        SharedPreferencesUtils.saveString(host, "user_token", "tk")
        var published = false
        val d = CirclePublishDialog(host).apply {
            setOnPublishListener(object : CirclePublishDialog.PublishListener { override fun onPublished() { published = true } })
            dialog.show()
        }
        until { d.binding.llCircle.visibility == View.VISIBLE }
        d.binding.tvSave.performClick()
        assertEquals("请填写发布内容", toast())
        d.binding.etContent.setText("hello")
        // The temp file's "pic" prefix reappears in the uploaded image address, encoded as
        // %2Foss%2Fimage%2Fpic.
        d.imagePath = java.io.File.createTempFile("pic", ".jpg").path
        d.binding.tvSave.performClick()
        until { published }
        // After a publish, the value stored under "register_enter" in the app's preferences file
        // is expected to be 3.
        assertEquals(3, host.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, 0).getInt("register_enter", 0))
        val body = server.sent("destinyPoolRelease")[0]
        // A post with a picture goes out as type=1 with state=1, and then the dialog is closed.
        assertTrue(body, listOf("message=hello", "type=1", "state=1", "%2Foss%2Fimage%2Fpic").all { body.contains(it) })
        assertFalse(d.dialog.isShowing)
    }
}
