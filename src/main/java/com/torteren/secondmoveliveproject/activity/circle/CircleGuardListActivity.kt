/*
 * Shows a circle's guard ranking: the top three guards go in fixed slots and the rest in a
 * RecyclerView list, alongside the logged-in user's own intimacy and ranking status. onCreate sets
 * up the view model observer, listeners and adapter before initData reads the intent, so the
 * observer and adapter already exist when the guard list request goes out. The CircleBean passed
 * under "data" is kept in circle, fills the header, and is forwarded to CircleGuardVipBuyActivity
 * from the buy button.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleGuardAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleGuardListBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleGuardListActivity : BaseActivityNew() {
    private lateinit var binding: CircleGuardListBinding
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null
    private lateinit var adapter: CircleGuardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleGuardListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        // Code 0 means success; any other code only toasts the server message and leaves the slots
        // and list as they were.
        viewModel.getGuardListLiveData().observe(this) { bean ->
            if (bean.code == 0) {
                val guardBeans = bean.data
                // The first three guards are shown in the top slots, the rest go into the list
                if (guardBeans.size > 0) {
                    ImageLoader.loadImage(guardBeans[0].pic, binding.ivAvatarFirst)
                    binding.tvNickFirst.text = guardBeans[0].nick
                    binding.tvIntimacyFirst.setText(guardBeans[0].intimacy.toString())
                }
                if (guardBeans.size > 1) {
                    ImageLoader.loadImage(guardBeans[1].pic, binding.ivAvatarSecond)
                    binding.tvNickSecond.text = guardBeans[1].nick
                    binding.tvIntimacySecond.setText(guardBeans[1].intimacy.toString())
                }
                if (guardBeans.size > 2) {
                    ImageLoader.loadImage(guardBeans[2].pic, binding.ivAvatarThird)
                    binding.tvNickThird.text = guardBeans[2].nick
                    binding.tvIntimacyThird.setText(guardBeans[2].intimacy.toString())
                    // Runs only when at least three guards came back; with 5 guards, indices 3 and
                    // 4 are appended. Items are added to whatever the adapter already holds rather
                    // than replacing it.
                    adapter.getItems().addAll(guardBeans.subList(3, guardBeans.size))
                    adapter.notifyDataSetChanged()
                }
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnBuyGuard.setOnClickListener {
            val intent = Intent(this, CircleGuardVipBuyActivity::class.java)
                .putExtra("data", circle)
            startActivity(intent)
        }
    }

    private fun initView() {
        // The guard list observer appends into this adapter, so it is created during onCreate
        // before initData triggers the load.
        adapter = CircleGuardAdapter(this)
        binding.rvGuards.adapter = adapter
        binding.rvGuards.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        val circleBean = intent.getSerializableExtra("data")
        if (circleBean != null) {
            // The extra is cast without a type check, so whatever is stored under "data" must be a
            // CircleBean.
            circle = circleBean as CircleBean
            showCircleInfo()
        }
        val circleId = intent.getStringExtra("circle_id") ?: circle?.id?.toString()
        // The circle id comes from "circle_id", else from the "data" circle; the user id comes
        // from UserSession, not from getLoginUser.
        if (circleId != null) {
            viewModel.loadGuardList(
                UserSession.getUserInfo(
                    this
                ).data.id.toString(), circleId
            )
        }
    }

    private fun showCircleInfo() {
        if (circle != null) {
            // Avatar and nickname come from the logged-in user, while intimacy and ranking status
            // come from the circle bean.
            val userInfoBean = getLoginUser()
            ImageLoader.loadImage(userInfoBean.pic, binding.ivAvatar)
            binding.tvNick.setText(getLoginUser().nick.toString())
            binding.tvMyIntimacy.setText(circle!!.intimacy.toString())
            // An isBuyGuard of 0 shows the not-ranked label; every other value shows the ranked
            // label.
            binding.tvGuardStatus.setText(if (circle!!.isBuyGuard == 0) "未上榜" else "已上榜")
            viewModel.loadGuardInfo(
                circle!!.id.toString(),
                getLoginUser().id.toString()
            )
            // Role 2 hides the guard action layout; other roles leave it as laid out.
            if (circle!!.role == 2) {
                binding.layoutGuardAction.visibility = View.GONE
            }
        }
    }

    companion object
}
