package com.torteren.secondmoveliveproject.adapter.onekeyhi

import com.torteren.secondmoveliveproject.bean.onekeyHi.RecommendHiUserBean

/** The users a one-key greeting goes to. */
class UserAdapter : RecommendHiUserAdapter(ArrayList()) {

    fun getDataList(): MutableList<RecommendHiUserBean> = list
}
