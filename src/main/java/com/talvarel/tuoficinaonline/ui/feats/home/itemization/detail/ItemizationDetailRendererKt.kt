/*
 * State shared by every renderer: the virtual list length and the tag of the last touched list.
 */
@file:JvmName("ItemizationDetailRendererKt")

package com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail

import androidx.recyclerview.widget.RecyclerView

internal const val TOTAL_ITEMS = Int.MAX_VALUE
internal var currentRecyclerViewTag: String = ""

fun RecyclerView.isCurrent() = tag as String == currentRecyclerViewTag
