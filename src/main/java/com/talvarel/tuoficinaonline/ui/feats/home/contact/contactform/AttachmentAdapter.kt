/*
 * Supplies attachment rows to a RecyclerView: each holder gets the delete callback, and each bind
 * paints the item at that position.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.domain.model.AttachmentData

class AttachmentAdapter(private val onDelete: ((AttachmentData) -> Unit)) : RecyclerView.Adapter<AttachmentHolder>() {

    /**
     * Read by index on bind; the renderer assigns its own list here, so both share one list object
     * and any change must be followed by a notify call.
     */
    internal var attachments = mutableListOf<AttachmentData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttachmentHolder(parent, onDelete)

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        holder.paint(attachments[position])
    }

    override fun getItemCount() = attachments.size
}
