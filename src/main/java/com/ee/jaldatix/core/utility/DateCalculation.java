package com.ee.jaldatix.core.utility;

import android.content.Context;
import android.util.Log;

import com.example.nmcore.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns an article date ("yyyy-MM-dd HH:mm:ss") into the text shown with it.
 */
public class DateCalculation {

    private final Context mContext;

    public DateCalculation(Context context) {
        mContext = context;
    }

    /**
     * Within the last minute "Just now", within the hour "N min ago", within a day "N hours ago",
     * else the day and English month ("10 August", the form CoreConstant.convertToDutchDateFormat
     * expects). A date that does not parse is returned as it is.
     */
    public String dateCalculator(String date) {
        try {
            Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            long minutes = (System.currentTimeMillis() - then.getTime()) / 60000;
            if (minutes < 1) {
                return mContext.getString(R.string.date_just_now);
            }
            if (minutes < 60) {
                return mContext.getString(R.string.date_minutes_ago, minutes);
            }
            if (minutes < 24 * 60) {
                return mContext.getString(R.string.date_hours_ago, minutes / 60);
            }
            return new SimpleDateFormat("dd MMMM", Locale.ENGLISH).format(then);
        } catch (Exception e) {
            Log.d("mytag", "dateCalculator EXC:: " + e);
            return date;
        }
    }
}
