package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.R

/**
 * Hosts the circle-posts feed (DynamicListFragment) as its child.
 */
class DynamicParentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(requireContext()).apply { id = R.id.dynamic_parent_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.dynamic_parent_container, DynamicListFragment()).commit()
        }
    }

    /** The feed scrolled itself back to the top; this host has nothing of its own to reset. */
    fun onBackToTop() {}
}
