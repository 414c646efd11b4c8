/*
 * Shows the user's custom images in a four-column grid and lets them be sent, added or removed.
 * initView builds the adapter with one empty CustomImageBean at index 0 and wires the adapter
 * callbacks. observeViewModel, run from initListener, creates the ChatViewModel, registers three
 * observers and then requests the list. A successful list result rebuilds the adapter list, a
 * successful update result triggers a new list request, and a successful delete result removes the
 * row whose position the confirm dialog stored in selectedPosition. Image taps reach listener only
 * for beans whose state is 1.
 */
package com.by.im

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.by.im.ui.CustomImageManagerActivity
import com.torteren.secondmoveliveproject.adapter.CustomImageAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.CustomImageBean
import com.torteren.secondmoveliveproject.databinding.FragmentCustomImageBinding
import com.torteren.secondmoveliveproject.dialog.ConfirmDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel

class CustomImageFragment : BaseFragment2() {
    private lateinit var binding: FragmentCustomImageBinding



    /**
     * Holds an empty CustomImageBean at index 0 followed by the fetched images, so fetched items
     * start at position 1.
     */
    lateinit var adapter: CustomImageAdapter
    lateinit var vm: ChatViewModel
    lateinit var act: FragmentActivity


    /**
     * Set by the host to receive images picked for sending; while it is null, taps on images do
     * nothing.
     */
    var listener: OnImageSendListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCustomImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initData() {

    }

    override fun initListener() {
        observeViewModel()
    }

    override fun initView() {
        act = requireActivity()
        adapter = CustomImageAdapter(act)
        // Seeded before any data arrives; the list observer re-adds it after each clear so index 0
        // always holds this entry.
        adapter.list.add(CustomImageBean())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(act, 4)
        adapter.setListener(object :CustomImageAdapter.CustomImageListener{
            override fun onAddImage() {
                startActivity(Intent(requireActivity(),CustomImageManagerActivity::class.java))
            }

            override fun onImageClicked(bean: CustomImageBean) {
                if (bean.state==1) {
                    listener?.onSendImage(bean)
                }
            }

            override fun onRemoveImage(bean: CustomImageBean, position: Int) {
                val dialog = ConfirmDialog(act)
                dialog.dialog.show()
                dialog.binding.tvContent.text = "确定删除当前图片？"
                dialog.binding.tvConfirm.setOnClickListener {
                    // Stored here because the delete result arrives later in the observer, which
                    // removes the row at this position.
                    selectedPosition = position

                    vm.showImage(UserSession.getUserInfo(act).data.id,bean.id)
                    dialog.dialog.dismiss()
                }
            }

        })
    }
    /**
     * Written by the remove dialog and read by the delete observer; stays -1 until a removal is
     * confirmed.
     */
    var selectedPosition = -1

    interface OnImageSendListener {
        fun onSendImage(image: CustomImageBean)
    }

    private fun observeViewModel() {
        // The observers below use act as their lifecycle owner, so initView must have set act
        // before this runs.
        vm = ChatViewModel()
        vm.getUpdateData().observe(act) { result ->
            if (result.code==0){
                // A successful update refreshes the grid by requesting the list again.
                vm.getImageList(UserSession.getUserInfo(act).data.id)
            }else{
                ToastUtils.show(result.msg)
            }
        }

        vm.getImageListData().observe(act) { result ->
            if (result.code==0){
                // Clearing and re-adding keeps the empty entry first; with three fetched images
                // the list becomes four items.
                adapter.list.clear()
                adapter.list.add(CustomImageBean())
                adapter.list.addAll(result.data)
                adapter.notifyDataSetChanged()
            }else{
                ToastUtils.show(result.msg)
            }
        }

        // 观察删除图片结果
        vm.getDeleteData().observe(act) { result ->
            if (result.code==0){
                val position = selectedPosition
                adapter.list.removeAt(position)
                adapter.notifyItemRemoved(position)
            }else{
                ToastUtils.show(result.msg)
            }

        }

        // The initial load is requested only after all observers are registered, so its result is
        // received.
        vm.getImageList(UserSession.getUserInfo(act).data.id)
    }
}
