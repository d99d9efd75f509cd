/*
 * Row holder for an empty itemization entry. It inflates its layout from the parent group and has
 * no binding logic.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.HolderSupport

internal class VHEmptyItem(viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        HolderSupport.getView(
                viewGroup, R.layout.item_consumption_itemization_empty)) {

}
