/*
 * Hosts two LinkmanFragment pages, type 1 and type 2, in a ViewPager2 with swiping turned off, so
 * the tv1 and tv2 buttons are the only way to switch. A click highlights its own button, resets
 * the other one's background and moves the pager to that button's index. The adapter hands back
 * the page instances built in initView.
 */
package com.torteren.secondmoveliveproject.fragment.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.FragmentTabHostBinding

class TabHostFragment : BaseFragment2() {
    private lateinit var binding: FragmentTabHostBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTabHostBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun initListener() {
        binding.tv1.setOnClickListener {
            binding.tv1.setBackgroundResource(R.drawable.shape_btn_purple)
            binding.tv2.setBackgroundResource(R.drawable.shape_round_white12)
            // Index 0 is the type 1 page, added first in initView.
            binding.viewPager.setCurrentItem(0)
        }
        binding.tv2.setOnClickListener {
            binding.tv2.setBackgroundResource(R.drawable.shape_btn_purple)
            binding.tv1.setBackgroundResource(R.drawable.shape_round_white12)
            binding.viewPager.setCurrentItem(1)

        }
    }

    override fun initView() {
        val chat = LinkmanFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 1)
            }
        }
        val linkman = LinkmanFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 2)
            }
        }
        // Emptying the list first stops a repeated initView from piling up pages, so positions 0
        // and 1 stay tied to tv1 and tv2.
        fragments.clear()
        fragments.add(chat)
        fragments.add(linkman)
        binding.viewPager.isUserInputEnabled = false // 设置不可以滑动
        binding.viewPager.adapter =
            TabPagerAdapter(requireActivity(), fragments) //ViewPager2适配器
        // Equal to the page count, so both pages stay created and each list keeps its loaded rows
        // while the other is shown.
        binding.viewPager.offscreenPageLimit = fragments.size
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    val viewCache = mutableMapOf<Int, View>()

    private val fragments = ArrayList<Fragment>()

    /**
     * Built on the host activity, so it uses that activity's fragment manager. createFragment
     * returns the instance at that position in the given list instead of making a new one.
     */
    class TabPagerAdapter(fm: FragmentActivity, private val list: ArrayList<Fragment>) :
        FragmentStateAdapter(fm) {
        override fun createFragment(position: Int): Fragment {
            return list[position]
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }
}
