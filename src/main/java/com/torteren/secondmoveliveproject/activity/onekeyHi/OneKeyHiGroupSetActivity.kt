/*
 * Runs a three-step picker in which the user chooses one text item, then one voice item, then one
 * image item, each shown in its own list. The `step` field (0, 1 or 2) decides which list is
 * visible, which list type refreshList asks the view model for, and which adapter the listResult
 * observer fills. onResume and step changes trigger loads, and the observer writes the result into
 * the adapter of the step that is current when it arrives. On the last step, goNext builds a
 * comma-joined id string from the three adapters' selections and submits it, and a successful
 * saveResult closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.onekeyhi.ImageAdapter
import com.torteren.secondmoveliveproject.adapter.onekeyhi.OneKeyHiAdapter
import com.torteren.secondmoveliveproject.adapter.onekeyhi.TextAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.ActivityOneKeyHiGroupSetBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.OneKeyHiViewModel

/**
 * 一键打招呼设置文字/声音/图片
 * */
class OneKeyHiGroupSetActivity : BaseActivityNew() {

    /**
     * Built directly in initViewModel, and both of its result streams are observed with this
     * activity as the lifecycle owner.
     */
    private lateinit var viewmodel: OneKeyHiViewModel
    private lateinit var binding: ActivityOneKeyHiGroupSetBinding
    private lateinit var textAdapter: TextAdapter
    private lateinit var voiceAdapter: OneKeyHiAdapter
    private lateinit var imageAdapter: ImageAdapter

    /**
     * Current step of the picker: 0 for text, 1 for voice, 2 for image. Only goBack and goNext
     * change it, and updateUi, refreshList, the edit button and the list observer all branch on
     * it.
     */
    private var step = 0

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOneKeyHiGroupSetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.layoutTitle)

        // The observers registered here only deliver once the activity is started, so initView has
        // already assigned the lateinit adapters by the time they run.
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewmodel = OneKeyHiViewModel()
        // A response is applied to the step that is current when it arrives. With code 0 it
        // replaces that adapter's list and shows the list only if it is non-empty. Any other code
        // only shows a toast.
        viewmodel.listResult.observe(this) {
            if (it.code == 0) {
                if (step == 0) {
                    textAdapter.list.clear()
                    textAdapter.list.addAll(it.data)
                    textAdapter.notifyDataSetChanged()
                    binding.rvText.visibility = if (it.data.isEmpty()) View.GONE else View.VISIBLE
                } else if (step == 1) {
                    voiceAdapter.list.clear()
                    voiceAdapter.list.addAll(it.data)
                    voiceAdapter.notifyDataSetChanged()
                    binding.rvVoice.visibility = if (it.data.isEmpty()) View.GONE else View.VISIBLE
                } else if (step == 2) {
                    imageAdapter.list.clear()
                    imageAdapter.list.addAll(it.data)
                    imageAdapter.notifyDataSetChanged()
                    binding.rvImage.visibility = if (it.data.isEmpty()) View.GONE else View.VISIBLE
                }
                // The empty layout follows the size of the latest list, whichever step it belongs
                // to.
                if (it.data.isEmpty()) {
                    binding.layoutEmpty.visibility = View.VISIBLE
                } else {
                    binding.layoutEmpty.visibility = View.GONE
                }
            } else {
                ToastUtils.showToast(it.msg)
            }
        }

        // The message is shown as a toast on failure and on success alike. Only code 0 closes the
        // screen.
        viewmodel.saveResult.observe(this) {
            if (it.code == 0) {
                finish()
            }
            ToastUtils.showToast(it.msg)
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvPrevious.setOnClickListener {
            goBack()
        }
        binding.tvNext.setOnClickListener {
            goNext(true)
        }
        binding.tvSkip.setOnClickListener {
            goNext(false)
        }
        binding.tvEdit.setOnClickListener {
            val intent = Intent(this, OneKeyHiEditActivity::class.java)
            // Each step maps to the same menu index, so the editor opens on the tab matching the
            // current list. Any other step value falls through to 2.
            val menu = if (step == 0) {
                0
            } else if (step == 1) {
                1
            } else {
                2
            }
            intent.putExtra("select_menu", menu)
            startActivity(intent)
        }
    }

    private fun initView() {
        textAdapter = TextAdapter(true)
        voiceAdapter = OneKeyHiAdapter(true)
        imageAdapter = ImageAdapter(true)

        binding.rvText.adapter = textAdapter
        binding.rvText.layoutManager = LinearLayoutManager(this)
        binding.rvVoice.adapter = voiceAdapter
        binding.rvVoice.layoutManager = LinearLayoutManager(this)
        binding.rvImage.adapter = imageAdapter
        // Images use a three-column grid, while text and voice use vertical lists.
        binding.rvImage.layoutManager = GridLayoutManager(this, 3)
    }

    private fun initData() {
    }

    /**
     * Reloads the current step each time the screen returns to the foreground, so items changed in
     * the editor show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * On the first step this closes the screen. Otherwise it moves one step back. Adapter
     * selections are left as they are, so earlier choices survive going back and forth.
     */
    private fun goBack() {
        if (step == 0) {
            finish()
            return
        }
        if (step == 1) {
            step = 0
        } else if (step == 2) {
            step = 1
        }
        updateUi()
    }

    /**
     * Next passes true, so the current adapter must have a selection (a selectedPosition other
     * than -1). Skip passes false and moves on without one. On step 2 it submits instead of
     * advancing, so updateUi is not reached.
     */
    private fun goNext(checkSelect: Boolean) {
        if (step == 0) {
            if (checkSelect) {
                if (textAdapter.selectedPosition == -1) {
                    ToastUtils.showToast("请选择内容")
                    return
                }
            }
            step = 1
        } else if (step == 1) {
            if (checkSelect) {
                if (voiceAdapter.selectedPosition == -1) {
                    ToastUtils.showToast("请选择内容")
                    return
                }
            }
            step = 2
        } else if (step == 2) {
            if (checkSelect) {
                if (imageAdapter.selectedPosition == -1) {
                    ToastUtils.showToast("请选择内容")
                    return
                }
            }
            submitSelection()
            return
        }
        updateUi()
    }

    /**
     * Resets all three icons, the button label and the list visibility, then highlights only the
     * current step. A request is made only when that step's adapter is empty. For example, going
     * back from step 1 to step 0 after text has loaded reuses the cached text list.
     */
    private fun updateUi() {
        binding.layoutEmpty.visibility = View.GONE
        binding.ivText.setImageResource(R.drawable.ic_one_key_group_set_text)
        binding.ivVoice.setImageResource(R.drawable.ic_one_key_group_set_voice)
        binding.ivImage.setImageResource(R.drawable.ic_one_key_group_set_image)
        binding.tvNext.text = "下一步"
        binding.rvText.visibility = View.GONE
        binding.rvVoice.visibility = View.GONE
        binding.rvImage.visibility = View.GONE

        if (step == 0) {
            binding.ivText.setImageResource(R.drawable.ic_one_key_group_set_text_select)
            binding.rvText.visibility = View.VISIBLE
            if (textAdapter.list.isNotEmpty()) {
                return
            }
        } else if (step == 1) {
            binding.ivVoice.setImageResource(R.drawable.ic_one_key_group_set_voice_select)
            binding.rvVoice.visibility = View.VISIBLE
            if (voiceAdapter.list.isNotEmpty()) {
                return
            }
        } else if (step == 2) {
            binding.ivImage.setImageResource(R.drawable.ic_one_key_group_set_image_select)
            binding.tvNext.text = "完成"
            binding.rvImage.visibility = View.VISIBLE
            if (imageAdapter.list.isNotEmpty()) {
                return
            }
        }
        // Reached only when the current step's adapter list is empty.
        refreshList()
    }

    /**
     * 获取数据
     * */
    private fun refreshList() {
        val params = HashMap<String, Any>()
        params["userId"] = UserSession.getUserInfo(this).data.id
        // The list type is the step plus one: 0 gives 1, 1 gives 2, and any other value gives 3.
        params["oneChatType"] = if (step == 0) {
            1
        } else if (step == 1) {
            2
        } else {
            3
        }
        viewmodel.loadList(params)
    }

    private fun submitSelection() {
        // Collects the selected item id of each step. Skipped steps add nothing. For example, text
        // id 5 plus image id 9 builds "5,9,", and the trailing comma is cut to "5,9". A selection
        // past the end of a list reloaded shorter adds nothing either.
        var selectIds = ""
        if (textAdapter.selectedPosition in textAdapter.list.indices) {
            val item = textAdapter.list[textAdapter.selectedPosition]
            selectIds += item.id.toString() + ","
        }
        if (voiceAdapter.selectedPosition in voiceAdapter.list.indices) {
            val item = voiceAdapter.list[voiceAdapter.selectedPosition]
            selectIds += item.id.toString() + ","
        }
        if (imageAdapter.selectedPosition in imageAdapter.list.indices) {
            val item = imageAdapter.list[imageAdapter.selectedPosition]
            selectIds += item.id.toString() + ","
        }
        if (selectIds.isEmpty()) {
            ToastUtils.showToast("请选择搭讪组合")
            return
        } else {
            selectIds = selectIds.substring(0, selectIds.length - 1)
        }

        // Sends the user's id together with the joined ids. The outcome comes back through the
        // saveResult observer set up in initViewModel.
        val params = HashMap<String, Any>()
        params["userId"] = UserSession.getUserInfo(this).data.id
        params["ids"] = selectIds

        viewmodel.submit(params)
    }

}
