/*
 * Manages the user's recorded voice greetings, capped at five: it loads them, lets the user mark
 * one as selected, and records and adds new ones. A new greeting passes through several steps in
 * order. The add button checks audio permission and opens VoiceRecordFragment. onRecordFinished
 * stores the path and int the dialog reports, prepareUpload initialises ImageUploader, uploadVoice
 * uploads the file, and its URL goes to viewModel.addVoice. The add and select results both call
 * refreshList, so the adapter is always rebuilt from the server's list rather than edited in
 * place. selectedPath and selectedPosition hold the last recording's values between the dialog
 * callback and the upload callback.
 */
package com.torteren.secondmoveliveproject.fragment.onekeyhi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.czt.mp3recorder.Mp3RecorderUtil
import com.upload.image.oss.core.ImageUploader
import com.torteren.secondmoveliveproject.adapter.onekeyhi.OneKeyHiAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.databinding.FragmentOneKeyHiBinding
import com.torteren.secondmoveliveproject.fragment.VoiceRecordFragment
import com.torteren.secondmoveliveproject.viewmodel.OneKeyHiViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.utils.user.UserSession

class OneKeyHiFragment : BaseFragment2() {
    private lateinit var binding: FragmentOneKeyHiBinding
    private lateinit var adapter: OneKeyHiAdapter
    private lateinit var viewModel:OneKeyHiViewModel
    private var selectedPath:String=""
    /**
     * Holds the int the recording dialog returns with the path; uploadVoice sends it as voiceSize,
     * and code outside can read but not set it.
     */
    var selectedPosition:Int=0
        private set
    private  var STOP = 0
    private  val PLAY = 4
    private  var playState = STOP
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOneKeyHiBinding.inflate(inflater, container, false)
        observeViewModel()
        return binding.root
    }
    private fun observeViewModel() {
        viewModel = OneKeyHiViewModel()
        // Observers use this fragment's view as lifecycle owner, so they end with the view.
        viewModel.getVoiceListResult().observe(viewLifecycleOwner) { response ->
            if (response.code == 0) {
                // The whole list is replaced on each response, so with three items from the server
                // the button reads (3/5).
                adapter.list.clear()
                adapter.list.addAll(response.data)
                adapter.notifyDataSetChanged()
                binding.addVoiceButton.text="添加语音搭讪语（${response.data.size}/5）"
            } else {
                ToastUtils.show(response.msg)
            }

        }

        // A successful add reloads the list from the server instead of inserting the item locally.
        viewModel.getAddVoiceResult().observe(viewLifecycleOwner) { response ->
            hideLoading()
            if (response.code == 0) {
                refreshList()
            } else {
                ToastUtils.show(response.msg)
            }
        }

        viewModel.getSelectVoiceResult().observe(viewLifecycleOwner) { response ->
            hideLoading()
            if (response.code == 0) {
                refreshList()
            } else {
                ToastUtils.show(response.msg)
            }
        }
    }
    override fun initListener() {
        binding.addVoiceButton.setOnClickListener {
            // The cap of five matches the /5 in the button text; at five entries the click is
            // ignored without any message.
            if (adapter.list.size==5){
                return@setOnClickListener
            }
            // Recording starts only when requestAudioPermission returns true; otherwise the click
            // ends here.
            if ((requireActivity() as BaseActivityNew).requestAudioPermission()) {
                recordVoice()
            }
        }

        adapter.setOnItemClickListener(object : OneKeyHiAdapter.OnItemClickListener {
            override fun onItemSelected(
                item: OneKeyHiBean,
                position: Int
            ) {
                // The select-result observer clears this loading state on both success and
                // failure.
                showLoading()
                val map = HashMap<String, Any>()
                map["userId"] = UserSession.getUserInfo(requireActivity()).data.id
                map["id"] = item.id
                viewModel.selectVoice(map)
            }
        })
    }
    override fun initData() {
        // The MP3 recorder is set up with the application instance, then the list for this user is
        // requested.
        Mp3RecorderUtil.init(BaseAppLication.getInstance(), false)
        refreshList()
    }

    private fun refreshList() {
        val map = HashMap<String, Any>()
        map["userId"] = UserSession.getUserInfo(requireActivity()).data.id
        // The same oneChatType 2 is sent when adding, so added entries belong to the list loaded
        // here.
        map["oneChatType"] = 2
        viewModel.loadVoiceList(map)
    }

    override fun initView() {
        adapter = OneKeyHiAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())

    }



    //录音
    private fun recordVoice() {
        val dialog = VoiceRecordFragment.newInstance()
        // The dialog gets a lower bound of 3 and an upper bound of 30 for recording length.
        dialog.setMinRecordTime(3)
        dialog.setMaxRecordTime(30)
        dialog.show(childFragmentManager, VoiceRecordFragment::class.java.simpleName)
        dialog.setOnDismissListener { dismissDialog(dialog) }
        dialog.setOnRecordListener { i: Int, s: String -> onRecordFinished(i, s) }

    }

    private fun dismissDialog(dialog: VoiceRecordFragment) {
        dialog.dismiss()
    }

    private fun onRecordFinished(i: Int, s: String) {
        println("-----> ${s}  $i")
        selectedPath = s
        // The field is read later inside the upload success callback, not passed along with the
        // path.
        selectedPosition = i
        prepareUpload(selectedPath)

    }

    private fun prepareUpload(s: String) {
        // The upload runs only after the uploader reports that initialisation succeeded; on
        // failure loading is cleared and nothing is uploaded.
        ImageUploader.getInstance()
            .init(object : InitCallback() {
                override fun initSucess() {
                    super.initSucess()
                    uploadVoice(s)
                }

                override fun initFail() {
                    super.initFail()
                    hideLoading()
                }
            })
    }

    private fun uploadVoice(s: String) {
        // The local file at s goes up under the "image/" prefix, and the returned URL becomes the
        // greeting's content.
        ImageUploader.getInstance().upload(
            "image/",
            s,
            object : ImageUploader.ImageUploadCallback {
                override fun success(url: String) {
                    val map = HashMap<String, Any>()
                    map["userId"] = UserSession.getUserInfo(requireActivity()).data.id
                    map["oneChatType"] = 2
                    map["content"] = url
                    // selectedPosition is read when the callback fires, so a recording that
                    // finishes before then changes the value sent.
                    map["voiceSize"] = selectedPosition
                    viewModel.addVoice(map)
                }

                override fun failure() {
                    // On failure the user is asked to retry, and addVoice is never called.
                    ToastUtils.show("获取音频失败,请重试")
                    hideLoading()
                }

                override fun progress(progress: Int) {
                    println("-----> $progress")
                }
            })

    }
}
