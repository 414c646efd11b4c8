/*
 * Hosts a tab strip over a ViewPager whose pages are a DynamicTabFragment and, only when the
 * signed-in user's sex field equals 1, a VideoListFragment. initView fills fragments and titles
 * under the same condition, so the two lists stay the same length and getPageTitle indexes line up
 * with getItem. The CircleViewModel is created in onCreateView, and requestData relies on it
 * having been set. Visibility changes of this fragment are passed on to the video list so it can
 * track whether its parent is shown.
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
import com.torteren.secondmoveliveproject.databinding.FragmentFeedTabBinding
import com.torteren.secondmoveliveproject.fragment.video.VideoListFragment
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

/**
 * 动态与视频Tab页Fragment
 */
class FeedTabFragment : BaseFragment2(){

    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: FragmentFeedTabBinding
    private var videoFragment : VideoListFragment? = null
    val viewCache = mutableMapOf<Int, View>()

    private val titles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        binding = FragmentFeedTabBinding.inflate(inflater,container,false)

        applyStatusBarPadding(binding.llTab)

        initViewModel()
        return binding.root
    }

    fun initViewModel(){
        viewModel = CircleViewModel()
    }

    override fun initListener() {
        binding.btnSearch.setOnClickListener(this::openSearch)
    }

    private fun openSearch(v: View){
        startActivity(Intent(requireActivity(),CircleSearchActivity::class.java))
    }

    override fun initData() {
        requestData()
    }

    override fun initView() {
        videoFragment = VideoListFragment()
        fragments = ArrayList()
        fragments.add(DynamicTabFragment())
        // The page count depends on the session: sex 1 gives two pages, and any other value gives
        // only the dynamic page.
        if (UserSession.getUserInfo(requireActivity()).data.sex == 1){
            fragments.add(videoFragment!!)
        }
        binding.viewPager.setNoScroll(true)
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)
        binding.viewPager.offscreenPageLimit = fragments.size

        // Titles are added after the adapter is set but before setupWithViewPager, which reads
        // them through getPageTitle.
        titles.add("动态")
        if (UserSession.getUserInfo(requireActivity()).data.sex == 1){
            titles.add("视频")
        }


        binding.viewPager.currentItem = 0

        binding.tabLayout.setupWithViewPager(binding.viewPager)

    }

    /**
     * 请求数据
     */
    private fun requestData(){
        // Uses the lateinit viewModel; calling this before initViewModel has run would throw
        // UninitializedPropertyAccessException.
        viewModel.loadData()
    }

    inner class TabPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
        override fun getCount(): Int {
            return fragments.size
        }
        override fun getPageTitle(position: Int): CharSequence{
            return titles[position]
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes false when this fragment becomes hidden and true when it is shown again.
        videoFragment?.setParentResumed(!hidden)
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
