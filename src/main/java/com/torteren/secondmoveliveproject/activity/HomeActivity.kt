/*
 * Builds the home screen as a tab strip over a ViewPager2 whose pages all come from the pages
 * list. The adapter and the TabLayoutMediator both index that list by position, so the list order
 * is the tab order, and adding or removing an entry changes the page count and the labels
 * together. Each page's fragment is made by its entry's factory lambda only when the pager asks
 * for that position.
 */
package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.ActivityHomeBinding

/**
 * The home screen: one tab per top-level page, each page a fragment.
 */
class HomeActivity : BaseActivityNew() {

    /**
     * Each lambda must return a new fragment on every call, because FragmentStateAdapter calls
     * createFragment again whenever it needs a fresh fragment for that position. The string of
     * each pair is used as the tab label just as written.
     */
    private val pages: List<Pair<String, () -> Fragment>> = listOf(
        "视频" to { com.torteren.secondmoveliveproject.fragment.video.SingleVideoFragment().apply { userVisibleHint = true } }, // plays only with this hint; the pager resumes only the shown tab
        "社区" to { com.torteren.secondmoveliveproject.fragment.CommunityTabFragment() },
        "动态" to { com.torteren.secondmoveliveproject.fragment.FeedTabFragment() },
        "推荐圈子" to { com.torteren.secondmoveliveproject.fragment.circle.CircleRecommendFragment() },
        "加入的圈" to { com.torteren.secondmoveliveproject.fragment.circle.CircleJoinFragment() },
        "我的圈子" to { com.torteren.secondmoveliveproject.fragment.circle.CircleGridFragment() },
        "圈子动态" to { com.torteren.secondmoveliveproject.fragment.circle.CircleFeedFragment() },
        "已加入" to { com.torteren.secondmoveliveproject.fragment.circle.CircleJoinedFragment() },
        "我创建的" to { com.torteren.secondmoveliveproject.fragment.circle.CircleOwnedFragment() },
        "圈子" to { com.torteren.secondmoveliveproject.fragment.circle.DynamicParentFragment() },
        "附近" to { com.torteren.secondmoveliveproject.fragment.NearbyPeopleFragment2() },
        "消息" to { com.torteren.secondmoveliveproject.fragment.tab.TabHostFragment() },
        "榜单" to { com.torteren.secondmoveliveproject.fragment.RankDtaeFragment.newInstance("", "1") },
        "用户" to { nearbyPeople(1) },
        "招呼" to { nearbyPeople(4) }, // list type 4 shows the greeting bar
    )

    /**
     * The "用户" and "招呼" tabs share this fragment class and differ only in the "list_type" int in
     * the arguments Bundle, 1 or 4.
     */
    private fun nearbyPeople(listType: Int) = com.torteren.secondmoveliveproject.fragment.NearbyPeopleFragment().apply {
        arguments = Bundle().apply { putInt("list_type", listType) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated and set as the content before any of its views is configured.
        val binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Swiping is turned off, so pages change only when a tab is tapped.
        binding.viewPager.isUserInputEnabled = false
        // Passing the activity ties the lifecycle of every page fragment to this activity.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            // The position runs from 0 to pages.size - 1, so indexing the list cannot go out of
            // range here.
            override fun createFragment(position: Int) = pages[position].second()
        }
        // attach() runs after the adapter is set, because TabLayoutMediator needs the pager to
        // have an adapter when it attaches.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = pages[position].first
        }.attach()
    }
}
