/*
 * Tests the one-key greeting dialog, which loads nearby users from oneChatUserList and greeting
 * combos from oneChatGroupsList, and sends with oneChatSend. open() stubs both lists, shows the
 * dialog and waits for a readiness condition. OneKeyHiGroupStore keeps the selected combo between
 * dialogs. The dialog keeps it only while the server still lists that id, and an EventBus post of
 * a combo replaces it. The last test checks the two-column recommended users dialog.
 */
package com.torteren.secondmoveliveproject.dialog.onekeyhi

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiGroupActivity
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.RecommendHiUserBean
import com.torteren.secondmoveliveproject.utils.user.OneKeyHiGroupStore
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneKeyHiDialogsTest {
    @get:Rule val server = ServerRule()
    private val home by lazy { Robolectric.buildActivity(ChatActivity::class.java).setup().get() }
    /**
     * The getter reads the latest toast every time it is used, so conditions passed to awaitMain
     * see new toasts.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    private fun group(id: Int, txt: String? = null) = OneKeyHiGroupBean().apply { this.id = id; this.txt = txt }

    /** As the nearby list opens it; ready: both loads are back. */
    private fun open(users: String, groups: String, ready: (OneKeyHiGroupDialog) -> Boolean): OneKeyHiGroupDialog {
        // Both lists are stubbed before the dialog is built, so its two loads are served with this
        // data.
        server.reply("oneChatUserList", """{"code":0,"data":$users}""")
        server.reply("oneChatGroupsList", """{"code":0,"data":$groups}""")
        val d = OneKeyHiGroupDialog(home)
        d.dialog.show()
        awaitMain { ready(d) }
        return d
    }

    private fun next() = shadowOf(home).nextStartedActivity.component!!.className

    @Test
    fun sendGreetsAllUsersWithFirstCombo_failureRetries() {
        // The ready check waits for two users and for the combo adapter to reach three entries
        // from this reply.
        val d = open("""[{"tengxuncode":"a"},{"tengxuncode":"b"}]""", """[{"id":3,"txt":"hi","image":"i","voice":"v"},{"id":4}]""") {
            it.userAdapter.getDataList().size == 2 && it.adapter.getDataList().size == 3
        }
        val send = d.dialog.findViewById<View>(R.id.btn_send)
        server.reply("oneChatSend", """{"code":1,"msg":"失败"}""")
        send.performClick()
        // The send button is disabled while the request runs and comes back on after the failed
        // reply, so it can be pressed again.
        assertFalse(send.isEnabled)
        awaitMain { send.isEnabled }
        assertEquals("失败", toast)
        server.reply("oneChatSend", """{"code":0,"msg":"已发送"}""")
        send.performClick()
        awaitMain { !d.dialog.isShowing }
        assertEquals("已发送", toast)
        val body = server.sent("oneChatSend").last()
        // The send carries combo 3, the first listed, and both users' codes joined by a comma,
        // which shows up form-encoded as a%2Cb.
        assertTrue(body, body.contains("userId=7") && body.contains("groupsId=3") && body.contains("tengxuncodes=a%2Cb"))
    }

    @Test
    fun storedComboKeptWhileListed_pickedComboStored() {
        // Stored combo 4 is still in the reply, so the list shows only the stored entry with its
        // own text "kept" instead of the server's "b".
        OneKeyHiGroupStore.saveGroup(group(4, "kept"))
        var d = open("[]", """[{"id":3,"txt":"a"},{"id":4,"txt":"b"}]""") { it.adapter.getDataList().isNotEmpty() }
        assertEquals("kept", d.adapter.getDataList().single().txt)
        d.dialog.dismiss()

        // Stored combo 9 is missing from the reply, so the dialog falls back to the first combo
        // "a" and clears the store.
        OneKeyHiGroupStore.saveGroup(group(9, "gone"))
        d = open("[]", """[{"id":3,"txt":"a"}]""") { it.adapter.getDataList().isNotEmpty() }
        assertEquals("a", d.adapter.getDataList().single().txt)
        assertNull(OneKeyHiGroupStore.getSelectedGroup())

        d.dialog.findViewById<View>(R.id.btn_group_manage).performClick()
        assertEquals(OneKeyHiGroupActivity::class.java.name, next())
        // A combo posted on EventBus becomes the stored selection and replaces the shown list at
        // once.
        EventBus.getDefault().post(group(6, "picked"))
        assertEquals(6, OneKeyHiGroupStore.getSelectedGroup().id)
        assertEquals("picked", d.adapter.getDataList().single().txt)
        val rows = d.dialog.findViewById<RecyclerView>(R.id.group_recycler_view)
        // A layout pass creates the row holder, so its edit button can be clicked.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 200)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_edit).performClick()
        assertEquals(OneKeyHiEditActivity::class.java.name, next())
    }

    @Test
    fun sendNeedsUsersAndACombo() {
        // With no users, the load itself toasts; the send button then toasts a different refusal.
        var d = open("[]", "[]") { toast == "暂无可打招呼用户" }
        d.dialog.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("暂无可搭讪用户", toast)
        d.dialog.dismiss()
        d = open("""[{"tengxuncode":"a"}]""", "[]") { it.userAdapter.getDataList().isNotEmpty() }
        d.dialog.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("请选择搭讪组合", toast)
        d.dialog.dismiss()
        OneKeyHiGroupStore.saveGroup(group(9)) // a reply with no list drops the stored combo
        // A data value of null clears the stored combo, and the wait ends once the store returns
        // null.
        open("[]", "null") { OneKeyHiGroupStore.getSelectedGroup() == null }.dialog.dismiss()
    }

    @Test
    fun recommendedUsersInTwoColumns() {
        // The three blank users fill a grid of two columns.
        val d = RecommendHiUserDialog(home, ArrayList(List(3) { RecommendHiUserBean() }))
        d.alertDialog.show()
        val list = d.binding.recyclerView
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, list.adapter!!.itemCount)
        d.binding.ivClose.performClick()
        assertFalse(d.alertDialog.isShowing)
    }
}
