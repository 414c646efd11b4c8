/*
 * Drives the chat's custom image panel against queued server replies. It lists images with their
 * review states, sends one, adds one through the manager activity and the picker's result
 * callback, and deletes one after first a failed and then a successful reply.
 */
package com.by.im

import android.view.ViewGroup
import com.by.im.ui.*
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.databinding.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

/** The chat's custom image panel: list, add, send, delete. */
@RunWith(RobolectricTestRunner::class)
class CustomImageFragmentTest {
    @get:Rule val server = ServerRule()

    @Test
    fun imagesAreListedSentAddedAndDeleted() {
        // Three images with states 0, 1 and 2; the panel puts an add tile in front, so four items
        // are expected.
        server.reply("customImageList", """{"code":0,"data":[{"id":1,"state":0},{"id":2,"state":1},{"id":3,"state":2}]}""")
        val chat = buildActivity(ChatActivity::class.java).setup().get()
        (chat.contentRoot as ViewGroup).getChildAt(2).performClick()
        val panel = chat.supportFragmentManager.findFragmentById(R.id.chat_panel) as CustomImageFragment
        val grid = panel.adapter
        awaitMain { grid.itemCount == 4 }
        val rv = chat.findViewById<ViewGroup>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 900, 900) }
        fun tile(i: Int) = ItemCustomImageBinding.bind(rv.getChildAt(i))
        // Tile 0 is the add tile with no status, and state 0 shows none, which gives the empty
        // strings at positions 0 and 2; states 1 and 2 show their labels.
        assertEquals(listOf("", "审核中", "", "驳回"), (0..3).map { if (tile(it).tvStatus.isShown) tile(it).tvStatus.text.toString() else "" })
        assertTrue(server.sent("customImageList").single().contains("userId=7"))

        tile(1).root.performClick()
        tile(2).root.performClick()
        // Tile 1 (state 1) logs one send attempt, which fails with 6014 because IM is not logged
        // in under test. Tile 2 (state 2) sends nothing, since only one log entry exists.
        assertEquals("""6014==IM not logged in {"id":2,"state":1}""", ShadowLog.getLogsForTag("====sendMessage===").single().msg)
        tile(0).root.performClick()
        val add = shadowOf(chat).nextStartedActivity
        assertEquals(CustomImageManagerActivity::class.java.name, add.component!!.className)
        // Without this reset, the picker callback below could be dropped as a repeated click.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, -1000L) // picker's tap guard
        val mgr = buildActivity(CustomImageManagerActivity::class.java, add).setup().get()
        val pic = File.createTempFile("pic", ".jpg").apply { writeBytes(ByteArray(8)) }
        // Calls the picker's result listener directly with one local file; the manager then
        // uploads it, posts customImageUpdate and finishes.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = pic.path }))
        awaitMain { mgr.isFinishing }
        val update = server.sent("customImageUpdate").single()
        assertTrue(update, update.contains("userId=7") && update.contains("%2Foss%2Fimage%2F${pic.name}"))

        // Queues the customImageShow reply first, then taps the tile's delete icon and confirms
        // the dialog.
        fun delete(i: Int, reply: String) {
            server.reply("customImageShow", reply)
            tile(i).ivDelete.performClick()
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_confirm).performClick()
        }
        delete(1, """{"code":1,"msg":"删除失败"}""")
        awaitMain { ShadowToast.getTextOfLatestToast() == "删除失败" }
        // After code 0 the tile is removed: four items become three, leaving ids 2 and 3 behind
        // the add tile.
        delete(1, """{"code":0}""")
        awaitMain { grid.itemCount == 3 }
        assertEquals(listOf(2, 3), grid.list.drop(1).map { it.id })
        // Tile 1 held image id 1, so the delete request names id=1.
        assertTrue(server.sent("customImageShow").last().contains("id=1"))
    }
}
