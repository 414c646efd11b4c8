/*
 * Builds the post page from DetailBinding and hides the share, role, photo, video, voice and
 * comment-layout views. It then sends two form posts with the same id, one for the post and one
 * for its comments, whose replies may arrive in either order. bean ties the screen together: the
 * post reply sets it and calls bindPost, the like click reads it, and the like-result observer
 * changes it in place before redrawing. Until the post reply has set bean, a tap on the like area
 * does nothing.
 */
package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.ArticleCommentAdapter
import com.torteren.secondmoveliveproject.adapter.circle.ImageAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.ArticleCommentBean
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.databinding.DetailBinding
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.DynamicActionViewModel
import com.torteren.secondmoveliveproject.viewmodel.postForm
import org.greenrobot.eventbus.EventBus

/**
 * A post's page, opened with its id as "dongtaiId": loads the post (author, text, pictures, likes)
 * and its comments. A like goes to the server as the lists send it and is posted as a DynamicEvent
 * with the new like state and count, so the lists follow.
 */
class DynamicDetailsActivity : BaseActivityNew() {
    private lateinit var binding: DetailBinding
    private var bean: HotDynamicBean.DataBean? = null
    private val imageAdapter = ImageAdapter(-1)
    private val vm = DynamicActionViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Hidden here; bindPost shows layoutPhoto again only for a picture post that has pictures.
        listOf(binding.ivShare, binding.layoutRole, binding.layoutPhoto, binding.rlVideo, binding.llVoice, binding.layoutComment)
            .forEach { it.visibility = View.GONE }
        binding.ivBack.setOnClickListener { finish() }
        binding.rvPhoto.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPhoto.adapter = imageAdapter
        val commentAdapter = ArticleCommentAdapter(this, ArrayList())
        binding.rvComment.layoutManager = LinearLayoutManager(this)
        binding.rvComment.adapter = commentAdapter
        val id = intent.getStringExtra("dongtaiId")
        postForm(BaseNetWorkAllApi.APP_DYNAMIC_DETAIL, mapOf("id" to id), {
            // A reply with a code other than 0 leaves bean null, so likes stay off, and its
            // message is toasted.
            val reply: ResultBean<HotDynamicBean.DataBean?> = Gson().fromJson(it, object : TypeToken<ResultBean<HotDynamicBean.DataBean?>>() {}.type)
            if (reply.code == 0) { bean = reply.data; bindPost() } else ToastUtils.showToast(reply.msg)
        }) { ToastUtils.showToast(it.message) }
        postForm(BaseNetWorkAllApi.APP_DYNAMIC_COMMENT_LIST, mapOf("id" to id), {
            val reply: ResultBean<ArrayList<ArticleCommentBean>?> = Gson().fromJson(it, object : TypeToken<ResultBean<ArrayList<ArticleCommentBean>?>>() {}.type)
            // A missing list is shown as an empty one.
            if (reply.code == 0) commentAdapter.setData(reply.data ?: ArrayList()) else ToastUtils.showToast(reply.msg)
        }) { ToastUtils.showToast(it.message) }
        // A liked post (dzstate 1) sends "1" to take the like back; otherwise "2" likes it.
        binding.layoutLike.setOnClickListener { bean?.let { vm.likeDynamic(it.id.toString(), if (it.dzstate == 1) "1" else "2", 0) } }
        // Results come only after a like click, which needed bean to be set, so bean!! finds a
        // value here.
        vm.likeResult().observe(this) {
            if (it.code == 0) {
                val like = (it.data as DynamicActionViewModel.DynamicLikeResult).likeState()
                // The count moves by one toward the new state: 10 likes and a result state of 1
                // give 11, and any other state gives 9.
                bean!!.givenum += if (like == 1) 1 else -1
                bean!!.dzstate = like
                bindPost()
                EventBus.getDefault().post(DynamicEvent(false, bean!!))
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
    }

    private fun bindPost() {
        // Nothing is drawn before the post reply arrives.
        val post = bean ?: return
        ImageLoader.loadAvatar(post.pic, binding.ivAvatar)
        binding.tvNick.text = post.nick
        binding.tvContent.text = post.message
        // Only picture posts (imageType 1) show their imageList.
        binding.layoutPhoto.visibility = if (post.imageType == 1 && post.imageList.isNotEmpty()) View.VISIBLE else View.GONE
        // The adapter gets its own copy of imageList, and it is filled even when the photo row
        // stays hidden.
        imageAdapter.setNewData(ArrayList(post.imageList))
        imageAdapter.notifyDataSetChanged()
        binding.tvLikeCount.text = post.givenum.toString()
        // dzstate 1 picks the liked icon; any other value picks the plain one.
        binding.ivLike.setImageResource(if (post.dzstate == 1) R.drawable.dr_ic_like else R.drawable.dr_ic_like_normal)
    }
}
