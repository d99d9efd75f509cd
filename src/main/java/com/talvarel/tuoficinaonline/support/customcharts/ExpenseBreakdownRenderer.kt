/*
 * Shows a list of expenses in a RecyclerView as rows with a title and a euro-formatted value. The
 * constructor gives the RecyclerView a vertical layout manager and an inner adapter. paint then
 * replaces the list and the colored flag and asks for a full rebind. The adapter and holders read
 * the renderer's expenses, valueEur and colored fields directly. The list starts empty, so nothing
 * appears until paint runs.
 */
package com.talvarel.tuoficinaonline.support.customcharts

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.HolderSupport

class ExpenseBreakdownRenderer(recyclerView: RecyclerView) {
    private var expenses: List<Expense> = ArrayList()
    private val adapter: ExpenseAdapter = ExpenseAdapter()
    /**
     * Read once from the RecyclerView's resources and used as a format pattern that takes the
     * two-decimal amount string.
     */
    private val valueEur = recyclerView.context.resources.getString(R.string.value_eur)
    private var colored = true

    init {
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)

        recyclerView.isFocusable = false
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    fun paint(items: List<Expense>, colored: Boolean = true) {
        this.colored = colored
        expenses = items
        // Rebinds every row because the new list is not diffed against the old one, so rows
        // already on screen repaint with the new colored flag.
        adapter.notifyDataSetChanged()
    }

    private inner class ExpenseAdapter: RecyclerView.Adapter<ExpenseHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseHolder {
            return ExpenseHolder(parent)
        }

        override fun onBindViewHolder(holder: ExpenseHolder, position: Int) {
            holder.paint(expenses[position])
        }

        override fun getItemCount(): Int = expenses.size
    }

    private inner class ExpenseHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder(HolderSupport.getView(viewGroup, R.layout.item_expense)) {
        private val tvTitle: TextView = itemView.findViewById(R.id.item_fixed_expense_title)
        private val tvValue: TextView = itemView.findViewById(R.id.item_fixed_expense_value)

        internal fun paint(expense: Expense){
            // stringId is passed as a string resource id, not as literal text.
            tvTitle.setText(expense.stringId)
            tvValue.text = String.format(valueEur, StringUtils.formatNumberTwoDecimals(expense.amount))
            if (colored) tvValue.setTextColor(ContextCompat.getColor(tvValue.context, expense.colorId))
        }
    }
}
