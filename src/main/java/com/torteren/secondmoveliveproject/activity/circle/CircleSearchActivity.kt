/*
 * Search screen: a text query goes to the user search, and a hit opens the first matching user's
 * profile. The search button resets to the empty state for blank input. Otherwise it calls
 * searchUsers with the session user's id and the trimmed text. The user-search observer starts
 * PersonalDetailsActivity in self or other mode, then clears the list. A second observer shows one
 * CircleBean from a circle search result in the list, or shows the empty state. Deselecting a list
 * item closes the screen, and swipe-back is off.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.SearchAllBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleSearchBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleSearchActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleSearchBinding
    private lateinit var viewModel: CircleViewModel
    private lateinit var searchAdapter: CircleListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleLayout)
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        viewModel.searchLiveData().observe(this) { wrapperBean ->
            if (wrapperBean.code == 0) {
                // The list is cleared first, so it holds at most one circle.
                searchAdapter.list.clear()
                // An id of 0 means no circle was found, so only the empty state is shown.
                if ((wrapperBean.data as CircleBean).id == 0) {
                    searchAdapter.notifyDataSetChanged()
                    binding.layoutEmpty.stateLayout.visibility = View.VISIBLE
                } else {
                    searchAdapter.list.add(wrapperBean.data as CircleBean)
                    searchAdapter.notifyDataSetChanged()
                    binding.layoutEmpty.stateLayout.visibility = View.GONE
                }
            } else {
                ToastUtils.showToast(wrapperBean.msg)
            }
        }
        viewModel.userSearchLiveData().observe(this) { wrapperBean ->
            if (wrapperBean.code == 0) {
                val users = (wrapperBean.data as SearchAllBean).user
                // An empty user list changes nothing on screen; only the first match is used.
                if (users.isNotEmpty()) {
                    // If the match is the logged-in user, the profile opens in self mode with no
                    // userid extra.
                    if (users[0].id == getLoginUser().id) {
                        startActivity(
                            Intent(
                                this,
                                PersonalDetailsActivity::class.java
                            ).putExtra("isSelfOrOther", "self")
                        )
                    } else {
                        startActivity(
                            Intent(this, PersonalDetailsActivity::class.java)
                                .putExtra("userid", users[0].id.toString())

                                .putExtra("isSelfOrOther", "other")
                        )
                    }
                    // After navigation the results are emptied and the empty state is shown, so
                    // coming back shows a blank screen.
                    searchAdapter.list.clear()
                    searchAdapter.notifyDataSetChanged()
                    binding.layoutEmpty.stateLayout.visibility = View.VISIBLE
                }
            } else {
                ToastUtils.showToast(wrapperBean.msg)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSearch.setOnClickListener {
            // Blank or whitespace-only input never reaches the server; it only resets the screen
            // to the empty state.
            if (binding.etSearch.text.toString().trim().isBlank()) {
                searchAdapter.list.clear()
                searchAdapter.notifyDataSetChanged()
                binding.layoutEmpty.stateLayout.visibility = View.VISIBLE
            } else {
                viewModel.searchUsers(
                    hashMapOf<String, Any>().apply {
                        // userId here comes from UserSession, while the observer's self check
                        // compares against getLoginUser().
                        put("userId", UserSession.getUserInfo(this@CircleSearchActivity).data.id)
                        put("content", binding.etSearch.text.toString().trim())
                    })
            }
        }
    }

    private fun initView() {
        searchAdapter = CircleListAdapter(this)
        binding.recyclerView.adapter = searchAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        searchAdapter.setListener(object : CircleListAdapter.CircleSelectListener {
            // Deselecting an item closes this screen; selecting an item keeps it open.
            override fun onSelectionChanged(selected: Boolean) {
                if (!selected) {
                    finish()
                }
            }
        })
        binding.layoutEmpty.stateLayout.initState()
    }

    /**
     * Turns off the swipe-back hook of BaseActivityNew for this screen.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    private fun initData() {

    }
}
