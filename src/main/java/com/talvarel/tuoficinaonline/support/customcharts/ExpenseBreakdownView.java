/*
 * Fills a compound view that splits a bill total into fixed and variable costs, shown as a pie
 * chart, item lists, warnings and smart-product totals. After inflation, callers call paint(),
 * which stores the invoice flag and product type and then picks one of three layouts: smart
 * product, mixed, or the default pie chart. Item rows are built as Expense lists, skipping absent
 * or zero amounts, and handed to two ExpenseBreakdownRenderer instances that wrap RecyclerViews.
 * Percentages are whole numbers relative to the grand euro total. The row builders read the
 * isInvoice and productTypeData fields that paint() sets, so those fields must be assigned before
 * anything is painted.
 */
package com.talvarel.tuoficinaonline.support.customcharts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.domain.model.ContractType;
import com.talvarel.tuoficinaonline.domain.model.FixedExpenseData;
import com.talvarel.tuoficinaonline.domain.model.VariableExpenseData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseBreakdownView extends ConstraintLayout {
	private ExpenseBreakdownPieChart pcExpense;
	private ExpenseBreakdownRenderer fixedRenderer, variableRenderer;
	private TextView tvTotalChartEur, tvTotalChartKwh, tvFixedExpense, tvFixedPercent, tvVariableExpense, tvVariablePercent, tvMixedFixedAmount,
			tvMixedFixedPercent, tvMixedVariableAmount, tvMixedVariablePercent, tvWarningExpenseTitle, tvWarningExpenseDescription, tvSmartProductSaving,
			tvSmartProductSavingLabel, tvSmartProductSavingLabelTaxes, tvSmartProductTotal, tvSmartProductTotalKwh, tvTitleConsumptionExpenses;
	private RelativeLayout rlWarningExpenses;
	private  ConstraintLayout clPieContent, clSmartProductContent, clMixedContent, clBreakdown;
	private ImageView ivFixed, ivVariable;
	/**
	 * Format string for the percent labels, loaded in setupChart and filled with a whole-number
	 * percent by paintCategoryExpense.
	 */
	private String categoryExpense;
	/**
	 * Starts as DEFAULT so the tax row colour in generateVariableExpense is defined. paint()
	 * replaces a null argument with DEFAULT as well.
	 */
	private ConsumptionProductTypeData productTypeData = ConsumptionProductTypeData.DEFAULT;
	/**
	 * Set by paint(). When true, the fixed list leaves out the second power row and labels the
	 * first one with the plain power label.
	 */
	private boolean isInvoice;

	public ExpenseBreakdownView(final Context context) {
		super(context);
		setupChart();
	}

	public ExpenseBreakdownView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setupChart();
	}

	public ExpenseBreakdownView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setupChart();
	}

	private void setupChart() {
		// In the layout editor nothing is inflated, so every view field stays null and paint()
		// must not be called there.
		if (isInEditMode()) {
			return;
		}
		inflate(getContext(), R.layout.custom_view_expense_breakdown, this);

		tvTotalChartEur = findViewById(R.id.view_expense_breakdown_piechart_eur_textview);
		tvTotalChartKwh = findViewById(R.id.view_expense_breakdown_piechart_kwh_textview);
		pcExpense = findViewById(R.id.view_expense_breakdown_piechart);

		tvFixedExpense = findViewById(R.id.view_expense_breakdown_fixed_expense_total_textview);
		tvFixedPercent = findViewById(R.id.view_expense_breakdown_fixed_percent_total_textview);
		ivFixed = findViewById(R.id.view_expense_breakdown_fixed_expense_category_imageview);
		fixedRenderer = new ExpenseBreakdownRenderer((RecyclerView) findViewById(R.id.view_expense_breakdown_fixed_expense_fixed_recyclerview));

		tvVariableExpense = findViewById(R.id.view_expense_breakdown_variable_expense_total_textview);
		ivVariable = findViewById(R.id.view_expense_breakdown_variable_expense_category_imageview);
		tvVariablePercent = findViewById(R.id.view_expense_breakdown_variable_percent_total_textview);
		variableRenderer = new ExpenseBreakdownRenderer((RecyclerView) findViewById(R.id.view_expense_breakdown_variable_expense_variable_recyclerview));

		rlWarningExpenses = findViewById(R.id.view_expense_breakdown_warning_expense_relativelayout);
		tvWarningExpenseTitle = findViewById(R.id.view_expense_breakdown_warning_expense_title_textview);
		tvWarningExpenseDescription = findViewById(R.id.view_expense_breakdown_warning_expense_description_textview);

		clPieContent = findViewById(R.id.view_expense_breakdown_explanation_content_pie);
		clSmartProductContent = findViewById(R.id.view_expense_breakdown_explanation_content_smart_product);
		tvSmartProductSaving = findViewById(R.id.expense_breakdown_smart_product_saving);
		tvSmartProductSavingLabel = findViewById(R.id.expense_breakdown_smart_product_saving_label);
		tvSmartProductSavingLabelTaxes = findViewById(R.id.expense_breakdown_smart_product_saving_taxes_label);
		tvSmartProductTotal = findViewById(R.id.expense_breakdown_smart_product_total);
		tvSmartProductTotalKwh = findViewById(R.id.expense_breakdown_smart_product_total_kwh);

		clMixedContent = findViewById(R.id.view_expense_breakdown_explanation_content_smart_product_mixed);
		tvMixedFixedAmount = findViewById(R.id.view_expense_fixed_expense_category_mixed_total_textview);
		tvMixedFixedPercent = findViewById(R.id.view_expense_fixed_expense_category_mixed_percent_total_textview);
		tvMixedVariableAmount = findViewById(R.id.view_expense_variable_expense_category_mixed_total_textview);
		tvMixedVariablePercent = findViewById(R.id.view_expense_variable_expense_category_mixed_percent_total_textview);
		tvTitleConsumptionExpenses = findViewById(R.id.view_expense_breakdown_title_piechart_relativelayout);
		clBreakdown = findViewById(R.id.breakdown);
		// Read once here and reused for every percent label in both the normal and mixed layouts.
		categoryExpense = getContext().getResources().getString(R.string.view_expense_breakdown_percent_total);
	}

	public void paint(final ContractType contractType, final Double totalEur, final Double totalKwh, final FixedExpenseData fixedExpenseData,
	                  final VariableExpenseData variableExpenseData, final ConsumptionProductTypeData productTypeData, final Double powerSaving,
	                  final boolean animateOnLoad, final boolean isInvoice) {
		// Both fields must be assigned before any painting, because generateFixedExpenses,
		// getPowerExpense and generateVariableExpense read them instead of taking parameters.
		this.isInvoice = isInvoice;
		this.productTypeData = (productTypeData == null) ? ConsumptionProductTypeData.DEFAULT : productTypeData;

		switch (this.productTypeData) {
			case SMART_PRODUCT:
				paintSmartExpense(totalEur, totalKwh, powerSaving);
				// Smart products skip the pie chart but still fill both item lists, honouring the
				// caller's animate flag.
				paintExpenses(contractType, totalEur, fixedExpenseData, variableExpenseData, animateOnLoad);
				break;
			case MIXED:
				// The mixed layout shows only two amount/percent pairs, so the breakdown, pie and
				// title are hidden. fixedExpenseData and variableExpenseData must be non-null here
				// because their totals are read directly.
				clBreakdown.setVisibility(View.GONE);
				clPieContent.setVisibility(View.GONE);
				tvTitleConsumptionExpenses.setVisibility(View.GONE);
				paintCategoryExpense(tvMixedFixedAmount, tvMixedFixedPercent, fixedExpenseData.totalEur, totalEur);
				paintCategoryExpense(tvMixedVariableAmount, tvMixedVariablePercent, variableExpenseData.totalEur, totalEur);
				clMixedContent.setVisibility(View.VISIBLE);
				break;
			default:
				paintPieChart(totalEur, totalKwh, fixedExpenseData, variableExpenseData);
				// The default layout always animates the lists and ignores the animateOnLoad
				// argument.
				paintExpenses(contractType, totalEur, fixedExpenseData, variableExpenseData, true);
				break;
		}
	}

	private void paintPieChart(final Double totalEur, final Double totalKwh, final FixedExpenseData fixedExpenseData,
	                           final VariableExpenseData variableExpenseData) {
		paintPieChartTotal(tvTotalChartEur, totalEur);
		paintPieChartTotalKwh(tvTotalChartKwh, totalKwh);
		// The shared totalEur is unboxed here into the double parameter, so a null total cannot
		// reach this overload.
		paintPieChart(fixedExpenseData.totalEur, variableExpenseData.totalEur, totalEur);
	}

	private void paintExpenses(final ContractType contractType, final Double totalEur, final FixedExpenseData fixedExpenseData,
	                           final VariableExpenseData variableExpenseData, final boolean animateOnLoad) {
		// Order on screen: fixed list, then the warning banner, which depends on the fixed "other"
		// amount and the variable reactive amount, then the variable list.
		paintFixedExpense(contractType, fixedExpenseData, totalEur, animateOnLoad);
		paintWarningExpense(fixedExpenseData.otherEur, variableExpenseData.reactEur);
		paintVariableExpense(variableExpenseData, totalEur, animateOnLoad);
	}

	private void paintSmartExpense(Double totalEur, Double totalKwh, Double saving) {
		// The smart summary replaces the pie area. It is shown only when a saving value exists;
		// otherwise neither panel becomes visible here.
		clPieContent.setVisibility(View.GONE);
		if (saving != null) {
			clSmartProductContent.setVisibility(View.VISIBLE);
			tvSmartProductTotal.setText(
					String.format(tvSmartProductTotal.getResources().getString(R.string.value_eur), StringUtils.roundTwoDecimal(totalEur != null ? totalEur : 0)));
			tvSmartProductTotalKwh.setText(
					String.format(tvSmartProductTotalKwh.getResources().getString(R.string.value_kwh), StringUtils.roundOneDecimal(totalKwh != null ? totalKwh : 0)));
			// Savings of 0.5 or less, including negative values, hide the saving amount and both
			// of its labels. Nothing in this class makes them visible again.
			if (saving > 0.5) {
				tvSmartProductSaving
						.setText(String.format(tvSmartProductSaving.getResources().getString(R.string.value_eur), StringUtils.roundTwoDecimal((saving))));
			} else {
				tvSmartProductSaving.setVisibility(View.GONE);
				tvSmartProductSavingLabel.setVisibility(View.GONE);
				tvSmartProductSavingLabelTaxes.setVisibility(View.GONE);
			}
		}
		// The recolouring and the hidden category icons apply whether or not a saving was given.
		tvVariableExpense.setTextColor(tvVariableExpense.getResources().getColor(R.color.fixedExpense));
		tvVariablePercent.setTextColor(tvVariablePercent.getResources().getColor(R.color.fixedExpense));
		ivVariable.setVisibility(View.INVISIBLE);
		ivFixed.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replays only the pie chart animation; the item lists are not affected.
	 */
	public void reanimate() {
		pcExpense.reanimate();
	}

	/**
	 * Each slice is rounded to a whole percent of the total. Example: fixed 30 and total 120 give
	 * 30*100/120 = 25. Null parts count as 0. The two rounded values need not add up to 100.
	 */
	private void paintPieChart(final Double fixedEur, final Double variableEur, final double totalEur) {
		final double fixed = Math.round((fixedEur == null ? 0d : fixedEur) * 100d / totalEur);
		final double variable = Math.round((variableEur == null ? 0d : variableEur) * 100d / totalEur);
		pcExpense.paintData(fixed, variable);
	}

	private void paintPieChartTotal(final TextView textView, final Double value) {
		final String text = String.format(textView.getResources().getString(R.string.value_eur),
				StringUtils.formatNumberTwoDecimals(value == null ? 0 : value));
		textView.setText(text);
	}

	private void paintPieChartTotalKwh(final TextView textView, final Double value) {
		// A null or zero kWh value leaves the text view exactly as it was, including its
		// visibility.
		if (value != null && value != 0) {
			final String text = String.format(textView.getResources().getString(R.string.value_kwh), StringUtils.roundOneDecimal(value));
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void paintVariableExpense(final VariableExpenseData variableExpenseData, final double totalEur, final boolean animateOnLoad) {
		paintCategoryExpense(tvVariableExpense, tvVariablePercent, variableExpenseData.totalEur, totalEur);
		variableRenderer.paint(generateVariableExpense(variableExpenseData), animateOnLoad);
	}

	private void paintFixedExpense(final ContractType contractType, final FixedExpenseData fixedExpenseData, final double totalEur,
	                               final boolean animateOnLoad) {
		paintCategoryExpense(tvFixedExpense, tvFixedPercent, fixedExpenseData.totalEur, totalEur);
		fixedRenderer.paint(generateFixedExpenses(contractType, fixedExpenseData), animateOnLoad);
	}

	/**
	 * Both non-zero shows the combined title and the "many" description. Exactly one non-zero
	 * shows that one's title and the "only" description. If neither is set, nothing is touched, so
	 * a banner faded in by an earlier call stays visible.
	 */
	private void paintWarningExpense(final Double otherExpenses, final Double reactExpenses) {
		if (otherExpenses != null && otherExpenses != 0 && reactExpenses != null && reactExpenses != 0) {
			AnimationUtils.fadeIn(rlWarningExpenses);
			tvWarningExpenseTitle.setText(R.string.view_expense_breakdown_warning_expense_title_other_and_react);
			tvWarningExpenseDescription.setText(R.string.view_expense_breakdown_warning_expense_description_many);
		} else if (otherExpenses != null && otherExpenses != 0) {
			AnimationUtils.fadeIn(rlWarningExpenses);
			tvWarningExpenseTitle.setText(R.string.view_expense_breakdown_warning_expense_title_other);
			tvWarningExpenseDescription.setText(R.string.view_expense_breakdown_warning_expense_description_only);
		} else if (reactExpenses != null && reactExpenses != 0) {
			AnimationUtils.fadeIn(rlWarningExpenses);
			tvWarningExpenseTitle.setText(R.string.view_expense_breakdown_warning_expense_title_react);
			tvWarningExpenseDescription.setText(R.string.view_expense_breakdown_warning_expense_description_only);
		}
	}

	/**
	 * Rows in display order: monthly fixed, power, second power (only outside invoices), rent,
	 * services, taxes, other. getExpense drops null or zero amounts.
	 */
	private List<Expense> generateFixedExpenses(final ContractType contractType, final FixedExpenseData fixedExpenseData) {
		final List<Expense> expenses = new ArrayList<>();
		addNotNotNull(expenses, getExpense(R.string.fixed_month, fixedExpenseData.fixedEur, R.color.fixedExpense));

		// Only a strictly positive second power amount switches the first power row to the "power
		// 1" label.
		boolean hasPower2 = (fixedExpenseData.powerEur2 != null && fixedExpenseData.powerEur2 > 0);
		addNotNotNull(expenses, getPowerExpense(contractType, fixedExpenseData.powerEur, R.color.fixedExpense, hasPower2));

		// Example: a LIGHT non-invoice with powerEur2 = 3.2 lists power1 and power2. The same data
		// as an invoice lists a single power row and omits powerEur2.
		if (!isInvoice) {
			addNotNotNull(expenses, getExpense(R.string.power2, fixedExpenseData.powerEur2, R.color.fixedExpense));
		}
		addNotNotNull(expenses, getExpense(R.string.rent, fixedExpenseData.rentalEur, R.color.fixedExpense));
		addNotNotNull(expenses, getExpense(R.string.services, fixedExpenseData.servicesEur, R.color.fixedExpense));
		addNotNotNull(expenses, getExpense(R.string.taxes, fixedExpenseData.taxesEur, R.color.fixedExpense));
		addNotNotNull(expenses, getExpense(R.string.other, fixedExpenseData.otherEur, R.color.fixedExpense));

		return expenses;
	}

	private List<Expense> generateVariableExpense(final VariableExpenseData variableExpenseData) {
		final List<Expense> expenses = new ArrayList<>();

		for (final ConceptData conceptData : variableExpenseData.conceptList) {
			// Free tariff concepts keep rows with a zero amount, so a free period still appears. A
			// null amount is still dropped. All other concepts drop zero amounts.
			if (conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_SUNDAY ||
					conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE_REPSOL ||
					conceptData.getConsumptionElectricTypeData() == ConsumptionElectricTypeData.FREE) {
				addNotNotNull(expenses,
						getExpenseAdmitZeroWithKwh(getConceptLabelResId(conceptData.getConsumptionElectricTypeData()), conceptData.getAmount(),
								getConceptColorsId(conceptData.getConsumptionElectricTypeData())));
			} else {
				addNotNotNull(expenses, getExpense(getConceptLabelResId(conceptData.getConsumptionElectricTypeData()), conceptData.getAmount(),
						getConceptColorsId(conceptData.getConsumptionElectricTypeData())));
			}
		}
		// A single remaining concept row labelled punta, P1 or normal is renamed to the generic
		// energy label. This check runs before the reactive and tax rows are appended, so only
		// concept rows are counted.
		if (expenses.size() == 1 && (expenses.get(0).getStringId() == R.string.concept_punta || expenses.get(0).getStringId() == R.string.concept_P1 ||
				expenses.get(0).getStringId() == R.string.concept_normal)) {
			expenses.get(0).setStringId(R.string.concept_energy);
		}

		addNotNotNull(expenses, getExpense(R.string.react_energy, variableExpenseData.reactEur, R.color.variableTaxes));

		// Taxes use the variableTaxes colour for smart products and the normal variable colour
		// otherwise.
		if (productTypeData == ConsumptionProductTypeData.SMART_PRODUCT) {
			addNotNotNull(expenses, getExpense(R.string.taxes, variableExpenseData.taxesEur, R.color.variableTaxes));
		} else {
			addNotNotNull(expenses, getExpense(R.string.taxes, variableExpenseData.taxesEur, R.color.variableExpense));
		}

		return expenses;
	}

	/**
	 * Maps each tariff period type to its row label. FIXED and DEFAULT share the generic energy
	 * label, and any constant not matched by a case falls through to concept_default.
	 */
	private Integer getConceptLabelResId(final ConsumptionElectricTypeData type) {
		switch (type) {
			case VALLE:
				return R.string.concept_valle;
			case SUPERVALLE:
				return R.string.concept_super_valle;
			case PUNTA:
				return R.string.concept_punta;
			case NORMAL:
				return R.string.concept_normal;
			case PROMOTED:
				return R.string.concept_promoted;
			case NOT_PROMOTED:
				return R.string.concept_not_promoted;
			case FREE_SUNDAY:
				return R.string.concept_sunday_free;
			case FREE:
				return R.string.concept_free;
			case FREE_REPSOL:
				return R.string.concept_repsol_free;
			case P1:
				return R.string.concept_P1;
			case P2:
				return R.string.concept_P2;
			case P3:
				return R.string.concept_P3;
			case P4:
				return R.string.concept_P4;
			case P5:
				return R.string.concept_P5;
			case P6:
				return R.string.concept_P6;
			case VALLE_DIS:
				return R.string.concept_valle_dis;
			case LLANO:
				return R.string.concept_llano;
			case FIXED:
			case DEFAULT:
                return R.string.concept_energy;
		}
		return R.string.concept_default;
	}

	/**
	 * Promoted and free periods share one colour, FREE_REPSOL has its own, and the listed periods
	 * use the variable colour. Any unmatched constant falls back to the fixed-expense colour.
	 */
	private Integer getConceptColorsId(final ConsumptionElectricTypeData type) {
		switch (type) {
			case PROMOTED:
			case FREE_SUNDAY:
			case FREE:
				return R.color.promotedExpense;
			case FREE_REPSOL:
				return R.color.freeRepsolExpense;
			case LLANO:
			case VALLE:
			case NORMAL:
			case NOT_PROMOTED:
			case SUPERVALLE:
			case PUNTA:
			case FIXED:
			case DEFAULT:
			case P1:
			case P2:
			case P3:
			case P4:
			case P5:
			case P6:
			case VALLE_DIS:
				return R.color.variableExpense;
		}
		return R.color.fixedExpense;
	}

	/**
	 * Lets the generators pass getExpense results straight in; null means the amount was absent or
	 * zero and the row is skipped.
	 */
	private void addNotNotNull(final List<Expense> expenses, final Expense expense) {
		if (expense != null) {
			expenses.add(expense);
		}
	}

	/**
	 * Returns null for a null amount or exactly 0. Negative amounts still produce a row.
	 */
	private Expense getExpense(final Integer stringResId, final Double eur, final Integer colorResId) {
		if (eur != null && eur != 0) {
			return new Expense(stringResId, eur, colorResId);
		}
		return null;
	}

	/**
	 * Same as getExpense except that 0 is kept; only null is rejected.
	 */
	private Expense getExpenseAdmitZeroWithKwh(final Integer stringResId, final Double eur, final Integer colorResId) {
		if (eur != null) {
			return new Expense(stringResId, eur, colorResId);
		}
		return null;
	}

	/**
	 * GAS uses the fixed-term label and LIGHT a power label. Any other contract type returns null,
	 * so no power row appears.
	 */
	private Expense getPowerExpense(final ContractType contractType, final Double amount, final Integer colorResId, final boolean hasPower2) {
		if (contractType == ContractType.GAS) {
			return getExpense(R.string.fixed_term, amount, colorResId);
		} else if (contractType == ContractType.LIGHT) {
			return (!isInvoice && hasPower2) ? getExpense(R.string.power1, amount, colorResId) : getExpense(R.string.power, amount, colorResId);
		} else {
			return null;
		}
	}

	/**
	 * The percent is 0 when the total is zero or negative, which avoids dividing by zero. Example:
	 * amount 45.6 and total 152 give round(4560/152) = 30, formatted into the categoryExpense
	 * string. A null amount shows as 0 with two decimals.
	 */
	private void paintCategoryExpense(TextView tvAmount, TextView tvPercent, Double amount, double total) {
		long percentValue = 0;
		if (total > 0) {
			percentValue = Math.round((amount == null ? 0d : amount) * 100 / total);
		}

		final String categoryExpensePercent = String.format(categoryExpense, StringUtils.formatNumberNoDecimals(percentValue));
		tvAmount.setText(StringUtils.formatNumberTwoDecimals(amount == null ? 0 : amount));
		tvPercent.setText(categoryExpensePercent);
	}
}
