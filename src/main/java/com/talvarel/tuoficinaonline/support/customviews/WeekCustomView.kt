/*
 * Builds a seven-day grid of hourly selectors from a layout and keeps a running count of selected
 * hours for the whole week. initWeekCustomView must run before any other public call, because it
 * sets the lateinit plan, listeners and limits that painting and callbacks read. Every day view
 * gets the same inner listener: each hour selection triggers a full recount across all days and
 * then notifies the outer listener, while per-day limit events go straight to the outer listener.
 * getWeekDaysData reads the current selections back from the day views in Monday-to-Sunday order.
 */
package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.WeekDaysData
import com.talvarel.tuoficinaonline.domain.model.WeekDaysPlanData


class WeekCustomView : LinearLayout {
    /**
     * Number of hour rows scrolled past on first layout; the offset is row height times this
     * value, e.g. 40px rows give 280px.
     */
    private val initTimeHour = 7
    /**
     * Week cap, set to the per-day limit times the number of days, e.g. 3 per day over 7 days
     * gives 21.
     */
    private var totalMaxHoursCanBeSelected: Int = 0
    /**
     * Always recomputed by summing the day views, never incremented, so it reflects whatever each
     * day currently reports.
     */
    private var totalWeekHoursSelected: Int = 0
    private var maxHoursSelectedPerDay: Int = 0
    private lateinit var weekDaysPlanData: WeekDaysPlanData
    private lateinit var dayListener: DayHourlyCustomView.DayHourlyCustomViewListener
    private lateinit var listener: WeekCustomViewListener
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var buttonHourPattern: Button
    /**
     * Monday-to-Sunday order; its size sets the week cap and it is what the totals sum over.
     */
    private lateinit var daysArray: Array<DayHourlyCustomView>
    /**
     * These lazy lookups resolve the same view ids as daysArray and are used where a specific
     * weekday is needed.
     */
    private val mondayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.mondayDayHourlyCustom) }
    private val tuesdayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.tuesdayDayHourlyCustom) }
    private val wednesdayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.wednesdayDayHourlyCustom) }
    private val thursdayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.thursdayDayHourlyCustom) }
    private val fridayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.fridayDayHourlyCustom) }
    private val saturdayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.saturdayDayHourlyCustom) }
    private val sundayDayHourlyCustom by lazy { findViewById<DayHourlyCustomView>(R.id.sundayDayHourlyCustom) }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    // +++++++++++++++++++++++++++++++++++++++
    // INTERFACE
    // +++++++++++++++++++++++++++++++++++++++

    interface WeekCustomViewListener {
        fun hourSelected()
        fun maxHoursSelected(day: String)
    }

    // +++++++++++++++++
    // INITIALITATION
    // +++++++++++++++++
    private fun setup(){
        // The layout must be attached to this view before any findViewById call below can find its
        // children.
        inflate(context, R.layout.custom_typical_week_plan, this);

        // This button's height is taken as the height of one hour row when computing the initial
        // scroll.
        buttonHourPattern = findViewById(com.talvarel.clientes.R.id.button00)
        nestedScrollView = findViewById(R.id.scrollTable)
        // Scroll the table so the initial hour is at the top
        nestedScrollView.post {
            nestedScrollView.scrollTo(0, buttonHourPattern.height * initTimeHour)
        }

        val daysViewsArray = arrayOf<DayHourlyCustomView>(
                findViewById(R.id.mondayDayHourlyCustom),
                findViewById(R.id.tuesdayDayHourlyCustom),
                findViewById(R.id.wednesdayDayHourlyCustom),
                findViewById(R.id.thursdayDayHourlyCustom),
                findViewById(R.id.fridayDayHourlyCustom),
                findViewById(R.id.saturdayDayHourlyCustom),
                findViewById(R.id.sundayDayHourlyCustom))

        daysArray = daysViewsArray
    }

    fun initWeekCustomView(weekDaysPlanData: WeekDaysPlanData, maxPromotedHours: Int, weekCustomViewListener: WeekCustomViewListener) {
        this.weekDaysPlanData = weekDaysPlanData;
        listener = weekCustomViewListener;
        maxHoursSelectedPerDay = maxPromotedHours;
        totalMaxHoursCanBeSelected = maxHoursSelectedPerDay * daysArray.size
        // One shared listener for all seven days; empty-date and past-day events are ignored here.
        dayListener = object :DayHourlyCustomView.DayHourlyCustomViewListener{
            override fun hourSelected(hour: Int, day: String) {
                onHourSelected()
            }

            override fun dateDayEmptySelected() {
            }

            override fun pastDaySelected() {
            }

            override fun maxHourSelected(day: String) {
                listener.maxHoursSelected(day)
            }

        }
        // Runs last because painting hands dayListener and maxHoursSelectedPerDay to each day
        // view.
        paintWeekDaysPlanData()
    }

    /**
     * The returned list holds only each day's Unit results and carries no data.
     */
    fun enableEditionMode(): List<List<Unit>> {
        return daysArray.map { it.setEnableButtons() }
    }

    fun disableEditionMode(): List<List<Unit>> {
        return daysArray.map { it.setDisableButtons() }
    }

    // +++++++++++++++++++++++++++++++++++++++
    // GETTERS
    // +++++++++++++++++++++++++++++++++++++++

    fun getHoursLeft(): Int{
        // E.g. a cap of 21 with 5 hours selected leaves 16; before initialisation both values are
        // 0.
        return totalMaxHoursCanBeSelected - totalWeekHoursSelected
    }

    /**
     * Reads the day views directly, so it returns the current selections rather than the stored
     * plan.
     */
    fun getWeekDaysData(): WeekDaysData{
        return WeekDaysData(
                mondayDayHourlyCustom.getHourSelectedList(),
                tuesdayDayHourlyCustom.getHourSelectedList(),
                wednesdayDayHourlyCustom.getHourSelectedList(),
                thursdayDayHourlyCustom.getHourSelectedList(),
                fridayDayHourlyCustom.getHourSelectedList(),
                saturdayDayHourlyCustom.getHourSelectedList(),
                sundayDayHourlyCustom.getHourSelectedList()
        )
    }

    // +++++++++++++++++++++++++++++++++++++++
    // METHODS
    // +++++++++++++++++++++++++++++++++++++++
    private fun onHourSelected(){
        // A full recount lets the total follow any change a day view reports, not only additions.
        totalWeekHoursSelected = getAllHoursSelected()
        listener.hourSelected()
    }

    private fun getAllHoursSelected(): Int{
        return daysArray.sumBy { it.getNumOfHoursSelected() }
    }

    /**
     * Passing null keeps the stored plan, so a call with no argument repaints every day from the
     * last plan given.
     */
    fun restoreData(newWeekDaysPlanData: WeekDaysPlanData? = null){
        if(newWeekDaysPlanData != null){
            this.weekDaysPlanData = newWeekDaysPlanData
        }
        paintWeekDaysPlanData();
    }

    private fun paintWeekDaysPlanData(){

        mondayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.monday, mondayDayHourlyCustom.resources.getString(R.string.monday), maxHoursSelectedPerDay, dayListener);

        tuesdayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.tuesday, tuesdayDayHourlyCustom.resources.getString(R.string.tuesday), maxHoursSelectedPerDay, dayListener);

        wednesdayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.wednesday, wednesdayDayHourlyCustom.resources.getString(R.string.wednesday), maxHoursSelectedPerDay, dayListener);

        thursdayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.thursday, thursdayDayHourlyCustom.resources.getString(R.string.thursday), maxHoursSelectedPerDay, dayListener);

        fridayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.friday, fridayDayHourlyCustom.resources.getString(R.string.friday), maxHoursSelectedPerDay, dayListener);

        saturdayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.saturday, saturdayDayHourlyCustom.resources.getString(R.string.saturday), maxHoursSelectedPerDay, dayListener);

        sundayDayHourlyCustom.initDayHourlyCustomView(weekDaysPlanData.weekDaysData.sunday, sundayDayHourlyCustom.resources.getString(R.string.sunday), maxHoursSelectedPerDay, dayListener);

        // Resyncs the week total with the freshly initialised days so getHoursLeft is correct
        // right after a repaint.
        totalWeekHoursSelected = getAllHoursSelected()
    }
}
