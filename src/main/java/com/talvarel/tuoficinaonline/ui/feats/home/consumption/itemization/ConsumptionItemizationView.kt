/*
 * Fragment view for the itemization screen. setUpView binds the loading indicator, the list and
 * the info-message delegate, and creates the renderer. It must run before any other method,
 * because those fields are lateinit. showLoading reveals the loader and hides the list,
 * hideLoading fades the loader out, and paint hides any message, renders the data and fades the
 * list back in. showError and showNotPeriods fade the list out and show a message in its place.
 * User actions go to the listener given to the renderer.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.home.common.InfoMessageDelegate

class ConsumptionItemizationView(
        private val showOnlyKwh: Boolean,
        private val listener: ConsumptionItemizationListener
) : BaseFragmentView(R.layout.consumption_itemization_fragment) {

    /**
     * Callbacks for user actions on the list. The header row triggers the first three, and the
     * renderer receives the listener for the rest.
     */
    interface ConsumptionItemizationListener {
        fun onChangeProfile()
        fun onDateSelected()
        fun onConsumptionAdvise()
        fun onItemSelected(itemizationElementData: ItemizationElementData)
    }

    private lateinit var infoMessageDelegate : InfoMessageDelegate
    private lateinit var loading : View
    private lateinit var recyclerViewItems : RecyclerView
    private lateinit var renderer : ConsumptionItemizationRenderer


    override fun setUpView(view: View) {
        infoMessageDelegate = InfoMessageDelegate(view)
        loading = view.findViewById(R.id.consumption_itemization_fragment_loading)
        recyclerViewItems = view.findViewById(R.id.consumption_itemization_fragment_recyclerview)
        // The renderer owns the list content. The kWh-only flag and the listener pass through to
        // it unchanged.
        renderer = ConsumptionItemizationRenderer(recyclerViewItems, showOnlyKwh , listener)
    }

    internal fun paint(itemizationProfileData: ItemizationProfileData) {
        infoMessageDelegate.hide()
        renderer.paint(itemizationProfileData)
        AnimationUtils.fadeIn(recyclerViewItems)
    }

    internal fun showLoading() {
        loading.visibility = View.VISIBLE
        // The list is hidden at once rather than faded. It becomes visible again only through the
        // fade in paint.
        recyclerViewItems.visibility = View.GONE
    }

    internal fun hideLoading() {
        // This fades out only the loader. The list reappears through paint, not here.
        AnimationUtils.fadeOut(loading)
    }

    internal fun showError(@StringRes stringResId : Int,  @DrawableRes drawableResId : Int) {
        AnimationUtils.fadeOut(recyclerViewItems)
        infoMessageDelegate.showError(stringResId, drawableResId)
    }
    internal fun showNotPeriods() {
        AnimationUtils.fadeOut(recyclerViewItems)
        // The message shown when the contract has no itemized periods to display.
        infoMessageDelegate.showInfo(R.string.itemization_empty_title, R.string.itemization_empty_description)
    }


}
