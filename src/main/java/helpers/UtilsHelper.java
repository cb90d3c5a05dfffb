package helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date strings for the database and the rows. A date-time such as "2026-12-18 09:05" begins with
 * its day, "2026-12-18", and both sort as text in time order.
 */
public class UtilsHelper
{
    private static final String DATE_TIME_SHORT = "yyyy-MM-dd HH:mm";
    private static final String DATE = "yyyy-MM-dd";

    public static String currentDateTimeShort()
    {
        return new SimpleDateFormat(DATE_TIME_SHORT, Locale.US).format(Calendar.getInstance().getTime());
    }

    public static String currentDate()
    {
        return new SimpleDateFormat(DATE, Locale.US).format(Calendar.getInstance().getTime());
    }

    public static String yesterdayDate()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat(DATE, Locale.US).format(calendar.getTime());
    }

    /**
     * Reads a currentDateTimeShort string back as epoch milliseconds. A never pushed or reset
     * action holds "", which gives 0.
     */
    public static long getDateInMillis(String dateTime)
    {
        try
        {
            return new SimpleDateFormat(DATE_TIME_SHORT, Locale.US).parse(dateTime).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }
}
