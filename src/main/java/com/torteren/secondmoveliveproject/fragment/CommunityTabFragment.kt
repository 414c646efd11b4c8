/*
 * Builds the community tab screen: a tab strip over a pager that always shows a
 * DynamicListFragment and, only when the session user's sex field equals 1, puts a
 * VideoWallFragment first. The inner adapter reads the outer fragments and titles lists directly,
 * so both must hold matching entries in the same order before the tabs are wired up. The lateinit
 * binding and view model are set in onCreateView, so the init hooks that use them must run after
 * it. Visibility changes of this fragment are passed on to the video wall fragment.
 */
package com.torteren.secondmoveliveproject.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torteren.secondmoveliveproject.activity.circle.CircleSearchActivity
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.CircleTabBinding
import com.torteren.secondmoveliveproject.fragment.video.VideoWallFragment
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import java.util.ArrayList

class CommunityTabFragment : BaseFragment2() {
    /**
     * Cleared by clearViews when the view is destroyed; nothing in this class adds entries.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var binding: CircleTabBinding
    private lateinit var viewModel: CircleViewModel
    /**
     * Created on every initView even when it is not put in the pager, so onHiddenChanged may still
     * forward to it.
     */
    private lateinit var featuredFragment: VideoWallFragment
    /**
     * Indexed by pager position in getPageTitle, so titles[i] must name fragments[i].
     */
    private val titles: ArrayList<String> = ArrayList()
    private var fragments: ArrayList<Fragment> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CircleTabBinding.inflate(inflater, container, false)
        applyStatusBarPadding(binding.llTab)
        initViewModel()
        return binding.root
    }

    fun initViewModel() {
        viewModel = CircleViewModel()
    }

    override fun initData() {
        loadData()
    }


    override fun initListener() {
        binding.searchView.setOnClickListener {
            openSearch(it)
        }
    }

    private fun openSearch(view: View) {
        startActivity(Intent(requireActivity(), CircleSearchActivity::class.java))
    }


    /**
     * Reads the outer lists each time the pager asks, so counts and titles follow the lists as
     * they are when queried.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(i: Int) = fragments[i]
        override fun getCount() = fragments.size
        override fun getPageTitle(position: Int) = titles[position]
    }

    override fun initView() {
        featuredFragment = VideoWallFragment()
        // A new list on each initView keeps repeated setup from stacking duplicate pages.
        fragments = ArrayList()
        // Example: sex 1 gives pages [VideoWallFragment, DynamicListFragment]; any other value
        // gives [DynamicListFragment] alone.
        if (UserSession.getUserInfo(requireActivity()).data.sex == 1) {
            fragments.add(featuredFragment)
        }
        fragments.add(DynamicListFragment())
        binding.viewPager.setNoScroll(true)
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)
        // Keeping as many offscreen pages as there are pages (1 or 2) keeps every page alive when
        // tabs switch.
        binding.viewPager.offscreenPageLimit = fragments.size
        // Same test as for fragments, so the title order matches the page order.
        if (UserSession.getUserInfo(requireActivity()).data.sex == 1) {
            titles.add("精选")
        }
        titles.add("推荐")
        binding.viewPager.currentItem = 0
        // Tabs are created from the adapter's page titles here, so titles must already be filled.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun loadData() {
        viewModel.requestData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Guards against a hidden-state change arriving before initView has created the fragment;
        // it is told it is resumed exactly when this one is shown.
        if (::featuredFragment.isInitialized) {
            featuredFragment.setParentResume(!hidden)
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
