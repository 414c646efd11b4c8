/*
 * Drives the OneKeyHi screens under Robolectric against a scripted server: the group list, the
 * three-step group builder, the text and image editors, and the voice list with its recorder. Each
 * test queues a reply for an endpoint with server.reply before the screen or tap that makes the
 * request. It then waits with awaitMain until the main looper reaches a condition. Finally it
 * checks views, toasts, started intents and the request bodies kept by server.sent. The helpers
 * groups, list, voices and edit build the screens, and row lays out a RecyclerView so its holders
 * exist.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.databinding.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OneKeyHiActivitiesTest {
    /**
     * Replies are queued per endpoint name, and sent(name) returns the bodies that reached that
     * endpoint, so assertions on requests come after the taps that cause them.
     */
    @get:Rule val server = ServerRule()
    /**
     * Read again on each access, so it gives the latest toast at the moment of the assertion;
     * Robolectric returns null when no toast was shown in the test.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * Filled by onPick only while this test object is registered with EventBus; otherwise it stays
     * null.
     */
    private var picked: OneKeyHiGroupBean? = null

    /**
     * Captures the group bean that the group screen posts over EventBus when a row is picked.
     */
    @Subscribe fun onPick(bean: OneKeyHiGroupBean) { picked = bean }

    /**
     * A RecyclerView built by an activity has no size under Robolectric, so measuring it and
     * laying it out in a 1000 by 1000 box creates the holders; before that
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Queues the list reply, starts the group screen and waits until the list has rows, a toast
     * appeared or the state layout is visible, so the one helper serves the full, empty and error
     * replies.
     */
    private fun groups(json: String): Pair<OneKeyHiGroupActivity, OneKeyHiGroupBinding> {
        server.reply("oneChatGroupsList", json)
        val act = Robolectric.buildActivity(OneKeyHiGroupActivity::class.java).setup().get()
        val b = OneKeyHiGroupBinding.bind(act.contentRoot)
        awaitMain { b.recyclerView.adapter!!.itemCount > 0 || toast != null || b.stateLayout.visibility == View.VISIBLE }
        return act to b
    }

    /**
     * Two groups with ids 3 and 4, so row 1 is the group with id 4.
     */
    private val twoGroups = """{"code":0,"data":[{"id":3,"txt":"hi"},{"id":4,"txt":"yo"}]}"""

    @Test
    fun comboPickedGoesBack_emptyAndErrorShown() {
        EventBus.getDefault().register(this)
        val (act, b) = groups(twoGroups)
        row(b.recyclerView, 1).performClick()
        // Unregistered right after the tap so the later screens in this test cannot overwrite
        // picked.
        EventBus.getDefault().unregister(this)
        assertEquals(4, picked!!.id)
        assertTrue(act.isFinishing)
        // An empty data array hides the list and shows the state layout in its place.
        val (_, e) = groups("""{"code":0,"data":[]}""")
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(e.stateLayout.visibility, e.recyclerView.visibility))
        // A non-zero code shows the reply's msg as the toast.
        groups("""{"code":2,"msg":"错误"}""")
        assertEquals("错误", toast)
    }

    @Test
    fun selectModeDeletes_elseButtonConfigures() {
        val (act, b) = groups(twoGroups)
        b.tvEdit.performClick()
        assertEquals("完成", b.tvEdit.text.toString())
        // In select mode the bottom button starts disabled until a row is selected.
        assertFalse(b.btnBottom.isEnabled)
        row(b.recyclerView, 1).performClick()
        server.reply("oneChatGroupsDelete", """{"code":0,"msg":"已删除"}""")
        b.btnBottom.performClick()
        // A successful delete fetches the list again, so the second list request marks the end of
        // the delete round.
        awaitMain { server.sent("oneChatGroupsList").size == 2 }
        // The delete body names id 4, the group in row 1.
        assertTrue(server.sent("oneChatGroupsDelete").single().contains("id=4"))
        assertEquals("已删除", toast)
        // After the reload nothing is selected, so the button is disabled again.
        assertFalse(b.btnBottom.isEnabled)
        b.tvEdit.performClick()
        assertEquals("编辑", b.tvEdit.text.toString())
        // Outside select mode the same button opens the group-set screen instead of deleting.
        b.btnBottom.performClick()
        assertEquals(OneKeyHiGroupSetActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    /**
     * Queues a oneChatList reply with one row per id; list(5, 7) gives data [{"id":5}, {"id":7}],
     * and list() gives an empty array.
     */
    private fun list(vararg ids: Int) = server.reply("oneChatList", """{"code":0,"data":[${ids.joinToString { """{"id":$it}""" }}]}""")

    /**
     * Waits for exactly one row, matching the single-id replies used with it.
     */
    private fun loaded(rv: RecyclerView) = awaitMain { rv.adapter!!.itemCount == 1 }

    @Test
    fun threeStepsBuildACombo() {
        list(5)
        val act = Robolectric.buildActivity(OneKeyHiGroupSetActivity::class.java).setup().get()
        val b = ActivityOneKeyHiGroupSetBinding.bind(act.contentRoot)
        loaded(b.rvText)
        // Next with nothing chosen shows a toast and stays on the text step.
        b.tvNext.performClick()
        assertEquals("请选择内容", toast)
        row(b.rvText, 0).performClick()
        // Queued before Next because that tap makes the voice-step request.
        list(7)
        b.tvNext.performClick()
        loaded(b.rvVoice)
        b.tvEdit.performClick()
        // Edit on the voice step opens the editor on menu 1.
        assertEquals(1, shadowOf(act).nextStartedActivity.getIntExtra("select_menu", -1))
        b.tvSkip.performClick()
        // No new reply was queued, so the image step is also answered with the id-7 row.
        loaded(b.rvImage)
        // On the last step the Next button shows the finish label.
        assertEquals("完成", b.tvNext.text.toString())
        row(b.rvImage, 0).performClick()
        server.reply("oneChatGroupsAdd", """{"code":0,"msg":"已保存"}""")
        b.tvNext.performClick()
        awaitMain { act.isFinishing }
        // Takes the first character after oneChatType= in each list request, so the three steps
        // asked for types 1, 2 and 3 in that order.
        assertEquals(listOf("1", "2", "3"), server.sent("oneChatList").map { it.substringAfter("oneChatType=").take(1) })
        // The chosen ids are comma-joined and URL-encoded: text 5 and image 7 become 5%2C7.
        assertTrue(server.sent("oneChatGroupsAdd").single().contains("ids=5%2C7"))
    }

    @Test
    fun emptyStepShowsAgainOnReload_noChoiceNoSave() {
        list()
        val controller = Robolectric.buildActivity(OneKeyHiGroupSetActivity::class.java).setup()
        val b = ActivityOneKeyHiGroupSetBinding.bind(controller.get().contentRoot)
        // With an empty text list the empty layout replaces the list.
        awaitMain { b.layoutEmpty.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.rvText.visibility)
        list(5, 6)
        // Pausing and resuming makes the screen fetch the list again, which takes the two-row
        // reply.
        controller.pause().resume()
        awaitMain { b.rvText.adapter!!.itemCount == 2 }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.rvText.visibility, b.layoutEmpty.visibility))
        row(b.rvText, 1).performClick()
        list(5) // the edit screen deleted a row
        // Row id 6 was chosen before this reload; with it gone, skipping all three steps leaves no
        // choice.
        controller.pause().resume()
        loaded(b.rvText)
        repeat(3) { b.tvSkip.performClick() }
        assertEquals("请选择搭讪组合", toast)
        // Nothing is saved when no step has a choice.
        assertTrue(server.sent("oneChatGroupsAdd").isEmpty())
        repeat(3) { b.tvPrevious.performClick() }
        // Three Previous taps walk back from the image step through voice and text, and the last
        // one finishes the screen.
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun textMenuEditorReturnsTrimmedText() {
        val edit = edit(0)
        // The edit screen on menu 0 starts the text editor; its intent is reused to build that
        // editor so the editor gets the same extras.
        val req = shadowOf(edit).nextStartedActivity
        val text = Robolectric.buildActivity(OneKeyTextEditActivity::class.java, req).setup().get()
        val b = ActivityOneKeyTextEditBinding.bind(text.contentRoot)
        b.etContent.setText("   ")
        b.tvSave.performClick()
        assertEquals("请填写内容", toast)
        b.etContent.setText(" hello ")
        assertEquals("7/50", b.tvCount.text.toString())
        b.tvSave.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(text).resultCode)
        assertEquals("hello", shadowOf(text).resultIntent.getStringExtra("content"))
        // Handing the editor's result back to the edit screen makes it post oneChatAdd with type 1
        // and the text.
        shadowOf(edit).receiveResult(req, Activity.RESULT_OK, shadowOf(text).resultIntent)
        added(edit, "oneChatType=1", "content=hello")
    }

    /**
     * Opens the edit screen on the menu given through the select_menu extra.
     */
    private fun edit(menu: Int) = Robolectric.buildActivity(OneKeyHiEditActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OneKeyHiEditActivity::class.java).putExtra("select_menu", menu)).setup().get()

    /**
     * Waits for the edit screen to finish, then checks that the single oneChatAdd body holds every
     * given part and user id 7.
     */
    private fun added(edit: Activity, vararg parts: String) {
        awaitMain { edit.isFinishing }
        val sent = server.sent("oneChatAdd").single()
        assertTrue(sent, parts.all { it in sent } && "userId=7" in sent)
    }

    @Test
    fun imageMenuUploadsPickedImage() {
        // The field is static and set by reflection; -1000 puts the last tap far in the past, so
        // the first tap in this test is not dropped.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, -1000L) // picker's tap guard
        val edit = edit(2)
        // An 8-byte temp .jpg is the picked image, and its name shows up in the uploaded object
        // path.
        val pic = File.createTempFile("pic", ".jpg").apply { writeBytes(ByteArray(8)) }
        // Calls the result listener kept in the picker config directly, with one LocalMedia whose
        // realPath points at the file.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = pic.path }))
        // The content is a URL whose encoded path holds /oss/image/ and the file name.
        added(edit, "oneChatType=3", "content=http", "%2Foss%2Fimage%2F${pic.name}")
    }

    private fun voices(n: Int): Pair<OneKeyHiEditActivity, FragmentOneKeyHiBinding> {
        // Ids run from 1 to n and oneChatstate is id % 2, so id 1 gets state 1 and id 2 gets state
        // 0; every row has 3 s, 8 sends and 3 replies.
        val rows = (1..n).joinToString { """{"id":$it,"voiceSize":3,"oneChatSendNum":8,"oneChatReplyNum":3,"oneChatstate":${it % 2}}""" }
        server.reply("oneChatList", """{"code":0,"data":[$rows]}""")
        val act = Robolectric.buildActivity(OneKeyHiEditActivity::class.java).setup().get()
        val b = FragmentOneKeyHiBinding.bind(act.supportFragmentManager.fragments.single().requireView())
        awaitMain { b.recyclerView.adapter!!.itemCount == n }
        // Record permission is granted only after the list has loaded, before any recorder is
        // opened.
        shadowOf(act.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return act to b
    }

    /**
     * The recorder is a child fragment of the screen's single fragment, found by tag; null when it
     * was never shown.
     */
    private fun recorder(act: OneKeyHiEditActivity) =
        act.supportFragmentManager.fragments.single().childFragmentManager.findFragmentByTag("VoiceRecordFragment")

    @Test
    fun voiceStatsShown_tapSelects() {
        val (_, b) = voices(2)
        // The button counts the rows against 5, here 2 of 5.
        assertEquals("添加语音搭讪语（2/5）", b.addVoiceButton.text.toString())
        val row = { i: Int -> OneKeyHiItemBinding.bind(row(b.recyclerView, i)) }
        // The reply rate is 3 / 8 = 37.5%, shown as 37%, so the fraction is dropped.
        assertEquals(listOf("3s", "发送次数：8", "回复率：37%"), row(0).run { listOf(tvVoiceTime, tvSendCount, tvReplyRate) }.map { it.text.toString() })
        // Id 1 (state 1) hides statusView and id 2 (state 0) shows it.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(row(0).statusView.visibility, row(1).statusView.visibility))
        server.reply("oneChatSelect", """{"code":1,"msg":"失败"}""")
        row(1).ivSelect.performClick()
        // A failing select shows the reply's msg as the toast.
        awaitMain { toast == "失败" }
        server.reply("oneChatSelect", """{"code":0}""")
        row(0).ivSelect.performClick()
        // A successful select fetches the list again, so a second list request is the signal to go
        // on.
        awaitMain { server.sent("oneChatList").size == 2 }
        assertTrue(server.sent("oneChatSelect").last().contains("id=1"))
    }

    @Test
    fun recording3To30sIsUploaded_fullListRecordsNothing() {
        val (act, b) = voices(1)
        b.addVoiceButton.performClick()
        // Lets the recorder fragment attach so that recorder(act) can find it.
        shadowOf(Looper.getMainLooper()).idle()
        val record = recorder(act)!!.requireView().findViewById<View>(R.id.tv_record)
        record.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        record.performClick()
        // A recording stopped after 2 seconds is rejected as too short.
        assertEquals("录音时间太短", toast)
        record.performClick()
        // Reads the recorder's output path by reflection so the test can put bytes at that path.
        val path = recorder(act)!!.javaClass.getDeclaredField("path").apply { isAccessible = true }.get(recorder(act))
        File(path as String).writeBytes(ByteArray(8)) // the recorder writes no file here
        // Advancing 30 seconds ends the recording on its own time limit, with no second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        awaitMain { server.sent("oneChatAdd").isNotEmpty() }
        val added = server.sent("oneChatAdd").single()
        // The voice is added with type 2 and an uploaded path whose name starts with voice_.
        assertTrue(added, added.contains("oneChatType=2") && added.contains("%2Foss%2Fimage%2Fvoice_"))
        val (full, fb) = voices(5)
        fb.addVoiceButton.performClick()
        // With 5 rows the list is full, so the add button opens no recorder.
        assertNull(recorder(full))
    }
}
