/*
 * Shows who sent a red packet, its message, how much of it has been claimed, and the list of
 * claims. The packet arrives either as a serialized RedPackInfoBean under "data", which is drawn
 * at once and then refreshed, or only as a "redId" string, which triggers a fetch. Both paths end
 * in RedPackViewModel's detail LiveData, whose successful result replaces redPackInfo and redraws
 * the screen through showRedPackInfo. onCreate sets up the observer and adapter before initData,
 * so the first render and the fetch result both have somewhere to go.
 */
package com.by.im.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.by.im.adapter.RedPackDetailAdapter
import com.luck.picture.lib.utils.ToastUtils as PictureToastUtils
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.databinding.ActivityRedPackDetailBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.RedPackViewModel

class RedPackDetailActivity : BaseActivityNew() {
    private lateinit var binding: ActivityRedPackDetailBinding
    private lateinit var redPackVM: RedPackViewModel
    private lateinit var adapter: RedPackDetailAdapter
    /**
     * Latest packet shown; refresh falls back to its id when redId is null.
     */
    private var redPackInfo: RedPackInfoBean? = null
    /**
     * Set only when the intent carries a redId but no "data" bean.
     */
    private var redId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRedPackDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.clTitle)

        observeViewModel()
        initListener()
        initView()
        initData()
    }

    private fun observeViewModel() {
        redPackVM = RedPackViewModel()
        redPackVM.getRedPackDetailLiveData().observe(this) { handleDetailResult(it) }

    }

    private fun handleDetailResult(bean: BaseObjectBean) {
        if (bean.status == 0) {
            // On status 0 the data is taken as a full RedPackInfoBean, replacing whatever came
            // from the intent.
            redPackInfo = bean.data as RedPackInfoBean
            showRedPackInfo()
        } else if (!TextUtils.isEmpty(bean.msg)) {
            PictureToastUtils.showToast(this, bean.msg)
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener(this::onBackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun initView() {
        adapter = RedPackDetailAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            redPackInfo = data as RedPackInfoBean
            showRedPackInfo()
            refresh()
        }
        val redId = intent.getStringExtra("redId")
        if (redId != null) {
            // If both extras are present the bean wins and redId is ignored, because refresh has
            // already run with the bean's id.
            if (redPackInfo == null) {
                this.redId = redId
                refresh()
            }
        }
    }

    private fun showRedPackInfo() {
        redPackInfo?.let {
            // Items are cleared first so each result replaces the claim list instead of appending
            // to it.
            adapter.getItems().clear()
            ImageLoader.loadImage(it.userheads, binding.ivAvatar)
            binding.tvTitle.text = it.nick + "发出的红包"
            binding.tvContent.text = it.content.toString()
            if (it.packetsType == 1) {
                // For example, receiveNum 2, num 5, receivePrice 30 and price 100 give
                // "已领取2/5,共30/100钻".
                binding.tvReceiveInfo.text =
                    "已领取" + it.receiveNum + "/" + it.num + ",共" + it.receivePrice + "/" + it.price + "钻"

                adapter.getItems().addAll(it.redPacketsDetails)
                // The whole list is redrawn because its items were replaced wholesale.
                adapter.notifyDataSetChanged()
            } else {
                binding.tvReceiveInfo.text =
                    "已领取" + it.receiveNum + "/" + it.num + ",共" + it.receivePrice + "/" + it.price + "钻"
                adapter.getItems().addAll(it.redPacketsDetails)
                adapter.notifyDataSetChanged()
            }
        }
    }


    private fun refresh() {
        val hashMap: HashMap<String, Any?> = hashMapOf()
        val userId = UserSession.getUserInfo(this).data.id
        hashMap["userId"] = userId
        // packetsId prefers the intent's redId, then the shown bean's id, otherwise an empty
        // string.
        hashMap["packetsId"] = redId ?: redPackInfo?.id ?: ""
        redPackVM.getRedPackDetail(hashMap)
    }
}
