/*
 * Room type converter that turns a Date into UTC text in the fixed pattern and back, with null
 * mapping to null in both directions.
 */
package com.pelrator.trackmyad.database;

import androidx.room.TypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores dates as UTC text with fixed-width fields, so that the text sorts like time.
 */
public class TimestampConverter {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Builds a new formatter on every call because SimpleDateFormat keeps mutable state and cannot
     * be shared between threads. Locale.US keeps the digits ASCII.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    @TypeConverter
    public static String dateToTimestamp(Date date) {
        return date == null ? null : format().format(date);
    }

    @TypeConverter
    public static Date fromTimestamp(String value) {
        if (value == null) {
            return null;
        }
        try {
            return format().parse(value);
        } catch (ParseException e) {
            // Text that does not fit the pattern reads back as a null date instead of failing the
            // query.
            return null;
        }
    }
}
