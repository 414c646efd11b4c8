package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.adapter.RankAdapter
import com.torteren.secondmoveliveproject.bean.RankBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.databinding.FragmentRankBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.postForm

/**
 * One page of a leaderboard: "tab" is its period ("1" day, "2" week, "3" month), "type" the board.
 * It loads that board for that period once and lists the users in the server's order, shows the
 * empty state when there are none, and toasts the server's message on an error.
 */
open class RankFragment : Fragment() {

    private lateinit var binding: FragmentRankBinding
    private val adapter = RankAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRankBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.recyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        postForm(BaseNetWorkAllApi.APP_RANK_LIST, mapOf("type" to args.getString("type"), "tab" to args.getString("tab")), {
            val result: ResultBean<List<RankBean>?> = Gson().fromJson(it, object : TypeToken<ResultBean<List<RankBean>?>>() {}.type)
            if (result.code != 0) {
                ToastUtils.showToast(result.msg)
            } else {
                adapter.list.clear()
                adapter.list.addAll(result.data.orEmpty())
                adapter.notifyDataSetChanged()
                binding.stateInclude.stateLayout.visibility = if (adapter.list.isEmpty()) View.VISIBLE else View.GONE
            }
        }) { ToastUtils.showToast(it.message) }
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankFragment().withArgs(tab, type)
    }
}

/** The page of the love board (type "2"). */
class RankLoveFragment : RankFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankLoveFragment().withArgs(tab, type)
    }
}

/** The page of the family board (type "4"). */
class RankFamilyFragment : RankFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankFamilyFragment().withArgs(tab, type)
    }
}

private fun <F : Fragment> F.withArgs(tab: String, type: String): F = apply {
    arguments = Bundle().apply {
        putString("tab", tab)
        putString("type", type)
    }
}
