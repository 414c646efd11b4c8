/*
 * Shows NearbyPeopleBean.DataBean entries as rows with avatar, nickname, the tizhong and shengao
 * fields, and age, and opens PersonalDetailsActivity when a row is tapped. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createItemViewHolder and bindItem.
 * The constructor's dataList is read directly, so a caller that changes it must notify the adapter
 * itself. A tap compares the row's userid with the id from UserSession to choose self or other
 * mode.
 */
package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.databinding.NearbyPeopleItemBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.user.UserSession

class NearbyPeopleAdapter(private val activity: Activity, val dataList: ArrayList<NearbyPeopleBean.DataBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): NearbyPeopleViewHolder {
        return NearbyPeopleViewHolder(NearbyPeopleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as NearbyPeopleViewHolder, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun bindItem(holder: NearbyPeopleViewHolder, position: Int) {
        val binding = holder.binding
        ImageLoader.loadImage(dataList[position].usericon, binding.ivAvatar)
        binding.tvName.text = dataList[position].usernick.toString()
        // Each null field becomes an empty string, but the space between them stays, so tizhong
        // "50" with shengao null shows "50 ".
        binding.tvInfo.text = "${dataList[position].tizhong ?: ""} ${dataList[position].shengao ?: ""}"
        // There is no zero check here, so an age of 0 is shown as "0岁".
        binding.tvAge.text = "${dataList[position].age}岁"
        // The listener reads dataList at the position captured when this row was bound. The self
        // case sends only isSelfOrOther "self", while other users also get their userid as a
        // string extra.
        holder.binding.root.setOnClickListener {
            //如果是自己
            if (dataList[position].userid == UserSession.getUserInfo(activity).data.id) {
                activity.startActivity(Intent(activity, PersonalDetailsActivity::class.java).putExtra("isSelfOrOther", "self"))
            } else {
                activity.startActivity(
                    Intent(
                        activity, PersonalDetailsActivity::class.java
                    ).putExtra("userid", dataList[position].userid.toString() + "").putExtra("isSelfOrOther", "other")
                )
            }
        }

    }


    inner class NearbyPeopleViewHolder(val binding: NearbyPeopleItemBinding) : RecyclerView.ViewHolder(binding.root)

}
