package com.talvarel.tuoficinaonline.support.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.talvarel.tuoficinaonline.R

/**
 * Custom class view, for select the day hours.
 *
 * @param context
 * @param attrs
 * @param defStyleAttr
 */
class DayHourlyCustomView : LinearLayout {

    /**
     * Inicialize all properties
     */
    private lateinit var hoursSelectedArray: Array<Boolean>
    private lateinit var dayName: String
    private var maxHoursCanBeSelected: Int = 0
    private var numberOfHoursSelected: Int = 0
    lateinit var listener: DayHourlyCustomViewListener
    private var pastDay = false
    private var emptyDay = false
    private lateinit var buttonsContent: LinearLayout
    private lateinit var buttonArray: Array<Button>
    internal var dayState: DayState = DayState.NORMAL

    /**
     * Object for difine the type of the day
     * - NORMAL -> normal state
     * - PAST -> cant be selected because is in past
     * - EMPTY_DATE_UNSELECTED -> this day isn't a date day
     */
    enum class DayState {
        NORMAL, PAST, EMPTY_DATE_UNSELECTED
    }

    /**
     * Change Day act state
     *  @param dayState -> this view's state
     */
    private fun setDayState(dayState: DayState) {
        this.dayState = dayState
    }

    fun getDayState(): DayState {
        return this.dayState
    }

    /**
     * Secondary constructor for view.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Principal custom view's constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    /**
     * View's Setup, buttons ids binding.
     */
    private fun setup() {
        // Inflates into this view, so the button ids must exist in custom_week_hours.
        LinearLayout.inflate(context, R.layout.custom_week_hours, this)
        buttonsContent = this.findViewById(R.id.custom_week_hour_content)
        // Array position equals the hour, 0 to 23; click handling and selection mapping depend on
        // this order.
        buttonArray = arrayOf(
            findViewById(R.id.button00),
            findViewById(R.id.button01),
            findViewById(R.id.button02),
            findViewById(R.id.button03),
            findViewById(R.id.button04),
            findViewById(R.id.button05),
            findViewById(R.id.button06),
            findViewById(R.id.button07),
            findViewById(R.id.button08),
            findViewById(R.id.button09),
            findViewById(R.id.button10),
            findViewById(R.id.button11),
            findViewById(R.id.button12),
            findViewById(R.id.button13),
            findViewById(R.id.button14),
            findViewById(R.id.button15),
            findViewById(R.id.button16),
            findViewById(R.id.button17),
            findViewById(R.id.button18),
            findViewById(R.id.button19),
            findViewById(R.id.button20),
            findViewById(R.id.button21),
            findViewById(R.id.button22),
            findViewById(R.id.button23)
        )
    }

    /**
     * View's initializer.
     *
     * @param hoursSelectedArray -> hours selected as Int
     * @param dayName -> name of the day
     * @param maxHoursCanBeSelected -> max hours can be selected
     * @param listener -> listener for the day buttons
     * @param past -> true if the day is in the past
     * @param emptyDay -> true if the day isn't a date day
     * @param dayState -> this view's state
     */
    fun initDayHourlyCustomView(
        hoursSelectedArray: List<Int>,
        dayName: String,
        maxHoursCanBeSelected: Int,
        listener: DayHourlyCustomViewListener,
        past: Boolean = false,
        emptyDay: Boolean = false,
        dayState: DayState = DayState.NORMAL
    ) {
        // Hours outside 0..23 are dropped and duplicates collapse, e.g. [3, 3, 30] becomes only
        // hour 3 selected.
        this.hoursSelectedArray = mapperIntToBooleanList(hoursSelectedArray)
        this.dayName = dayName
        this.maxHoursCanBeSelected = maxHoursCanBeSelected
        this.listener = listener
        this.pastDay = past
        this.emptyDay = emptyDay
        this.dayState = dayState
        // Listeners must be attached before any tap; setClickListener reads listener and
        // hoursSelectedArray, which stay uninitialized until this method runs.
        setListener()

        // The count is rebuilt from the mapped array, so it can exceed maxHoursCanBeSelected if
        // the input does; further selections are then refused until enough are cleared.
        this.numberOfHoursSelected = 0
        this.hoursSelectedArray.forEach {
            if (it) {
                this.numberOfHoursSelected += 1
            }
        }
        // Indexes hoursSelectedArray by button position, which relies on both holding exactly 24
        // entries in the same hour order.
        buttonArray.forEachIndexed { index, button ->
            paintButton(this.hoursSelectedArray[index], button)
        }
    }

    /**
     * Disable all buttons.
     */
    fun setDisableButtons() = buttonArray.map {
        it.isEnabled = false
    }

    /**
     * Enable all buttons.
     */
    fun setEnableButtons() = buttonArray.map {
        it.isEnabled = true
    }

    /**
     * @return -> Number of hours selected.
     */
    fun getNumOfHoursSelected(): Int {
        return this.numberOfHoursSelected
    }

    /**
     * @return Lis<Int> => List of hours selected.
     */
    fun getHourSelectedList(): List<Int> {
        return mapperHoursListToIntList()
    }

    /**
     * Change day state to normal.
     */
    fun setStateToNormal(){
        // Only re-enables buttons and changes state; painting is not refreshed here.
        this.dayState = DayState.NORMAL
        setEnableButtons()
    }

    fun setDayName(dayName: String){
        this.dayName = dayName
    }

    /**
     * Set onclick listener to all buttons.
     */
    private fun setListener() = buttonArray.mapIndexed { index, button ->
        button.setOnClickListener { setClickListener(index, button) }
    }

    /**
     * @param hoursSelectedArray -> Int array
     * @returns Boolean array
     */
    private fun mapperIntToBooleanList(hoursSelectedArray: List<Int>): Array<Boolean> {
        var boolList = mutableListOf<Boolean>()
        // Always yields 24 entries, one per hour, matching buttonArray.
        for (i in 0..23) {
            if (hoursSelectedArray.contains(i)) {
                boolList.add(true)
            } else {
                boolList.add(false)
            }
        }
        return boolList.toTypedArray()
    }

    /**
     * @returns Int array of the selected hours
     */
    private fun mapperHoursListToIntList(): List<Int> {
        var mutableList = mutableListOf<Int>()
        // The result is in ascending hour order regardless of input order.
        hoursSelectedArray.forEachIndexed { index, selected ->
            if (selected) {
                mutableList.add(index)
            }
        }
        return mutableList
    }

    /**
     * @param selected -> Indicate if the button is selected.
     * @param button -> Button to be painted.
     */
    private fun paintButton(selected: Boolean, button: Button) {
        // Selection colour wins over emptyDay; the past variant is chosen by pastDay, not
        // dayState.
        if (selected) {
            if (pastDay) {
                button.background = ContextCompat.getDrawable(
                    button.context,
                    R.drawable.consumption_plan_selected_past
                )
            } else {
                button.background = ContextCompat.getDrawable(
                    button.context,
                    R.drawable.consumption_plan_selected
                )
            }
        } else if (emptyDay) {
            button.background = ContextCompat.getDrawable(
                button.context,
                R.drawable.consumption_plan_unselected_empty
            )
        } else {
            button.background = ContextCompat
                .getDrawable(button.context, R.drawable.consumption_plan_unselected)
        }
    }

    /**
     * Action controll for onclick listener.
     * @param index -> index of the click
     * @param button -> Button from where the onclick listener was clicked.
     */
    internal fun setClickListener(index: Int, button: View?) {
        // Only dayState decides whether taps toggle; pastDay and emptyDay affect painting only, so
        // the two can disagree if callers pass them inconsistently.
        when (dayState) {
            DayState.PAST -> listener.pastDaySelected()
            DayState.EMPTY_DATE_UNSELECTED -> listener.dateDayEmptySelected()
            else -> {
                // An unselected hour is only turned on while the count is below
                // maxHoursCanBeSelected; with a limit of 0 every tap reports maxHourSelected and
                // nothing changes.
                if (!hoursSelectedArray[index]) {
                    if (numberOfHoursSelected < maxHoursCanBeSelected) {
                        this.numberOfHoursSelected += 1
                        this.hoursSelectedArray[index] = !this.hoursSelectedArray[index]
                        // The cast assumes the clicked view is the Button itself, as wired in
                        // setListener.
                        paintButton(this.hoursSelectedArray[index], button as Button)
                    } else {
                        listener.maxHourSelected(dayName)
                    }
                    // hourSelected fires on every tap in the normal state, even when the limit
                    // blocked the change, so the listener must read the array rather than assume a
                    // toggle happened.
                    listener.hourSelected(index, dayName)
                } else {
                    // Guards the count from going negative; a selected hour with a zero count
                    // stays selected.
                    if (numberOfHoursSelected > 0) {
                        this.numberOfHoursSelected -= 1
                        this.hoursSelectedArray[index] = !this.hoursSelectedArray[index]
                        paintButton(this.hoursSelectedArray[index], button as Button)
                    }
                    listener.hourSelected(index, dayName)
                }
            }
        }
    }

    /**
     * Listener to interact with the day buttons.
     */
    interface DayHourlyCustomViewListener {
        fun hourSelected(hour: Int, day: String)
        fun maxHourSelected(day: String)
        fun pastDaySelected()
        fun dateDayEmptySelected()
    }
}
