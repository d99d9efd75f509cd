/*
 * Builds and paints one attachment row showing type, name and size, and hands the row's attachment
 * to the delete callback when its delete icon is tapped. paint must run before any tap, since it
 * sets the attachment the listener reads; it also fades and strikes through rows whose size passes
 * the limit.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.AttachmentTypeData
import com.talvarel.tuoficinaonline.support.ui.TextUtils

class AttachmentHolder(viewGroup: ViewGroup,
                       onDelete: ((AttachmentData) -> Unit)) : RecyclerView.ViewHolder(getView(viewGroup)) {

    companion object {
        /**
         * Lives in the companion so it can be called inside the superclass constructor call,
         * before the holder's own fields exist.
         */
        private fun getView(viewGroup: ViewGroup): View {
            return LayoutInflater.from(viewGroup.context).inflate(R.layout.item_attachment, viewGroup, false)
        }
    }

    private val type = itemView.findViewById<TextView>(R.id.item_attachment_type)
    private val name = itemView.findViewById<TextView>(R.id.item_attachment_name)
    private val size = itemView.findViewById<TextView>(R.id.item_attachment_size)
    private val delete = itemView.findViewById<ImageView>(R.id.item_attachment_delete)
    /**
     * Replaced on every bind, so the click listener reports the item currently shown, not the one
     * present when the holder was created.
     */
    private lateinit var attachment: AttachmentData;

    init {
        delete.setOnClickListener { onDelete(attachment) }
    }

    fun paint(attachment: AttachmentData) {
        this.attachment = attachment

        // A NONE type leaves the label empty instead of printing the enum name.
        type.text = if (attachment.type !== AttachmentTypeData.NONE)
            attachment.type.name.toUpperCase()
        else
            ""
        name.text = attachment.displayName
        size.text = TextUtils.getFileSize(attachment.size)

        checkSize(attachment.size)
    }

    /**
     * Each setting has a reset branch because holders are recycled: a row reused after a large
     * file would otherwise keep the strike and fade. For example, 5,242,880 bytes is not marked,
     * while 5,242,881 is.
     */
    private fun checkSize(fileSize: Long) {

        // Files above 5MB are shown struck through and faded
        fun check(yes: () -> Unit, no: () -> Unit) {
            when {
                fileSize > 5 * 1024 * 1024 -> yes()
                else -> no()
            }
        }

        check(
                { name.paintFlags = name.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG },
                { name.paintFlags = name.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() },
                )
        check(
                { size.paintFlags = size.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG },
                { size.paintFlags = size.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() },
        )
        check(
                { type.alpha = 0.4f },
                { type.alpha = 1f },
        )
        check(
                { name.alpha = 0.4f },
                { name.alpha = 1f },
        )
        check(
                { size.alpha = 0.4f },
                { size.alpha = 1f },
        )
    }
}
