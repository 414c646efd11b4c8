/*
 * Shows the signed-in user's invite code, today's and total income, and a paged list of invited
 * users, filtered by a gender tab and an optional search name. Taps, pull-to-refresh and the
 * search button all go through loadData, which resets the page to 1 and stores the name before
 * asking the view model. Load-more raises the page and reuses the stored gender and name. One
 * observer handles every result: the page field decides whether it replaces or extends the list.
 * Only a first-page result updates inviteBean, which the rule, invite, bind and record buttons
 * read.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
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
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.InviteViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.RxRetrofitHttp.utils.DoubleUtils

class NewInviteActivity : BaseActivityNew() {

    private lateinit var binding: ActivityInviteBinding
    private lateinit var viewModel: InviteViewModel
    private lateinit var adapter: InviteAdapter

    private var inviteBean: InviteBean? = null
    /**
     * Gender sent with every request: 1 for the left tab, 2 for the right tab. It starts at 1, the
     * left tab's value.
     */
    private var gender = 1
    /**
     * Read by the observer when a result arrives. A value of 1 means the result replaces the list
     * and inviteBean; a higher value means it is appended.
     */
    private var page = 1
    private var code = ""
    /**
     * Search name of the last fresh load, reused by load-more so further pages stay on the same
     * query.
     */
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Allow screenshots on this screen
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityInviteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        // Read once from the session; the copy handler does nothing while it is empty.
        code = UserSession.getUserBean(this).data.code
        binding.tvCopyCode.text = "点击复制邀请码：$code"

        initListener()
        setupViewModel()
    }

    private fun initListener() {
        binding.recyclerView.isNestedScrollingEnabled = true
        adapter = InviteAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.tvCopyCode.setOnClickListener {
            // Debounces repeated taps so only one copy and toast happen.
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            if (code.isEmpty()) return@setOnClickListener
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = code
            ToastUtils.showToast("邀请码已复制")
        }

        binding.rlLeft.setOnClickListener {
            gender = 1
            binding.rlRight.background = null
            binding.rlLeft.setBackgroundResource(R.drawable.shape_invite_topleft_tab)
            binding.leftIndicator.visibility = View.VISIBLE
            binding.rightIndicator.visibility = View.GONE
            // Switching tabs reloads from page 1 with an empty name, so a previous search no
            // longer filters the list.
            loadData("")
        }

        binding.rlRight.setOnClickListener {
            gender = 2
            binding.rlLeft.background = null
            binding.rlRight.setBackgroundResource(R.drawable.shape_invite_topright_tab)
            binding.rightIndicator.visibility = View.VISIBLE
            binding.leftIndicator.visibility = View.GONE
            loadData("")
        }

        binding.tvRule.setOnClickListener {
            if (inviteBean == null) {
                ToastUtils.showToast("获取规则失败")
                return@setOnClickListener
            }
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            // Shows the ruleTxt from the most recent successful first-page result.
            TextContentDialog(this@NewInviteActivity).apply {
                setData(inviteBean!!.ruleTxt.toString())
            }.alertDialog.show()
        }

        binding.tvInvite.setOnClickListener {
            if (inviteBean == null) {
                ToastUtils.showToast("获取信息失败")
                return@setOnClickListener
            }
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            InviteDialog(
                this@NewInviteActivity,
                inviteBean!!
            ).dialog.show()
        }

        binding.tvBind.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            // Binding is allowed only when bindAuth equals 1. The observer also hides this button
            // for any other value.
            if (inviteBean!!.bindAuth != 1) {
                ToastUtils.showToast("暂无权限")
                return@setOnClickListener
            }
            val dialog = PhoneBindDialog(this@NewInviteActivity).apply {
                setListener(object : PhoneBindDialog.PhoneBindListener {
                    override fun onBindSuccess() {
                        // Reloads page 1 after binding so inviteBean and the button visibility
                        // reflect the new state.
                        loadData("")
                    }
                })
            }
            dialog.dialog.show()
        }

        binding.tvRecord.setOnClickListener {
            if (inviteBean == null) {
                ToastUtils.showToast("获取信息失败")
                return@setOnClickListener
            }
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            // An email must be bound before records can be requested
            if (inviteBean!!.email.isNullOrEmpty()) {
                val dialog = EmailBindDialog(this@NewInviteActivity).apply {
                    setListener(object : EmailBindDialog.EmailBindListener {
                        override fun onBindSuccess() {
                            // After an email is bound, page 1 is reloaded so the bean carries the
                            // email. The next tap then opens the date range dialog.
                            loadData("")
                        }
                    })
                }
                dialog.dialog.show()
                return@setOnClickListener
            }
            DateRangeDialog(this@NewInviteActivity).dialog.show()
        }

        // Pull-to-refresh keeps the current gender but clears the search name.
        binding.srView.setOnRefreshListener(OnRefreshListener { loadData("") })
        binding.srView.setOnLoadMoreListener(OnLoadMoreListener {
            // The page goes up before the request. Further pages are requested with the name of
            // the last fresh load and the current gender.
            page++
            viewModel.loadInviteList(gender, name, page)
        })

        binding.tvSearch.setOnClickListener {
            // Trimmed text is used; an empty box reloads the unfiltered list.
            val name = binding.etSearch.text.toString().trim()
            loadData(name)
        }
    }

    private fun setupViewModel() {
        viewModel = InviteViewModel()
        viewModel.getInviteResult().observe(this) {
            // Both finish calls run for every result because the same observer serves refresh and
            // load-more.
            binding.srView.finishRefresh()
            binding.srView.finishLoadMore()
            if (it.code == 0) {
                // For example, a load-more that raised page to 3 leads here to the append branch,
                // while any loadData call has set page back to 1 first.
                if (page == 1) {
                    // Turns load-more back on after an empty further page had switched it off.
                    binding.srView.setEnableLoadMore(true)
                    inviteBean = it.data
                    binding.tvTodayIncome.text = it.data.todayIncome.toString()
                    binding.tvTotalIncome.text = it.data.totalIncome.toString()

                    if (it.data.bindAuth == 1) {
                        binding.tvBind.visibility = View.VISIBLE
                    } else {
                        binding.tvBind.visibility = View.GONE
                    }

                    if (it.data.fromsAuth == 1) {
                        binding.tvRecord.visibility = View.VISIBLE
                    } else {
                        binding.tvRecord.visibility = View.GONE
                    }

                    // The first page replaces the list instead of extending it, so entries from an
                    // earlier tab or search are removed.
                    adapter.getList().clear()
                    adapter.getList().addAll(it.data.list)
                } else {
                    // An empty further page means there is nothing more to load
                    if (it.data.list.isEmpty()) {
                        binding.srView.setEnableLoadMore(false)
                    }
                    adapter.getList().addAll(it.data.list)
                }
                // Redraws the whole list in both branches.
                adapter.notifyDataSetChanged()
            } else {
                // A non-zero code shows the server message and leaves the list and bean as they
                // were; a failed further page is asked for again on the next load-more.
                if (page > 1) page--
                ToastUtils.showToast(it.msg)
            }
        }

        // First load: gender 1, no name, page 1. It runs after initListener, so the adapter the
        // observer fills already exists.
        loadData("")
    }

    private fun loadData(name: String?) {
        // Resetting the page before the request makes the observer treat the result as a first
        // page.
        page = 1
        // A null name is stored as an empty string, so load-more always has a non-null value to
        // send.
        this.name = name ?: ""
        viewModel.loadInviteList(gender, this.name, page)
    }
}
