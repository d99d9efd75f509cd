/*
 * Shows up to ten day columns of hourly slots and keeps a row of date labels in step with them.
 * initSpecialDaysCustomView stores the plan, the listener and the per-day hour limit. It then
 * paints the plan's days into the first columns and marks the remaining columns as empty. Edit
 * mode decides whether date-label clicks reach the listener. setDateSelected fills an empty column
 * once its date passes the duplicate check, and getSpecialDayDataList reads the filled columns
 * back as data. initSpecialDaysCustomView must run before any click, enableEditionMode or
 * disableEditionMode, because these use the lateinit listener or the plan with a non-null
 * assertion.
 */
package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.SpecialDayData
import com.talvarel.tuoficinaonline.domain.model.SpecialDaysPlanData
import com.talvarel.tuoficinaonline.support.DateUtils
import com.talvarel.tuoficinaonline.support.customviews.DayHourlyCustomView.DayHourlyCustomViewListener
import com.talvarel.tuoficinaonline.support.customviews.DayHourlyCustomView.DayState.EMPTY_DATE_UNSELECTED
import com.talvarel.tuoficinaonline.support.customviews.DayHourlyCustomView.DayState.NORMAL
import com.talvarel.tuoficinaonline.support.customviews.DayHourlyCustomView.DayState.PAST

import java.util.ArrayList
import java.util.Date

class SpecialDaysCustomView : LinearLayout {

    /**
     * Assigned only in initSpecialDaysCustomView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: SpecialDaysCustomViewListener

    /**
     * This array and the two below run in parallel: index i in each refers to the same day column,
     * 0 to 9.
     */
    internal lateinit var daysArray: Array<DayHourlyCustomView>
    private lateinit var daysDatesArray: Array<TextView>
    private lateinit var daysDatesContentArray: Array<ConstraintLayout>
    /**
     * Stays null until init; the casts to DayHourlyCustomViewListener further down need it to be
     * set by then.
     */
    private var dayListener: DayHourlyCustomViewListener? = null
    private lateinit var horizontalScrollView: HorizontalScrollView
    private lateinit var horizontalHorizontalScrollViewTop: LockableHorizontalScrollView
    private lateinit var buttonHourPattern: Button
    private lateinit var nestedScrollView: NestedScrollView

    /**
     * Hour row that the vertical table is scrolled to when the view is created.
     */
    private val initTimeHour = 7

    /**
     * Hour cap for a single day; getTotalMaxHoursToSelect also multiplies it by the number of
     * NORMAL days.
     */
    private var maxHoursSelectedPerDay: Int = 0
    private var specialDaysPlanData: SpecialDaysPlanData? = null
    /**
     * Only while this is true do date-label clicks reach the listener.
     */
    internal var editingMode: Boolean = false


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so setup runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }


    private fun setup() {
        // Inflation has to come first, because every findViewById below looks up children of this
        // layout.
        View.inflate(context, R.layout.custom_special_days_plan, this)
        buttonHourPattern = findViewById(com.talvarel.clientes.R.id.button00)
        nestedScrollView = findViewById(R.id.scrollTableSpecialDays)
        daysArray = arrayOf(
            findViewById(R.id.dayHourlyCustomView1),
            findViewById(R.id.dayHourlyCustomView2),
            findViewById(R.id.dayHourlyCustomView3),
            findViewById(R.id.dayHourlyCustomView4),
            findViewById(R.id.dayHourlyCustomView5),
            findViewById(R.id.dayHourlyCustomView6),
            findViewById(R.id.dayHourlyCustomView7),
            findViewById(R.id.dayHourlyCustomView8),
            findViewById(R.id.dayHourlyCustomView9),
            findViewById(R.id.dayHourlyCustomView10)
        )
        daysDatesContentArray = arrayOf(
            findViewById(R.id.specialDaysContentDay1),
            findViewById(R.id.specialDaysContentDay2),
            findViewById(R.id.specialDaysContentDay3),
            findViewById(R.id.specialDaysContentDay4),
            findViewById(R.id.specialDaysContentDay5),
            findViewById(R.id.specialDaysContentDay6),
            findViewById(R.id.specialDaysContentDay7),
            findViewById(R.id.specialDaysContentDay8),
            findViewById(R.id.specialDaysContentDay9),
            findViewById(R.id.specialDaysContentDay10)
        )
        daysDatesArray = arrayOf(
            findViewById(R.id.dateDay1), findViewById(R.id.dateDay2), findViewById(R.id.dateDay3), findViewById(R.id.dateDay4),
            findViewById(R.id.dateDay5), findViewById(R.id.dateDay6), findViewById(R.id.dateDay7), findViewById(R.id.dateDay8),
            findViewById(R.id.dateDay9), findViewById(R.id.dateDay10))

        horizontalScrollView = findViewById(R.id.horizontal_custom_scroll_special_days)
        horizontalHorizontalScrollViewTop = findViewById(R.id.horizontal_custom_scroll_special_days_top)
        scrollToStartTimeHour()
        setupDateListener()
        setScrollListener()
    }

    fun initSpecialDaysCustomView(specialDaysPlanData: SpecialDaysPlanData, maxPromotedHours: Int, specialDaysCustomViewListener: SpecialDaysCustomViewListener) {
        this.specialDaysPlanData = specialDaysPlanData
        listener = specialDaysCustomViewListener
        maxHoursSelectedPerDay = maxPromotedHours
        // Forwards each day-view event to the outer listener; maxHourSelected is mapped onto
        // maxHoursSelected.
        dayListener = object : DayHourlyCustomViewListener {

            override fun pastDaySelected() {
                listener.pastDaySelected()
            }

            override fun dateDayEmptySelected() {
                listener.dateDayEmptySelected()
            }

            override fun hourSelected(hour: Int, day: String) {
                listener.hourSelected(hour, day)
            }

            override fun maxHourSelected(day: String) {
                listener.maxHoursSelected(day)
            }
        }
        paintSpecialDaysData()
    }

    private fun enableDayDatesButtons() {
        // map is used only for its side effect of enabling every label.
        daysDatesArray.map { dayDay -> dayDay.isEnabled = true }
    }

    private fun scrollToStartTimeHour() {
        // Posted so that it runs after layout, when the button height is no longer zero; with a
        // 100px button it scrolls to y = 701.
        nestedScrollView.post(Runnable { nestedScrollView.scrollTo(0, (buttonHourPattern.height * initTimeHour)+1) })
    }

    private fun setupDateListener() {
        // The index i captured here links each label to the day view at the same position.
        daysDatesArray.mapIndexed { i, textView ->
            textView.setOnClickListener(object : OnClickListener {
                override fun onClick(clicked: View) {
                    if (editingMode) {
                        // A PAST day reports pastDaySelected; any other state asks the listener to
                        // pick a date for column i.
                        when (daysArray[i].dayState) {
                            DayHourlyCustomView.DayState.PAST -> {
                                listener.pastDaySelected()
                            }
                            else -> listener.dateButtonSelected(i)
                        }
                    }
                }
            })
        }
    }

    /**
     * Columns 0 to size-1 are filled from the plan, so the plan's list must hold at most ten
     * entries.
     */
    private fun paintSpecialDaysData() {
        specialDaysPlanData?.apply {
            this.specialDayDataList.mapIndexed { i, it ->
                var dayState = NORMAL
                // The date is judged PAST when DateUtils.isPastDay says so; otherwise the day
                // stays NORMAL.
                if (checkIsPastDay(it.date)) {
                    dayState = PAST
                }
                val dayName = DateUtils.getSimpleFormat(it.date)
                daysArray[i].initDayHourlyCustomView(it.hours, dayName, maxHoursSelectedPerDay, dayListener as DayHourlyCustomViewListener, checkIsPastDay(it.date), dayState = dayState)
                daysDatesArray[i].text = dayName
            }
            // For example, with 3 entries, columns 3 to 9 are cleared and named "día 4" to "día
            // 10".
            for (i in this.specialDayDataList.size until daysArray.size) {
                daysArray[i].initDayHourlyCustomView(mutableListOf(), "día ${i + 1}", maxHoursSelectedPerDay, dayListener as DayHourlyCustomViewListener, past = false, emptyDay = true, dayState = EMPTY_DATE_UNSELECTED)
                daysDatesArray[i].text = "-"
                daysDatesContentArray[i].background = ContextCompat.getDrawable(daysDatesContentArray[i].context, R.drawable.consumption_plan_unselected_empty)
            }
        }
    }

    /**
     * With a null argument it repaints the current plan. It resets only the editing flag, not the
     * button or label styling.
     */
    fun restoreData(newSpecialDaysPlanData: SpecialDaysPlanData? = null) {
        editingMode = false
        // The new plan replaces the old one only when it is non-null.
        newSpecialDaysPlanData?.let { specialDaysPlanData = it }
        paintSpecialDaysData()
    }

    private fun checkIsPastDay(date: Date): Boolean = DateUtils.isPastDay(date)


    interface SpecialDaysCustomViewListener {
        fun hourSelected(hour: Int, day: String)
        fun maxHoursSelected(day: String)
        fun newDayAdded()
        fun dateButtonSelected(numDay: Int)
        fun dayAlreadySelected(sameYear: Boolean, yearSelectedIsMinorThanAlreadyExits: Boolean)
        fun pastDaySelected()
        fun dateDayEmptySelected()
    }

    /**
     * Re-initialises every column past the plan's days as empty, with a placeholder label that
     * invites a date to be picked.
     */
    fun enableEditionMode() {
        editingMode = true
        enableDayDatesButtons()
        daysArray.map { it.setEnableButtons() }
        for (i in specialDaysPlanData!!.specialDayDataList.size until daysArray.size) {
            // past and emptyDay keep their defaults here, whereas paintSpecialDaysData passes them
            // explicitly.
            daysArray[i].initDayHourlyCustomView(mutableListOf(), "día ${i + 1}", maxHoursSelectedPerDay, dayListener as DayHourlyCustomViewListener, dayState = EMPTY_DATE_UNSELECTED)
            daysDatesArray[i].text = "dd/mm/aaaa"
            daysDatesArray[i].background = ContextCompat.getDrawable(daysDatesArray[i].context, R.drawable.consumption_plan_date_day_empty)
            daysDatesContentArray[i].background = ContextCompat.getDrawable(daysDatesContentArray[i].context, R.drawable.consumption_plan_unselected)
        }
    }

    /**
     * Restores the accent text colour on all labels. Empty columns go back to "-" with no
     * background.
     */
    fun disableEditionMode() {
        editingMode = false
        daysDatesArray.map {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.colorAccent))
        }
        daysArray.map { it.setDisableButtons() }
        for (i in specialDaysPlanData!!.specialDayDataList.size until daysArray.size) {
            daysDatesArray[i].text = "-"
            daysDatesArray[i].setBackgroundResource(0)
        }
    }

    private fun setScrollListener() {
        // Copies the horizontal offset of the table onto the top strip, so the header moves with
        // the columns.
        horizontalScrollView.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
            val scrollX = horizontalScrollView.scrollX
            horizontalHorizontalScrollViewTop.setScrollX(scrollX)
        })
    }

    /**
     * Rebuilds the plan from what is shown on screen. Each entry's date is parsed back from its
     * label text.
     */
    fun getSpecialDayDataList(): List<SpecialDayData> {
        val specialDayDataList = ArrayList<SpecialDayData>()
        daysArray.mapIndexed { i, day ->
            if (day.dayState == NORMAL || day.dayState == PAST) {
                val date = DateUtils.getFromSimpleFormat(daysDatesArray[i].text.toString())
                val hourSelectedList = day.getHourSelectedList()
                specialDayDataList.add(SpecialDayData(date, hourSelectedList))
            }
        }
        return specialDayDataList
    }

    fun setDateSelected(numDay: Int, selectedDate: String) {
        // The label and column change only when no shown label shares the date's first five
        // characters.
        if (!checkDayAlreadySelected(selectedDate)) {
            daysDatesArray[numDay].apply {
                text = selectedDate
                setBackgroundResource(0)
            }
            daysArray[numDay].apply {
                // Moves the column out of its empty state, so getSpecialDayDataList and the hour
                // counters include it.
                setStateToNormal()
                setDayName(selectedDate)
            }
            listener.newDayAdded()
        }
    }

    // Notifies the listener and returns true when the first five characters of the date are already shown
    private fun checkDayAlreadySelected(selectedDate: String): Boolean {
        val selectedDateItemMonth = selectedDate.subSequence(0, 5)
        // Character 5 is skipped, and everything from index 6 onward is parsed as an integer.
        val selectedDateItemDay = selectedDate.subSequence(6, selectedDate.length).toString().toInt()
        daysDatesArray.map {
            val savedDateItem = it.text.toString()
            if (savedDateItem.subSequence(0, 5) == selectedDateItemMonth) {
                val savedDateItemDay = savedDateItem.subSequence(6, savedDateItem.length).toString().toInt()
                // With equal tails the callback gets sameYear = true. With a selected tail of 12
                // against a saved 10, both flags are false. With 10 against 12, only
                // yearSelectedIsMinorThanAlreadyExits is true.
                if (selectedDateItemDay == savedDateItemDay) {
                    listener.dayAlreadySelected(sameYear = true, yearSelectedIsMinorThanAlreadyExits = false)
                } else if (selectedDateItemDay > savedDateItemDay) {
                    listener.dayAlreadySelected(sameYear = false, yearSelectedIsMinorThanAlreadyExits = false)
                } else if (selectedDateItemDay < savedDateItemDay) {
                    listener.dayAlreadySelected(sameYear = false, yearSelectedIsMinorThanAlreadyExits = true)
                }
                // Returns at the first matching label, so at most one dayAlreadySelected callback
                // fires.
                return true
            }
        }
        return false
    }

    /**
     * For example, with 3 NORMAL days and a limit of 4, the total is 12; if 5 hours are selected,
     * 7 are left. PAST days count in neither figure.
     */
    fun getHoursLeft(): Int = getTotalMaxHoursToSelect() - getAllHoursSelected()

    private fun getAllHoursSelected(): Int {
        var allHoursSelected = 0
        // Only NORMAL days are summed, which matches the days counted in getTotalMaxHoursToSelect.
        daysArray.filter { it.dayState == NORMAL }.forEach {
            allHoursSelected += it.getNumOfHoursSelected()
        }
        return allHoursSelected
    }

    private fun getTotalMaxHoursToSelect(): Int = (daysArray.filter { it.dayState == NORMAL }.size * maxHoursSelectedPerDay)

}
