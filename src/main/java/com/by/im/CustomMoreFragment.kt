/*
 * Shows a four-column grid of action entries and reports taps to the host through listener.
 * initView reads "is_single" and "is_show_circle" from the arguments. Single mode lists two
 * entries, plus a third when the circle flag is set; otherwise five entries are listed. Every tap
 * passes the adapter position to onOperate, not the bean's third constructor value.
 */
package com.by.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.by.im.adapter.CustomMoreAdapter
import com.laaydj.zxp.R
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.CustomMoreBean
import com.torteren.secondmoveliveproject.databinding.FragmentCustomMoreBinding

class CustomMoreFragment : BaseFragment2() {
    private lateinit var binding: FragmentCustomMoreBinding


    lateinit var act: FragmentActivity
    lateinit var adapter: CustomMoreAdapter
    /**
     * Read from the "is_single" argument; it picks which set of entries is built.
     */
    var isSingle = false
    /**
     * Only matters in single mode, where it adds a third entry.
     */
    var showCircle = false
    var listener: OnOperateListener? = null
    private var selectedPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCustomMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun initView() {
        arguments?.getBoolean("is_single", false)?.let {
            isSingle = it
        }
        arguments?.getBoolean("is_show_circle", false)?.let {
            showCircle = it
        }
        act = requireActivity()
        adapter = CustomMoreAdapter(act)
        // In single mode the entries carry values 5, 6 and 7, yet taps report positions 0 to 2.
        if (isSingle) {
            adapter.list.add(CustomMoreBean("拍照交换", R.drawable.ic_custom_6, 5))
            adapter.list.add(CustomMoreBean("现拍", R.drawable.ic_custom_7, 6))

            if (showCircle) {
                adapter.list.add(CustomMoreBean("发送小圈", R.drawable.ic_custom_8, 7))
            }
        } else {
            // Here positions and third values differ from the second entry on; for example, the
            // entry with value 3 sits at position 1.
            adapter.list.add(CustomMoreBean("圈子", R.drawable.ic_custom_3, 0))
            adapter.list.add(CustomMoreBean("表情", R.drawable.ic_custom_2, 3))
            adapter.list.add(CustomMoreBean("红包", R.drawable.ic_custom_4, 1))
            adapter.list.add(CustomMoreBean("图片", R.drawable.ic_custom_1, 2))
            adapter.list.add(CustomMoreBean("大冒险", R.drawable.ic_custom_5, 4))
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(act, 4)
        adapter.listener = object : CustomMoreAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Every branch forwards position unchanged, so a tap on the fourth entry calls
                // onOperate(3) whatever bean is there.
                when (position) {
                    0 -> {
                        listener?.onOperate(0)
                    }

                    1 -> {
                        listener?.onOperate(1)
                    }

                    2 -> {
                        listener?.onOperate(2)
                    }

                    3 -> {
                        listener?.onOperate(3)
                    }

                    else -> {
                        listener?.onOperate(position)
                    }

                }
            }


        }
    }
    companion object {

    }

    interface OnOperateListener {
        fun onOperate(type: Int)
    }
}
