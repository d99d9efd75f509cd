/*
 * Supplies the header row of the FAQ list, inflated from its layout with no data bound to it.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.HolderSupport

class FaqsHeaderHolder(viewGroup: ViewGroup)
    : RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_faqs_list_header))
