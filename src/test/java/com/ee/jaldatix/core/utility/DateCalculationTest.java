package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;

import com.ee.jaldatix.core.constants.CoreConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C1/C2: the date shown with an article, as the feed adapters format it. */
@RunWith(RobolectricTestRunner.class)
public class DateCalculationTest {

    @Test
    public void recentDatesAreRelativeAndOlderOnesGetTheDutchDay() {
        DateCalculation calculation = new DateCalculation(RuntimeEnvironment.getApplication());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        assertEquals("5 min ago", calculation.dateCalculator(format.format(new Date(System.currentTimeMillis() - 5 * 60000 - 1000))));
        assertEquals("3 hours ago", calculation.dateCalculator(format.format(new Date(System.currentTimeMillis() - 3 * 3600000 - 1000))));
        // ArticlecontainerNewAdapter passes the result on to the Dutch formatter.
        assertEquals("10 augustus", CoreConstant.convertToDutchDateFormat(calculation.dateCalculator("2023-08-10 09:30:00")));
        assertEquals("yesterday", calculation.dateCalculator("yesterday"));
    }
}
