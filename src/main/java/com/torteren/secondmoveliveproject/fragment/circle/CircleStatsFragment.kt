/*
 * Displays circle statistics from a CircleSignInInfoBean passed in the fragment arguments under
 * "data". showStats fills in the task label and the visit, sign-in, online and remaining-diamond
 * counts, shows the reward matching the user's sex, and sets a progress bar for the diamonds. The
 * view model is created in onCreateView but is not otherwise used here, and the listener and view
 * setup methods are empty.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.FragmentCircleStatsBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleStatsFragment : BaseFragment2() {

    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: FragmentCircleStatsBinding
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    private var signInInfo: CircleSignInInfoBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCircleStatsBinding.inflate(inflater, container, false)
        initViewModel()
        return binding.root;
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun initListener() {
    }

    fun initViewModel() {
        viewModel = CircleViewModel()
    }

    override fun initData() {
        // The non-null cast requires the "data" argument; if it is missing the cast throws before
        // showStats runs.
        showStats(arguments?.get("data") as CircleSignInInfoBean)
    }

    /**
     * Nothing is shown for a null bean; otherwise the bean is kept and every stat view is filled
     * from it.
     */
    fun showStats(info: CircleSignInInfoBean?) {
        if (info != null) {
            signInInfo = info
            // Task type 1 and 3 have their own labels; any other value gets the third label.
            binding.tvTask.text = when (info.taskType) {
                1 -> {
                    "发布图文帖子"
                }
                3 -> {
                    "发布语音帖子"
                }
                else -> {
                    "发布视频帖子"
                }
            }
            binding.tvVisitNum.text = info.visitNum.toString()
            binding.tvSigninNum.text = info.signinNum.toString()
            binding.tvOnlineNum.text = info.onlineNum.toString()
            binding.tvSurplusDia.text = info.surplusDia.toString()
            // Sex 2 in the stored session picks woManDia; every other value picks manDia.
            if (UserSession.getUserInfo(requireActivity()).data.sex == 2) {
                binding.tvRewardDia.text = info.woManDia.toString()
            } else {
                binding.tvRewardDia.text = info.manDia.toString()
            }
            // The bar's total is remaining plus received diamonds and its progress is the
            // remaining part, e.g. 30 remaining and 70 received fills 30 of 100.
            binding.progressDia.max = info.surplusDia + info.receiveDia
            binding.progressDia.progress = info.surplusDia
        }
    }

    override fun initView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
