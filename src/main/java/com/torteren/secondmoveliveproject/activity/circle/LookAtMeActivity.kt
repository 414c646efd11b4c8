/*
 * Shows a list for one circle, fetched once through CircleViewModel.loadList with the current
 * user's id and the circle's id from the intent extra "data". Results land in LookAtMeAdapter
 * through the listResult observer, which replaces the items on page 1 and appends them on later
 * pages.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.LookAtMeAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.LookAtMeBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class LookAtMeActivity : BaseActivityNew() {

    private val binding: LookAtMeBinding by lazy {
        LookAtMeBinding.inflate(layoutInflater)
    }

    private lateinit var adapter: LookAtMeAdapter
    private lateinit var viewModel: CircleViewModel
    private var circleBean: CircleBean? = null

    /**
     * Assigned only here, so every result replaces the adapter's items rather than appending to
     * them.
     */
    private var page = 1
    private var pageSize = 20
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRootLayout(binding.rootLayout)
        initViewModel()
        initListener()
        // initView must run before initData, because the observer writes to the lateinit adapter
        // as soon as the first result arrives.
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel().apply {
            listResult.observe(this@LookAtMeActivity) { result ->
                if (result.code == 0) {
                    if (page == 1) {
                        adapter.setItems(result.data)
                    } else {
                        adapter.items.addAll(result.data)
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.showToast(result.msg)
                }
            }
        }
    }

    private fun initListener() {
        with(binding) {
            ivBack.setOnClickListener {
                finish()
            }
        }
    }

    private fun initView() {
        adapter = LookAtMeAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        val data = intent.getSerializableExtra("data") as CircleBean?
        data?.let {
            circleBean = it
        }

        // The !! throws if the intent carried no "data" extra.
        viewModel.loadList(page, pageSize, "${getUserData().id}", "${circleBean!!.id}")
    }
}
