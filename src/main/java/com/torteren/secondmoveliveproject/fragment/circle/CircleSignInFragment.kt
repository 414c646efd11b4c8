/*
 * Shows a circle's sign-in state from a CircleSignInInfoBean passed in the fragment arguments
 * under "data". showSignInInfo switches between the signed and unsigned layouts, fills in the task
 * label or sign-in time, and shows the reward matching the user's sex. It keeps the bean so that
 * tapping the background opens CircleSignInActivity with it. The view model is created but not
 * otherwise used in this file.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.FragmentCircleSignInBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleSignInFragment : BaseFragment2() {

    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: FragmentCircleSignInBinding
    @JvmField
    val viewCache = mutableMapOf<Int, View>()


    /**
     * Set only by showSignInInfo with a non-null bean; until then the background tap sends a null
     * extra.
     */
    private var signInInfo: CircleSignInInfoBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCircleSignInBinding.inflate(inflater, container, false)
        initViewModel()
        return binding.root
    }

    override fun clearViews() {
        viewCache.clear()
    }

    fun initViewModel() {
        viewModel = CircleViewModel()
    }

    override fun initListener() {
        binding.ivBg.setOnClickListener {
            startActivity(
                Intent(requireActivity(), CircleSignInActivity::class.java)
                    .putExtra("signInData", signInInfo)
            )
        }
    }

    override fun initData() {
        // The cast is to a non-null type, so the "data" argument must be present; a missing value
        // makes the cast throw.
        showSignInInfo(arguments?.get("data") as CircleSignInInfoBean)
    }

    /**
     * A null bean leaves the views and the stored bean unchanged.
     */
    fun showSignInInfo(info: CircleSignInInfoBean?) {
        if (info != null) {
            signInInfo = info
            // isSign equal to 1 selects the signed layout; any other value selects the unsigned
            // one.
            if (info.isSign == 1) {
                binding.layoutSigned.visibility = View.VISIBLE
                binding.layoutUnsigned.visibility = View.GONE
                // Task type 1 and 3 each have their own label, and every other value falls through
                // to the third label.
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
            } else {
                binding.layoutSigned.visibility = View.GONE
                binding.layoutUnsigned.visibility = View.VISIBLE
                // show only the time part of "date time"
                val parts: List<String> = info.updateTime.split(" ")
                // A value such as "day time" splits into two parts and only the second is shown;
                // with no space, or with more than one, the whole string is shown.
                if (parts.size == 2) {
                    binding.tvSignTime.text = parts[1]
                } else {
                    binding.tvSignTime.text = info.updateTime
                }
            }
            // Sex 2 in the stored session shows the woManDia reward; every other value shows
            // manDia.
            if (UserSession.getUserInfo(requireActivity()).data.sex == 2) {
                binding.tvRewardDia.text = info.woManDia.toString()
            } else {
                binding.tvRewardDia.text = info.manDia.toString()
            }
        }
    }

    override fun initView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
