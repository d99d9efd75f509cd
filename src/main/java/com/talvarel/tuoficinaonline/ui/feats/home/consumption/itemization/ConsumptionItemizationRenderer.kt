/*
 * Wires a RecyclerView to the itemization adapter in a two-column vertical grid with spacing, and
 * forwards new data to that adapter through paint.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData

class ConsumptionItemizationRenderer(recyclerView: RecyclerView, showOnlyKwh: Boolean, listener: ConsumptionItemizationView.ConsumptionItemizationListener) {

    private lateinit var adapter: ConsumptionItemizationAdapter

    init {
        adapter = ConsumptionItemizationAdapter(listener, showOnlyKwh)
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2, GridLayoutManager.VERTICAL, false)

        val spanSizeLookup = gridLayoutManager.spanSizeLookup
        spanSizeLookup.isSpanIndexCacheEnabled = true

        // The header and the empty placeholder fill both columns while items take one each; with 3
        // elements the header has its own row and the items fill rows of 2 and 1.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                return if (viewType == ConsumptionItemizationAdapter.TYPE_HEADER || viewType == ConsumptionItemizationAdapter.TYPE_EMPTY) 2 else 1
            }
        }
        val margin = recyclerView.resources.getDimension(R.dimen.default_root_view_margin_left_right)
        // The decoration is given two columns so its spacing matches the grid's span count.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, margin.toInt()))
        recyclerView.adapter = adapter
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setHasFixedSize(true)
    }

    internal fun paint(itemizationProfileData: ItemizationProfileData) {
        adapter.setData(itemizationProfileData)
    }
}
