/*
 * Shows invite earnings and a paged list of invitees, filtered by a gender tab and a search key,
 * with buttons for rules, inviting, phone binding and records. Each request goes through
 * InviteViewModel.loadInviteList, and one LiveData observer handles both refresh and load-more
 * results. The observer reads the shared page field to decide whether a result replaces the list
 * or appends to it. The first successful page is kept in inviteData, which the button handlers
 * read. initListener creates the adapter before observeInviteData creates the view model and
 * starts the first load.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.invite.InviteAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.InviteBean
import com.torteren.secondmoveliveproject.databinding.ActivityInviteBinding
import com.torteren.secondmoveliveproject.dialog.invite.DateRangeDialog
import com.torteren.secondmoveliveproject.dialog.invite.EmailBindDialog
import com.torteren.secondmoveliveproject.dialog.invite.InviteDialog
import com.torteren.secondmoveliveproject.dialog.invite.PhoneBindDialog
import com.torteren.secondmoveliveproject.dialog.invite.TextContentDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.InviteViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.RxRetrofitHttp.utils.DoubleUtils

/**
 * 邀请页
 */
class InviteActivity : BaseActivityNew() {
    val viewCache = mutableMapOf<Int, View>()
    private lateinit var binding: ActivityInviteBinding
    private lateinit var adapter: InviteAdapter
    private lateinit var viewModel: InviteViewModel

    /**
     * Null until a successful page-1 result arrives; later pages never change it.
     */
    private var inviteData: InviteBean? = null
    /**
     * 1 for the left tab and 2 for the right tab, and sent with every list request.
     */
    private var gender = 1
    /**
     * refreshData sets this to 1 and load-more raises it. The observer reads it when a result
     * arrives.
     */
    private var page = 1
    /**
     * Search key of the last refresh, reused by load-more so later pages match the first.
     */
    private var key = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 清除 FLAG_SECURE
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityInviteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        initListener()

        observeInviteData()
    }

    /**
     * Creates the adapter that the observer fills, so this runs before observeInviteData triggers
     * the first load.
     */
    private fun initListener() {
        binding.recyclerView.isNestedScrollingEnabled = true
        adapter = InviteAdapter()
        binding.recyclerView.adapter = adapter

        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // Switching tabs calls refreshData with its default empty key, so any search text already
        // entered is dropped from the request.
        binding.rlLeft.setOnClickListener {
            gender = 1
            binding.rlRight.background = null
            binding.rlLeft.setBackgroundResource(R.drawable.shape_invite_topleft_tab)
            binding.leftIndicator.visibility = VISIBLE
            binding.rightIndicator.visibility = GONE

            refreshData()
        }

        binding.rlRight.setOnClickListener {
            gender = 2
            binding.rlLeft.background = null
            binding.rlRight.setBackgroundResource(R.drawable.shape_invite_topright_tab)
            binding.rightIndicator.visibility = VISIBLE
            binding.leftIndicator.visibility = GONE

            refreshData()
        }

        binding.tvRule.setOnClickListener {

            if (inviteData == null) {
                ToastUtils.showToast("获取规则失败")
                return@setOnClickListener
            }
            // The fast-click check comes after the null check, so a missing inviteData still shows
            // its toast.
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener

            val textContentDialog = TextContentDialog(this)
            textContentDialog.setData(inviteData!!.ruleTxt.toString())
            textContentDialog.alertDialog.show()
        }

        binding.tvInvite.setOnClickListener {

            if (inviteData == null) {
                ToastUtils.showToast("获取信息失败")
                return@setOnClickListener
            }
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            val inviteDialog = InviteDialog(this, inviteData!!)
            inviteDialog.dialog.show()
        }

        binding.tvBind.setOnClickListener {

            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener

            // The button is visible only when bindAuth was 1 on the last page-1 result. A
            // successful bind refreshes page 1, which reloads inviteData and these flags.
            if (inviteData!!.bindAuth != 1) {
                ToastUtils.showToast("暂无权限")
                return@setOnClickListener
            }
            val phoneBindDialog = PhoneBindDialog(this)
            phoneBindDialog.setListener(object : PhoneBindDialog.PhoneBindListener {
                override fun onBindSuccess() {
                    refreshData()
                }
            })
            phoneBindDialog.dialog.show()
        }


        binding.tvRecord.setOnClickListener {
            if (inviteData == null) {
                ToastUtils.showToast("获取信息失败")
                return@setOnClickListener
            }

            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            // With no email saved, the email dialog opens instead of the date range. After a
            // successful bind, the refresh reloads inviteData, so the next click can reach
            // DateRangeDialog.
            val email = inviteData!!.email
            if (email.isNullOrEmpty()) {
                val emailBindDialog = EmailBindDialog(this)
                emailBindDialog.setListener(object : EmailBindDialog.EmailBindListener {
                    override fun onBindSuccess() {
                        refreshData()
                    }

                })
                emailBindDialog.dialog.show()
                return@setOnClickListener
            }
            val dateRangeDialog = DateRangeDialog(this)
            dateRangeDialog.dialog.show()
        }


        binding.srView.setOnRefreshListener(OnRefreshListener {
            refreshData()
        })
        // The page number is advanced before the request, which sends the key of the last refresh.
        binding.srView.setOnLoadMoreListener(OnLoadMoreListener {
            page++
            viewModel.loadInviteList(gender, key, page)
        })


        binding.tvSearch.setOnClickListener {

            // The trimmed search text becomes the new key, and an empty box sends an empty key
            // that matches a plain refresh.
            refreshData(binding.etSearch.text.toString().trim())
        }
    }

    /**
     * 监听邀请信息
     */
    private fun observeInviteData() {
        // The view model is created here, after initListener, and is observed with this activity
        // as lifecycle owner.
        viewModel = InviteViewModel()
        viewModel.getInviteLiveData().observe(this) {
            // Both indicators are stopped on every result, success or failure, because one
            // observer serves both kinds of request.
            binding.srView.finishRefresh()
            binding.srView.finishLoadMore()
            // A code of 0 counts as success, and any other code is treated as a failure.
            if (it.code == 0) {
                // Page 1 replaces the list and the cached inviteData. Later pages only append
                // rows, and an empty later page calls setEnableLoadMore(false).
                if (page == 1) {
                    // Turns load-more back on, since an empty later page may have switched it off
                    // before this refresh.
                    binding.srView.setEnableLoadMore(true)
                    inviteData = it.data
                    binding.tvTodayIncome.text = it.data.todayIncome.toString()
                    binding.tvTotalIncome.text = it.data.totalIncome.toString()
                    // The bind and record buttons follow the auth flags of each page-1 result, so
                    // their handlers see matching data.
                    if (it.data.bindAuth == 1) {
                        binding.tvBind.visibility = VISIBLE
                    } else {
                        binding.tvBind.visibility = GONE
                    }
                    if (it.data.fromsAuth == 1) {
                        binding.tvRecord.visibility = VISIBLE
                    } else {
                        binding.tvRecord.visibility = GONE
                    }
                    // The list is cleared before the new rows are added, so a refresh never mixes
                    // in rows from the previous tab or key.
                    adapter.getList().clear()
                    adapter.getList().addAll(it.data.list)
                } else {
                    if (it.data.list.isEmpty()) {
                        binding.srView.setEnableLoadMore(false)
                    }
                    adapter.getList().addAll(it.data.list)
                }
                // Redraws the whole list for both replacing and appending results.
                adapter.notifyDataSetChanged()
            } else {
                // On a non-zero code the list, page data and inviteData keep their previous
                // values. A failed later page is asked for again on the next load-more.
                if (page > 1) page--
                ToastUtils.showToast(it.msg)
            }
        }


        // The first load asks for page 1 of the left tab, gender 1, with an empty key.
        refreshData()
    }

    /**
     * Every refresh restarts at page 1, which makes the observer replace the list and reload
     * inviteData and the header fields. A null key is sent as an empty string, and the key is kept
     * for load-more.
     */
    private fun refreshData(key: String? = "") {
        // page and key are set before the request, because the observer reads page when the result
        // arrives.
        page = 1
        this.key = key ?: ""
        viewModel.loadInviteList(gender, this.key, page)
    }
}
