/*
 * Sets up a vertical attachment list with dividers and keeps its contents and visibility in step:
 * add and remove change the shared list, refresh the adapter, then show the list or hide it when
 * empty.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.AttachmentData

private const val MAX_FILE_SIZE = (5 * 1024 * 1024) // 5MB

class AttachmentRenderer constructor(val recyclerView: RecyclerView,
                                     val onDeleteItem: (data: AttachmentData) -> Unit) {
    // The adapter holds this same list object; assigning a new list here later would leave the
    // adapter showing the old one.
    var attachments: MutableList<AttachmentData> = mutableListOf()
    private val attachmentAdapter: AttachmentAdapter

    init {
        recyclerView.addItemDecoration(AttachmentItemDecorator(recyclerView.context))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)

        attachmentAdapter = AttachmentAdapter(onDeleteItem)
        attachmentAdapter.attachments = this.attachments
        recyclerView.adapter = attachmentAdapter
    }

    fun addAttachment(attachmentData: AttachmentData) {
        attachments.add(attachmentData)
        attachmentAdapter.notifyDataSetChanged()
        visibility()
    }

    fun removeAttachment(attachmentData: AttachmentData) {
        // Removes the first element equal to the argument; an absent item changes nothing but
        // still triggers a refresh.
        attachments.remove(attachmentData)
        attachmentAdapter.notifyDataSetChanged()
        visibility()
    }

    // Only called from add and remove, so until one of them runs the list keeps the visibility its
    // layout gives it.
    private fun visibility() {
        if (!attachments.isEmpty()) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }
}
