/*
 * Shows three pages of DRDynamicNewFragment in a ViewPager2, each given a "type" string argument
 * of "1", "2" or "3", and switches between them only through three tab buttons. initView builds
 * the fragment list that TabFragmentAdapter reads, so the list must be filled before the adapter
 * is attached. Each tab click moves the pager without animation and then repaints the tab
 * backgrounds so that only the clicked tab is purple. onCreateView must run first, because every
 * other method reads the lateinit binding.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.FragmentDynamicTabBinding
import com.torteren.secondmoveliveproject.utils.StatusBarUtils

class DynamicTabFragment : BaseFragment2() {

    lateinit var binding: FragmentDynamicTabBinding
    val viewCache = mutableMapOf<Int, View>()



    val fragments = ArrayList<Fragment>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDynamicTabBinding.inflate(inflater,container,false)

        // Pushes the content below the status bar plus 50dp; with a 72px status bar and a density
        // of 3, the top padding becomes 72 + 150 = 222px.
        binding.contentLayout.setPadding(
            binding.contentLayout.paddingLeft,
            StatusBarUtils.getStatusBarHeight(requireActivity()) + com.blankj.utilcode.util.SizeUtils.dp2px(50f),
            binding.contentLayout.paddingRight,
            binding.contentLayout.paddingBottom
        )

        return binding.root
    }

    override fun initListener() {
        binding.tabFirst.setOnClickListener(this::selectFirstTab)
        binding.tabSecond.setOnClickListener(this::selectSecondTab)
        binding.tabThird.setOnClickListener(this::selectThirdTab)
    }

    private fun selectFirstTab(view: View) {
        binding.viewPager2.setCurrentItem(0,false);
        highlightTab(view)
    }

    private fun selectSecondTab(view: View) {
        binding.viewPager2.setCurrentItem(1,false);
        highlightTab(view)
    }

    private fun selectThirdTab(view: View) {
        binding.viewPager2.setCurrentItem(2,false);
        highlightTab(view)
    }

    /**
     * All three tabs are reset to white before the clicked one is painted purple, so the previous
     * selection is cleared whichever tab was active.
     */
    private fun highlightTab(view: View) {
        binding.tabFirst.setBackgroundResource(R.drawable.shape_round_white12)
        binding.tabSecond.setBackgroundResource(R.drawable.shape_round_white12)
        binding.tabThird.setBackgroundResource(R.drawable.shape_round_white12)

        view.setBackgroundResource(R.drawable.shape_btn_purple)
    }


    override fun initData() {

    }

    override fun initView() {
        // Swiping is turned off, so pages change only through the tab click handlers.
        binding.viewPager2.isUserInputEnabled = false

        val tabFragmentAll = DRDynamicNewFragment()
        val tabFragmentImportant = DRDynamicNewFragment()
        val tabFragmentNew = DRDynamicNewFragment()
        val allArgs = Bundle()
        allArgs.putString("type","1")
        tabFragmentAll.arguments = allArgs

        val importantArgs = Bundle()
        importantArgs.putString("type","2")
        tabFragmentImportant.arguments = importantArgs

        val newArgs = Bundle()
        newArgs.putString("type","3")
        tabFragmentNew.arguments = newArgs
        fragments.add(tabFragmentAll)
        fragments.add(tabFragmentImportant)
        fragments.add(tabFragmentNew)

        binding.viewPager2.adapter = TabFragmentAdapter(childFragmentManager, lifecycle)
        // A limit equal to the three pages keeps every page attached once it is created, rather
        // than rebuilding it on each switch.
        binding.viewPager2.offscreenPageLimit = fragments.size
    }



    inner class TabFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle):
        FragmentStateAdapter(fragmentManager, lifecycle){
        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Returns the prebuilt instance for the position rather than a new one, so each page keeps
         * the arguments set in initView.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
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
