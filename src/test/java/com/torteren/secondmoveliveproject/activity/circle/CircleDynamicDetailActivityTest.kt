/*
 * Tests CircleDynamicDetailActivity, the page for one post, through DetailBinding. By default the
 * server stubs the post (id 11, by user 9, in circle 5) and an empty comment list. until() retries
 * a condition through awaitMain and then asserts it, rows() waits for a list size and lays the
 * list out, and has() asserts that the i-th body sent to a path contains every given part. The
 * tests follow a post opened from a circle row, with likes flowing back to that row, the purchase
 * of a locked post, and comment paging, sending, liking and picture replies.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.app.Activity
import android.content.*
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.adapter.circle.CircleDynamicAdapter
import com.torteren.secondmoveliveproject.bean.circle.*
import com.torteren.secondmoveliveproject.databinding.DetailBinding
import com.torteren.secondmoveliveproject.dialog.ShadowWXAPIFactory
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog.getLatestDialog as dialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.io.File
import java.time.Duration

/** A post's page, opened from a circle page's post row. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class CircleDynamicDetailActivityTest {
    @get:Rule val server = ServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Adds extra fields before the closing brace, so more must start with a comma. For example
     * post(",\"title\":\"T\"") ends in "laudCount":2,"title":"T"}.
     */
    private fun post(more: String = "") = """{"id":11,"userId":9,"groupId":5,"sex":2,"role":1,"laudCount":2$more}"""

    @Before
    fun setUp() {
        server.reply("circleTrendsDetail", """{"code":0,"data":${post()}}""")
        server.reply("circleCommentList", """{"code":0,"data":[]}""")
    }

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> start(c: Class<T>, i: Intent) = Robolectric.buildActivity(c, i).setup().also { opened.add(it) }.get()

    /**
     * Binding to the activity's contentRoot gives typed access to the page's views.
     */
    private fun open(i: Intent) = DetailBinding.bind(start(CircleDynamicDetailActivity::class.java, i).contentRoot)

    private fun open(json: String) = open(Intent(app, CircleDynamicDetailActivity::class.java)
        .putExtra("dynamic_data", Gson().fromJson(json, CircleDynamicBean::class.java)))

    /**
     * Runs up to three 50 ms awaitMain rounds, skipping each once done() holds. The final
     * assertTrue fails the test if the condition is still false.
     */
    private fun until(done: () -> Boolean) = repeat(3) { if (!done()) awaitMain(Duration.ofMillis(50), done) }.also { assertTrue(done()) }

    /**
     * Waits until the adapter holds n items, then measures and lays out the list so view holders
     * exist for row().
     */
    private fun rows(rv: RecyclerView, n: Int) = rv.apply { until { adapter!!.itemCount == n }; measure(0, 0); layout(0, 0, 1000, 5000) }

    private fun row(rv: RecyclerView, i: Int, id: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id)

    private fun tap(id: Int) = dialog().findViewById<View>(id).performClick()

    /**
     * i counts the bodies sent to that path in order, starting at 0.
     */
    private fun has(path: String, i: Int, vararg parts: String) = server.sent(path)[i].let { s -> assertTrue(s, parts.all { s.contains(it) }) }

    @Test
    fun aRowOpensThePostWhoseLikesGoBackToTheRow() {
        // Session user 7 with code "AB3"; the code later appears as inviteCode in the copied share
        // link.
        UserSession.saveUserInfoJson(app, """{"data":{"id":7,"sex":1,"code":"AB3"}}""")
        server.reply("circleDetail", """{"code":0,"data":{"id":5}}""")
        server.reply("circleTrendsList", """{"code":0,"data":[${post()}]}""")
        val circle = start(CircleDetailActivity::class.java, Intent(app, CircleDetailActivity::class.java)
            .putExtra("data", CircleBean().apply { id = 5 }).putExtra("circle_id", "5"))
        val list = rows(circle.findViewById(R.id.rv_dynamic), 1)
        // Tapping a post row starts the post page with the row's position 0.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(circle).nextStartedActivity
        assertEquals(0, started.getIntExtra("dynamic_position", -1))
        // Without a position the row is found by id.
        started.removeExtra("dynamic_position")
        server.reply("circleTrendsDetail", """{"code":0,"data":${post(""","title":"T"""")}}""")
        val b = open(started.putExtra("dynamic_share", true))
        // The page reloads the post (title "T") and also sends a browse request.
        until { b.tvTitle.text.toString() == "T" && server.sent("circleTrendsBrowse").isNotEmpty() }
        has("circleTrendsDetail", 0, "trendsId=11", "groupId=5", "userId=7")

        // Read on each check from the circle screen's adapter, so a like on the post page is seen
        // changing the row's bean.
        val rowBean = { (list.adapter as CircleDynamicAdapter).list[0] }
        // A first tap likes (2 to 3, on the page and in the row); a second tap sends a cancel
        // request and the row returns to 2.
        b.layoutLike.performClick()
        until { rowBean().laudCount == 3 && b.tvLikeCount.text.toString() == "3" }
        b.layoutLike.performClick()
        until { rowBean().laudCount == 2 && server.sent("circleTrendsCancelLaud").size == 1 }

        // The avatar opens the author's profile with userid "9" marked as "other".
        b.ivAvatar.performClick()
        val profile = shadowOf(b.root.context as Activity).nextStartedActivity
        assertEquals("9" to "other", profile.getStringExtra("userid") to profile.getStringExtra("isSelfOrOther"))
        b.ivShare.performClick()
        tap(R.id.btn_copy)
        assertTrue(app.getSystemService(ClipboardManager::class.java).text.endsWith("?groupId=5&inviteCode=AB3"))
    }

    @Test
    fun aLockedPostIsBoughtThenShown() {
        UserSession.saveUserInfoJson(app, """{"data":{"id":7,"sex":1,"wxPayState":2}}""")
        // A paid post with video, voice (3 s) and an image list with an empty middle entry; the
        // indicator is expected to show 2 images.
        val locked = post(""","isMoney":1,"video":"v.mp4","voice":"a.mp3","voiceTime":3,"image":"a.jpg,,b.jpg","isMoneyimageNum":1""")
        server.reply("circleTrendsDetail", """{"code":0,"data":$locked}""")
        val b = open(locked)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(b.layoutVideoPay, b.tvSendLW, b.layoutRole).map { it.visibility })
        assertEquals(listOf("付费查看视频", "3s", 2), listOf(b.tvVideoPay.text.toString(), b.tvVoiceTime.text.toString(), b.rvIndicator.adapter!!.itemCount))

        // Web WeChat pay: coming back from the order page reloads the post.
        b.llVoice.performClick()
        server.reply("circleBuyTrends", """{"code":0,"data":{"mwebUrl":"https://pay.example/o"}}""")
        // The second payment choice is web WeChat pay; the mwebUrl in the reply is started as the
        // next activity's data.
        rows(dialog().findViewById(R.id.rv_choice), 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val act = b.root.context as Activity
        until { shadowOf(act).peekNextStartedActivity()?.dataString == "https://pay.example/o" }
        has("circleBuyTrends", 0, "trendsId=11", "payType=2")
        // dropLast(1) removes the post's closing brace, so isBuy:1 becomes a field of the post and
        // the final brace closes the reply.
        server.reply("circleTrendsDetail", """{"code":0,"data":${locked.dropLast(1)},"isBuy":1}}""")
        // Pausing and resuming stands for coming back from the order page; the reload with isBuy 1
        // hides the pay cover.
        opened.last().pause().resume()
        until { b.layoutVideoPay.visibility == View.GONE }

        // After the main looper advances a second, two taps in a row must add only one
        // GiftBottomDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { b.tvSendLW.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (act as CircleDynamicDetailActivity).supportFragmentManager.fragments.count { it is GiftBottomDialog })
    }

    @Test
    fun commentsPageAndAreSentLikedAndAnswered() {
        // A full first page of 10 comments, ids 1 to 10.
        server.reply("circleCommentList", (1..10).joinToString(",", """{"code":0,"data":[""", "]}") { """{"id":$it}""" })
        val b = open(post())
        rows(b.rvComment, 10)
        // Loading more appends one comment as page 2, giving 11 rows.
        server.reply("circleCommentList", """{"code":0,"data":[{"id":11}]}""")
        b.refreshLayout.autoLoadMore()
        rows(b.rvComment, 11)
        has("circleCommentList", 1, "page=2")

        // An empty comment is sent; the list reloads from page 1.
        b.layoutComment.performClick()
        // "content=&" in the check shows an empty content value followed by another field.
        tap(R.id.tv_submit)
        until { server.sent("circleCommentList").size == 3 }
        has("circleCommentPublish", 0, "content=&", "trendsId=11")
        // The reload after sending asks for page 1 and gets the one-comment stub, so one row is
        // expected.
        has("circleCommentList", 2, "page=1")

        server.reply("circleCommentPublish", """{"code":1,"msg":"slow down"}""")
        // Replying to comment 11 sends both pid and replyId as 11; "yes" makes the counter read
        // "3/100".
        row(rows(b.rvComment, 1), 0, R.id.tv_reply).performClick()
        dialog().findViewById<TextView>(R.id.et_content).text = "yes"
        assertEquals("3/100", dialog().findViewById<TextView>(R.id.tv_count).text.toString())
        tap(R.id.tv_submit)
        until { toast() == "slow down" }
        has("circleCommentPublish", 1, "content=yes", "pid=11", "replyId=11")

        // Liking a comment marks its like view as selected.
        row(b.rvComment, 0, R.id.tv_like_count).performClick()
        until { row(b.rvComment, 0, R.id.tv_like_count).isSelected }
        has("circleCommentLaud", 0, "commentId=11")

        // A picture is uploaded first, then commented with its address.
        b.layoutComment.performClick()
        tap(R.id.iv_select_image)
        val picture = File.createTempFile("pic", ".jpg").apply { writeBytes(ByteArray(10)) }
        // Calls the selector's result callback directly with a 10-byte temp file. The publish body
        // then carries the URL-encoded http address under oss/image.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = picture.path }))
        until { server.sent("circleCommentPublish").size == 3 }
        has("circleCommentPublish", 2, "content=&", "image=http%3A%2F%2F", "%2Foss%2Fimage%2Fpic")
    }
}
