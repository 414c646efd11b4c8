/*
 * Shows recommended users as rows with an avatar and a nickname, reading each row from the public,
 * mutable list that callers may fill or replace. Binding loads the picture through ImageLoader and
 * sets the name. Tapping a row opens PersonalDetailsActivityCSSJ from the host Activity, choosing
 * self or other mode by comparing the row's id with the signed-in user's id from UserSession. The
 * adapter never notifies itself, so whoever changes list must call RecyclerView's notify methods.
 */
package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivityCSSJ
import com.torteren.secondmoveliveproject.bean.mj.MJRecommendBean
import com.torteren.secondmoveliveproject.databinding.MjItemRecommendBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.user.UserSession

class RecommendAdapter(
    private val act: Activity,
    var list: ArrayList<MJRecommendBean> = arrayListOf()
) : RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {

    inner class RecommendViewHolder(val binding: MjItemRecommendBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        return RecommendViewHolder(
            MjItemRecommendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        val binding = holder.binding
        val item = list[position]

        ImageLoader.loadImage(item.pic, binding.ivAvatar)
        binding.tvName.text = item.nick

        binding.root.setOnClickListener {
            // The id check runs at tap time, so it compares against whatever user UserSession
            // returns at that moment. A match sends only the self flag with no user id; otherwise
            // the row id goes out as a string extra together with the other flag.
            if (list[position].id == UserSession.getUserInfo(act).data.id) {
                act.startActivity(
                    Intent(act, PersonalDetailsActivityCSSJ::class.java)
                        .putExtra("isSelfOrOther", "self")
                )
            } else {
                act.startActivity(
                    Intent(act, PersonalDetailsActivityCSSJ::class.java)
                        .putExtra("userid", list[position].id.toString())
                        .putExtra("isSelfOrOther", "other")
                )
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
