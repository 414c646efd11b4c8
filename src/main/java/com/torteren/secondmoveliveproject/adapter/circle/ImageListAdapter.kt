package com.torteren.secondmoveliveproject.adapter.circle

/**
 * The listener of a list of image slots (TagListAdapter).
 */
class ImageListAdapter {
    interface TagActionListener {
        /** A filled slot was tapped. */
        fun onItemViewClick(position: Int)

        /** An empty slot was tapped. */
        fun onEmptyItemClick()
    }
}
