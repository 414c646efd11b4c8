/*
 * Shows a list of CircleBean items in a RecyclerView inside an AlertDialog created by DialogUtils.
 * The constructor inflates the layout, builds the dialog, and attaches a CircleListAdapter2 with a
 * LinearLayoutManager. Callers then register an item click listener, which is handed on to the
 * adapter, and show dialog themselves.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter2
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleListBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CircleListDialog(context: AppCompatActivity, arrayList: ArrayList<CircleBean>) {
    private val context: AppCompatActivity
    private val binding: CircleListBinding
    val dialog: AlertDialog
    private val adapter: CircleListAdapter2


    init {
        this.context = context
        this.binding = CircleListBinding.inflate(this.context.layoutInflater)
        this.dialog = DialogUtils.createAlertDialog(this.context, this.binding.root, 20, true)

        adapter = CircleListAdapter2(this.context, arrayList)

        this.binding.recyclerView.layoutManager = LinearLayoutManager(this.context)
        this.binding.recyclerView.adapter = adapter
    }

    /**
     * This method only passes the listener to the adapter. Nothing in this class dismisses the
     * dialog when an item is clicked, so the listener must close it if that is wanted.
     */
    fun setOnItemClickListener(listener: CircleListAdapter2.OnItemClickListener) {
        adapter.setOnItemClickListener(listener)
    }
}
