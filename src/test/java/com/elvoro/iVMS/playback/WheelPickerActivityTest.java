/*
 * Drives the playback channel screen's start and end time rows through the wheel picker each row
 * opens, and checks both the wheels and the rows' text. Each test taps a row and builds the picker
 * from the intent that tap started. It then turns the wheels one at a time, idling the looper
 * after each turn, and reads the day wheel and the rows. The expected texts pin two rules the
 * picker keeps: the day is cut to the month's length, and the start and end stay between one
 * minute and three days apart.
 */
package com.elvoro.iVMS.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.playback.widgets.WheelView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerActivityTest {

    private PlayBackChannelActivity channels;
    private ExpandableListView list;
    private int year;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible. The decor is then
        // measured and laid out at 480 by 800 by hand, because the list only makes its row views
        // during layout, and row() and openPicker() read those views with getChildAt.
        channels = Robolectric.buildActivity(PlayBackChannelActivity.class).setup().get();
        View decor = channels.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        list = (ExpandableListView) channels.findViewById(R.id.base_list);
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Taps a time row (0 start, 1 end) and opens the picker it starts. */
    private WheelPickerActivity openPicker(int row) {
        // The clicked view is the row's own child, so the list reports the matching position; the
        // only outcome used here is the intent the tap starts, taken next.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent intent = shadowOf(channels).getNextStartedActivity();
        assertEquals(WheelPickerActivity.class.getName(), intent.getComponent().getClassName());
        // Built with the very intent the row started, so the picker edits that row.
        return Robolectric.buildActivity(WheelPickerActivity.class, intent).setup().get();
    }

    /** Turns a wheel by hand to an item and lets it come to rest. */
    private static void turn(WheelPickerActivity picker, int wheelId, int item) {
        WheelView wheel = (WheelView) picker.findViewById(wheelId);
        // The distance is counted in items from the current one, so a wheel on item 3 turned to
        // item 10 moves by 7; the second argument is 400.
        wheel.scroll(item - wheel.getCurrentItem(), 400);
        // Three seconds of looper time let the scroll animation finish, so the wheel has settled
        // and the picker has reacted before the next turn or check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static int day(WheelPickerActivity picker) {
        // Wheel items are 0-based, so item 29 reads as day 30.
        return ((WheelView) picker.findViewById(R.id.time_wheel_day)).getCurrentItem() + 1;
    }

    /** Sets year (by its offset from this year), month (1-based), day, hour and minute. */
    private void pick(WheelPickerActivity picker, int yearOffset, int month, int day, int hour, int minute) {
        // Item 49 is taken as this year, so an offset of -1 turns to item 48. The day is turned
        // last, after the year and month, so it is checked against the month already chosen.
        turn(picker, R.id.time_wheel_year, 49 + yearOffset);
        turn(picker, R.id.time_wheel_hour, hour);
        turn(picker, R.id.time_wheel_minute, minute);
        turn(picker, R.id.time_wheel_month, month - 1);
        turn(picker, R.id.time_wheel_day, day - 1);
    }

    /**
     * The row's timer text, as the expected strings show it: year-month-day, two spaces, then
     * hour:minute.
     */
    private String row(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.timer)).getText().toString();
    }

    @Test
    public void aPicked31AprilBecomes30AprilAndBothRowsRedraw() {
        WheelPickerActivity picker = openPicker(0);
        // Day 31 means day wheel item 30, a day April does not have.
        pick(picker, 0, 4, 31, 10, 20);
        assertEquals(30, day(picker));
        assertEquals(year + "-04-30  10:20", row(0));
        // the end row redraws too: the end, left before the new start, follows it
        assertEquals(year + "-04-30  10:21", row(1));
    }

    @Test
    public void februaryEndsOnThe29thInLeapYearsOnly() {
        // The first multiple of four after this year; for example, three years on if this year is
        // one past such a multiple.
        int leap = year + 1;
        while (leap % 4 != 0) {
            leap++;
        }
        WheelPickerActivity picker = openPicker(0);
        // Asking for 31 February of that year must leave the day at 29.
        pick(picker, leap - year, 2, 31, 8, 0);
        assertEquals(29, day(picker));
        assertEquals(leap + "-02-29  08:00", row(0));
        // the year after a leap year has no 29 February
        turn(picker, R.id.time_wheel_year, 49 + leap - year + 1);
        assertEquals(28, day(picker));
        assertEquals((leap + 1) + "-02-28  08:00", row(0));
        // Item 29 is day 30; turning the wheel past the month's end leaves it on 28.
        turn(picker, R.id.time_wheel_day, 29);
        assertEquals(28, day(picker));
        // 31 March becomes 30 April when the month is changed under the day
        turn(picker, R.id.time_wheel_month, 2);
        turn(picker, R.id.time_wheel_day, 30);
        turn(picker, R.id.time_wheel_month, 3);
        assertEquals(30, day(picker));
        assertEquals((leap + 1) + "-04-30  08:00", row(0));
    }

    @Test
    public void theRangeStaysBetweenOneMinuteAndThreeDays() {
        WheelPickerActivity start = openPicker(0);
        pick(start, -1, 6, 10, 12, 0);
        start.finish();
        WheelPickerActivity end = openPicker(1);
        // The start was set to 10 June at 12:00 last year and the end goes to 20 June, ten days
        // later and past the three-day limit.
        pick(end, -1, 6, 20, 12, 0);
        // ten days: the start follows to three days before the end
        assertEquals((year - 1) + "-06-17  12:00", row(0));
        assertEquals((year - 1) + "-06-20  12:00", row(1));
        // The same end picker is turned again, this time to 10 June at 12:00, seven days before
        // the start, which now sits on 17 June.
        pick(end, -1, 6, 10, 12, 0);
        // an end before the start: the start goes to one minute before it
        assertEquals((year - 1) + "-06-10  11:59", row(0));
        assertEquals((year - 1) + "-06-10  12:00", row(1));
    }
}
