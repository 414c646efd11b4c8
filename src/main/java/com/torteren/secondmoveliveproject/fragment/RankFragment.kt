package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.utils.StateLayout

/**
 * One page of a leaderboard: "tab" is its period ("1" day, "2" week, "3" month), "type" the board.
 * No ranking is served to this app, so the page shows the empty state.
 */
open class RankFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return StateLayout(inflater.context, null)
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankFragment().withArgs(tab, type)
    }
}

/** The page of the love board (type "2"). */
class RankLoveFragment : RankFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankLoveFragment().withArgs(tab, type)
    }
}

/** The page of the family board (type "4"). */
class RankFamilyFragment : RankFragment() {
    companion object {
        @JvmStatic
        fun newInstance(tab: String, type: String) = RankFamilyFragment().withArgs(tab, type)
    }
}

private fun <F : Fragment> F.withArgs(tab: String, type: String): F = apply {
    arguments = Bundle().apply {
        putString("tab", tab)
        putString("type", type)
    }
}
