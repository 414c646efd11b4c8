/*
 * Shows each URL of dataList as a full-size, center-cropped ImageView, and decides per position
 * whether that image is locked by moneyImageNum. Locked images load through loadBlurImage and
 * report taps to the ImageClickListener. Open images load normally and clear any click listener
 * left over from recycling.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * A post's images, one per page. With moneyImageNum n (not -1) only the first n images show; the
 * rest are blurred and a tap on one goes to the listener. -1 = nothing locked.
 */
class ImageAdapter(private var moneyImageNum: Int) : RecyclerView.Adapter<ImageAdapter.Holder>() {

    val dataList: ArrayList<String> = ArrayList()
    private var listener: ImageClickListener? = null

    interface ImageClickListener {
        fun onImageClick(position: Int)
    }

    fun setImageClickListener(listener: ImageClickListener) {
        this.listener = listener
    }

    /**
     * Only stores the number. Rows that are already bound keep their locked or open state until
     * the caller notifies.
     */
    fun setMoneyImageNum(num: Int) {
        moneyImageNum = num
    }

    fun setNewData(list: ArrayList<String>) {
        dataList.clear()
        dataList.addAll(list)
    }

    /**
     * With moneyImageNum 2, positions 0 and 1 are open and position 2 onward is locked. With 0
     * every image is locked, and with -1 none is.
     */
    private fun isLocked(position: Int) = moneyImageNum != -1 && position >= moneyImageNum

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = holder.itemView as ImageView
        if (isLocked(position)) {
            ImageLoader.loadBlurImage(dataList[position], image, 0, 25)
            image.setOnClickListener { listener?.onImageClick(holder.adapterPosition) }
        } else {
            ImageLoader.loadImage(dataList[position], image)
            // Needed because a recycled view may still carry the click listener of a locked image.
            image.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = dataList.size

    class Holder(view: ImageView) : RecyclerView.ViewHolder(view)
}
