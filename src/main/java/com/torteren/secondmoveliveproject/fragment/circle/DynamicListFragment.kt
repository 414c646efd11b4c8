/*
 * Shows a horizontal strip of user avatars above a paged vertical list of posts, with
 * pull-to-refresh, load-more, likes and a back-to-top button. Results for users and posts come
 * from CircleViewModel, and like results come from DynamicActionViewModel. Each result is observed
 * and fed into one of the two adapters. The page, userPage and pageSize fields are shared between
 * the request methods and the result handlers, which use page to choose between replacing and
 * appending the post list. initView has to run before initListener, because the listener setup
 * uses the post adapter that initView creates.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.adapter.DynamicAdapter
import com.torteren.secondmoveliveproject.adapter.circle.UserAvatarAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.FindDynamicBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.FragmentDynamicListBinding
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.DynamicActionViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicListFragment : BaseFragment2() {

    private lateinit var adapterUser: UserAvatarAdapter
    private lateinit var adapter: DynamicAdapter
    private lateinit var vm: CircleViewModel
    private lateinit var vmDynamic: DynamicActionViewModel

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDynamicListBinding.inflate(inflater, container, false)

        // Stays registered until onDestroyView, so events are received while the view lives.
        EventBus.getDefault().register(this)

        initViewModels()


        return binding.root
    }

    override fun initView() {
        adapterUser = UserAvatarAdapter(requireActivity())
        binding.rvUser.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvUser.adapter = adapterUser

        adapter = DynamicAdapter(requireActivity())
        binding.rvDynamic.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvDynamic.adapter = adapter


    }

    private fun initViewModels() {
        vmDynamic = DynamicActionViewModel()
        vm = CircleViewModel().apply {
            // Observers are bound to this fragment's view, so a recreated view leaves none behind.
            userListResult().observe(viewLifecycleOwner) { onUserListLoaded(it) }
            dynamicListResult().observe(viewLifecycleOwner) { onDynamicListLoaded(it) }
        }
        vmDynamic.likeResult().observe(viewLifecycleOwner) { onLikeResult(it) }
    }

    /**
     * Restarts the post list at page 1 while keeping the current userPage, so a refresh can move
     * the avatar strip forward independently of the posts.
     */
    private fun reloadFirstPage() {
        page = 1
        vm.loadUserList(userPage)
        vm.loadDynamicList(page, pageSize)
    }

    /**
     * On success with data, the avatars are replaced. On success with an empty list, the previous
     * avatars stay on screen. The adapter is notified in every case, including errors.
     */
    private fun onUserListLoaded(bean: WrapperBean) {
        if (bean.code == 0) {
            if ((bean.data as ArrayList<*>).isNotEmpty()) {
                adapterUser.setData(bean.data as ArrayList<*>)
            } else {
                // No more users on this page: the next refresh starts over from the first page
                userPage = 1
            }
        } else {
            ToastUtils.showToast(bean.msg)
        }
        adapterUser.notifyDataSetChanged()
    }

    /**
     * The page field tells a first-page result from a load-more result, so it must still hold the
     * value that was requested when the result arrives.
     */
    private fun onDynamicListLoaded(bean: WrapperBean) {
        if (bean.code == 0) {
            if (page == 1) {
                binding.refreshLayout.finishRefresh()
                adapter.setData(bean.data!! as ArrayList<FindDynamicBean>)
                adapter.notifyDataSetChanged()
            } else {
                // Appended rows start right after the existing ones. For example, with 10 rows
                // shown and 10 new ones, items 10 through 19 are reported as inserted.
                val startPosition = adapter.dataList().size
                adapter.dataList().addAll(bean.data!! as ArrayList<FindDynamicBean>)
                adapter.notifyItemRangeInserted(startPosition, (bean.data as ArrayList<*>).size)
                binding.refreshLayout.finishLoadMore()
            }
            // A full page means there may be more to load
            binding.refreshLayout.setEnableLoadMore((bean.data as ArrayList<*>).size == pageSize)
        } else {
            // Both indicators are stopped because this branch can't tell whether a refresh or a
            // load-more failed.
            binding.refreshLayout.finishRefresh(); binding.refreshLayout.finishLoadMore()
            // Rolls the page back so the next load-more asks for the same page again. For example,
            // a failed page 3 leaves page at 2, and the next load-more requests 3.
            if (page > 1) page--
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * The position comes from the click that started the request, and the row at that index is
     * updated locally instead of being reloaded.
     */
    private fun onLikeResult(bean: WrapperBean) {
        if (bean.code == 0) {
            val likeResult = bean.data as DynamicActionViewModel.DynamicLikeResult
            adapter.dataList()[likeResult.position].dzstate = likeResult.likeState()
            // A like state of 1 adds one to the like count; any other state subtracts one.
            if (likeResult.likeState() == 1) {
                adapter.dataList()[likeResult.position].givenum++
            } else {
                adapter.dataList()[likeResult.position].givenum--
            }
            adapter.notifyItemChanged(likeResult.position)
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    override fun initListener()
    {
        binding.refreshLayout.setOnRefreshListener { onUserRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onDynamicLoadMore(it) }

        adapter.setListener(object : DynamicAdapter.DynamicItemListener {
            override fun onItemClick(position: Int, bean: FindDynamicBean)
            {
                startActivity(Intent(requireActivity(), DynamicDetailsActivity::class.java).
                    putExtra("dongtaiId", bean.id.toString()).
                    putExtra("guizu", bean.medal).
                    putExtra("toushi", bean.toushi).
                    putExtra("isBreaking", bean.isBeckoning)
                )
            }

            // Sends "2" when like is true and "1" otherwise, along with the position, so that
            // onLikeResult can find the row again.
            override fun onLikeClick(position: Int, like: Boolean) {
                vmDynamic.likeDynamic(
                    adapter.dataList()[position].id.toString(),
                    if (like) "2" else "1",
                    position
                )
            }

            override fun onCircleClick(bean: FindDynamicBean) {
                // An isJoin value of 2 opens the circle detail screen, and any other value opens
                // the join screen. Both screens receive the circle id taken from bean.lon.
                if (bean.isJoin == 2) {
                    startActivity(
                        Intent(requireActivity(), CircleDetailActivity::class.java).
                        putExtra("circle_id", bean.lon.toString())
                    )
                } else {
                    startActivity(
                        Intent(requireActivity(), CircleJoinActivity::class.java).
                        putExtra("circle_id", bean.lon.toString())
                    )
                }
            }
        })
        binding.nsView.setOnScrollChangeListener(this::onScrollChanged)
        binding.tvBackToTop.setOnClickListener(this::scrollToTop)
    }

    override fun initData() {
        reloadFirstPage()
    }


    /**
     * pageSize also serves as the full-page test that decides whether load-more stays enabled.
     */
    private lateinit var binding: FragmentDynamicListBinding
    private var userPage = 1
    private var page = 1
    private var pageSize = 10

    /**
     * Each pull-to-refresh requests the next avatar page and the first post page. For example,
     * userPage goes from 1 to 2; if page 2 comes back empty, userPage returns to 1 and the next
     * refresh asks for 2 again.
     */
    private fun onUserRefresh(it: RefreshLayout) {
        userPage++
        reloadFirstPage()
    }

    /**
     * page is raised before the request, and onDynamicListLoaded lowers it again if the request
     * fails.
     */
    private fun onDynamicLoadMore(it: RefreshLayout) {
        page++
        vm.loadDynamicList(page, pageSize)
    }

    private fun onScrollChanged(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The button appears past 500 px and hides below 500 px. At exactly 500 neither branch
        // runs, so the button keeps its current state.
        if (scrollY > 500) {
            if (!binding.tvBackToTop.isShown) {
                binding.tvBackToTop.visibility = View.VISIBLE
            }
        }
        if (scrollY < 500) {
            if (binding.tvBackToTop.isShown) {
                binding.tvBackToTop.visibility = View.GONE
            }
        }
    }

    /**
     * Requires the parent fragment to be a DynamicParentFragment; otherwise the cast throws.
     */
    private fun scrollToTop(view: View) {
        binding.nsView.scrollTo(0, 0)
        (requireParentFragment() as DynamicParentFragment).onBackToTop()
    }

    /**
     * Runs on the main thread so that the adapter can be changed and notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: DynamicEvent) {
        // Only the first row whose id matches is removed; the loop stops there, so the index shift
        // from removeAt never affects the loop.
        if (message.isDel) {
            for (i in 0 until adapter.dataList().size) {
                if (adapter.dataList()[i].id == message.bean.id) {
                    adapter.dataList().removeAt(i)
                    adapter.notifyItemRemoved(i)
                    break
                }
            }
        } else {
            for (i in 0 until adapter.dataList().size) {
                val bean = adapter.dataList()[i]
                if (bean.id == message.bean.id) {
                    // Only the comment count, like state and like count are copied. The row is
                    // notified with the "refresh" payload, so the adapter can update just part of
                    // the row.
                    bean.commentnum = message.bean.commentnum
                    bean.dzstate = message.bean.dzstate
                    bean.givenum = message.bean.givenum
                    adapter.notifyItemChanged(i, "refresh")
                    break
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
        // Unregisters in the view teardown that matches the registration in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Cleared by clearViews when the view is destroyed, so cached views don't outlive the binding
     * they came from.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()


}
