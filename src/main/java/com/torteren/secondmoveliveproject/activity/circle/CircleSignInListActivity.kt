/*
 * Shows one circle's sign-in screen: a ViewPager holding a sign-in or statistics fragment, and a
 * paged, pull-to-refresh list of the circle's posts filtered by one trends label. The circle
 * arrives as the "data" intent extra; initData asks Circle2ViewModel for sign-in info and
 * CircleViewModel for the first page of posts. Every response comes back through a LiveData
 * observer registered in initViewModel, and those observers touch the list adapter. The adapter is
 * created in initListener, so onCreate must call it before initData sends any request. The fields
 * page and selectedPosition carry state from the click and refresh listeners to the response
 * observers.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleDynamicAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.SignInBinding
import com.torteren.secondmoveliveproject.dialog.ChoiceDialog
import com.torteren.secondmoveliveproject.fragment.circle.CircleSignInFragment
import com.torteren.secondmoveliveproject.fragment.circle.CircleStatsFragment
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.Circle2ViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleSignInListActivity: BaseActivityNew() {

    private lateinit var binding : SignInBinding
    private lateinit var viewModel: CircleViewModel
    private lateinit var circle2ViewModel: Circle2ViewModel
    private lateinit var adapter : CircleDynamicAdapter
    /**
     * Set only in initData from the intent extra; loadDynamics dereferences it with !!, so it
     * throws if that extra was absent.
     */
    private var circleBean : CircleBean? = null

    /**
     * One-based page number sent with each list request; the observer replaces the list when it is
     * 1 and appends otherwise.
     */
    private var page = 1
    /**
     * Also the full-page test: a reply with exactly 10 items keeps load-more enabled, while 7
     * items disables it.
     */
    private val pageSize = 10
    /**
     * Row whose like button was last tapped; the like and unlike observers update this index, so
     * it must be set before the request goes out.
     */
    private var selectedPosition = -1
    /**
     * At most one of these two fragments is created per pass through showSignInInfo, chosen by the
     * circle's role.
     */
    private var circleSignInFragment : CircleSignInFragment? = null
    private var circleStatsFragment : CircleStatsFragment? = null

    /**
     * Backing list read directly by SignInPagerAdapter for both item and count.
     */
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        // The observers registered here use the adapter, which initListener creates; initData
        // sends the first requests after both have run.
        initViewModel()
        initListener()
        initView()
        initData()

    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        circle2ViewModel = Circle2ViewModel()

        viewModel.dynamicListLiveData().observe(this) {
            // Ends both the refresh and load-more spinners whichever one started the request, on
            // success and on error alike.
            hideLoading()
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code == 0) {
                if (page == 1){
                    adapter.setDataList(it.data)
                }else{
                    adapter.getDataList().addAll(it.data)
                }
                adapter.notifyDataSetChanged()
                // Load-more stays on only for a full page, because a shorter page means the server
                // has no further items.
                if (it.data.size == pageSize){
                    binding.refreshLayout.setEnableLoadMore(true)
                }else{
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            } else {
                // On error load-more is switched off until a later successful refresh turns it
                // back on.
                binding.refreshLayout.setEnableLoadMore(false)
                ToastUtils.showToast(it.msg)
            }
        }
        viewModel.likeLiveData().observe(this) {
            if (it.code == 0) {
                // The server's reply data is read as an Int for the new action state, and the
                // local like count is bumped without reloading the list.
                adapter.getDataList()[selectedPosition].action = it.data.toString().toInt()
                adapter.getDataList()[selectedPosition].laudCount++
                adapter.notifyItemChanged(selectedPosition)
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        viewModel.unlikeLiveData().observe(this) {
            if (it.code == 0) {
                adapter.getDataList()[selectedPosition].action = 0
                adapter.getDataList()[selectedPosition].laudCount--
                adapter.notifyItemChanged(selectedPosition)
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        // Fires after delete, top or essence changes; the list is reloaded from page 1 so server
        // ordering and removals show up.
        viewModel.dynamicChangedLiveData().observe(this) {
            if (it.code == 0) {
                page = 1
                loadDynamics()
            } else {
                ToastUtils.showToast(it.msg)
            }
        }

        // Only successful replies are handled; an error leaves the pager unchanged and shows no
        // toast.
        circle2ViewModel.signInInfoLiveData().observe(this){
            if (it.code == 0){
                showSignInInfo(it.data as CircleSignInInfoBean)
            }
        }
    }

    private fun initListener() {

        binding.ivBack.setOnClickListener {
            finish()
        }

        // Pull-to-refresh restarts paging at page 1, so the observer replaces the list instead of
        // appending.
        binding.refreshLayout.setOnRefreshListener {
            page = 1
            loadDynamics()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Advanced before the request; an error reply does not step it back.
            page ++
            loadDynamics()
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Only two indicator images exist, so any page other than 0 lights the second one.
                if (position == 0) {
                    binding.ivIndicatorFirst.setImageResource(R.drawable.circle_shape_indicator_select)
                    binding.ivIndicatorSecond.setImageResource(R.drawable.circle_shape_indicator)
                } else {
                    binding.ivIndicatorFirst.setImageResource(R.drawable.circle_shape_indicator)
                    binding.ivIndicatorSecond.setImageResource(R.drawable.circle_shape_indicator_select)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        adapter = CircleDynamicAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.setOnActionListener(object : CircleDynamicAdapter.CircleDynamicActionListener{
            override fun onLikeClick(position: Int, isLike: Boolean) {
                // Stored first so the like or unlike observer knows which row the reply belongs
                // to.
                selectedPosition = position
                if (isLike){
                    viewModel.likeDynamic(adapter.getDataList()[position].id.toString(), UserSession.getUserInfo(this@CircleSignInListActivity).data.id.toString(),1)
                }else{
                    viewModel.unlikeDynamic(adapter.getDataList()[position].id.toString(), UserSession.getUserInfo(this@CircleSignInListActivity).data.id.toString(),1)
                }
            }

            override fun onMoreClick(position: Int,bean : CircleDynamicBean) {
                val choiceDialog = ChoiceDialog(this@CircleSignInListActivity)
                // The dialog offers only the delete choice; onChoiceSelected matches choices by
                // their exact string text.
                choiceDialog.binding.tvTitle.text = "更多"
                val list = ArrayList<String>()
                list.add("删除")
                choiceDialog.setData(list)
                choiceDialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener{
                    override fun onChoiceSelected(choice: String) {
                        when(choice){
                            "删除" -> {
                                viewModel.deleteDynamic(bean.id.toString(), UserSession.getUserInfo(this@CircleSignInListActivity).data.id.toString())
                            }
                            "置顶", "取消置顶" -> {
                                // Toggle: a current isTop of 2 sends 1, and any other value sends
                                // 2; the essence branch below toggles isEssence the same way.
                                viewModel.setDynamicTop(bean.id.toString(), UserSession.getUserInfo(this@CircleSignInListActivity).data.id.toString(),if (bean.isTop != 2) 2 else 1)
                            }
                            "精华", "取消精华" -> {
                                viewModel.setDynamicEssence(bean.id.toString(), UserSession.getUserInfo(this@CircleSignInListActivity).data.id.toString(),if (bean.isEssence != 2) 2 else 1)
                            }
                        }
                    }

                })
                choiceDialog.dialog.show()
            }

            override fun onItemClick(position: Int, bean: CircleDynamicBean) {

            }

        })
    }

    private fun initData() {

        (intent.getSerializableExtra("data") as CircleBean?)?.let {
            circleBean = it
            val map = HashMap<String, Any>()
            map["userId"] = getUserData().id
            map["groupId"] = it.id
            circle2ViewModel.getSignInInfo(map)
        }

        loadDynamics()
    }

    private fun loadDynamics(){
        // Request for the current page, filtered to posts carrying the fixed trends label.
        val map = HashMap<String, Any>()
        map["userId"] = UserSession.getUserInfo(this).data.id
        map["groupId"] = circleBean!!.id
        map["trendsLabel"] = "签到"
        map["page"] = page
        map["pageSize"] = pageSize
        viewModel.getDynamicList(map)
    }

    private fun initView() {

    }

    /**
     * 填充签到
     */
    private fun showSignInInfo(data: CircleSignInInfoBean){
        // When both fragments already exist they are refreshed in place; otherwise a new fragment
        // and a new pager adapter are built.
        if (circleSignInFragment != null && circleStatsFragment != null){
            circleSignInFragment?.showSignInInfo(data)
            circleStatsFragment?.showStats(data)
        }else{

            val bundle = Bundle()
            bundle.putSerializable("data",data)

            // Role 2 gets the statistics fragment; every other role, including a null circle, gets
            // the sign-in fragment.
            if (circleBean?.role == 2){
                circleStatsFragment = CircleStatsFragment().also {
                    it.arguments = bundle
                    fragments.add(it)
                }
            }else{
                circleSignInFragment = CircleSignInFragment().also {
                    it.arguments = bundle
                    fragments.add(it)
                }
            }

            binding.viewPager.adapter = SignInPagerAdapter(supportFragmentManager)
            // Setting the limit to the fragment count keeps every page alive, so the fragments are
            // not destroyed while off screen.
            binding.viewPager.offscreenPageLimit = fragments.size
        }

    }

    /**
     * The nullable manager is forced non-null with !!, which throws if null is passed.
     */
    inner class SignInPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size

        }
    }
}
