/*
 * Static helpers for a weather screen that turn raw feed strings into app enums and labels, and
 * map those enums and readings to Android drawable and colour resource IDs or "icons/...png" asset
 * paths. The parsers accept wind abbreviations, condition tokens, day codes, "yyyy-MM-dd" dates
 * and "HH:mm" times. For unknown values most of them fall back to a default: NORTH, CLEAR,
 * DAY_ONE, an empty label or today's date. The date helpers share one convention: DAY_ONE is
 * offset 0 from the base date and DAY_SEVEN is offset 6. Shared state is a set of static maps and
 * a list built once when the class loads, and no shown method changes them afterwards, so calls
 * need no set order.
 */
package com.apps.util;

import android.content.Context;
import android.content.res.Resources;

import com.apps.articles.ArticleType;
import com.apps.weather2.AdProvider;
import com.apps.weather2.AppSettings;
import com.apps.weather2.DayPeriod;
import com.apps.weather2.DaySlot;
import com.apps.weather2.MoonPhase;
import com.apps.weather2.WeatherCondition;
import com.apps.weather2.WindDirection;
import com.seltevex.englandweather.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import static com.apps.weather2.DaySlot.*;
import static com.apps.weather2.WeatherCondition.*;
import static com.apps.weather2.WindDirection.*;
import static java.util.Locale.FRANCE;

/**
 * Abstract and holding only static members, so its methods are called on the class itself.
 */
public abstract class WeatherUtils {

    /**
     * Public, static and not final, so any code in the process can reassign it, and the change is
     * seen everywhere at once.
     */
    public static String defaultLanguage = "fr";

    /**
     * Static fields initialise in textual order on first use of the class. Every builder is a
     * static method that reads no other field, so the order among these fields does not matter.
     */
    private static final Vector foldedChars = buildFoldedChars();
    private static final HashMap<String, String> cityNames = buildCityMap();
    /**
     * The lookup table behind parseWindDirection. It is filled once and only read after that.
     */
    private static final HashMap<String, WindDirection> windDirectionByAbbrev = buildWindDirectionMap();
    /**
     * Each field holds its own new empty map, because all three factories build an identical empty
     * HashMap, whichever one is called for which field.
     */
    private static final HashMap<WindDirection, Integer> directionCacheA = newDirectionCacheA();
    private static final HashMap<WindDirection, Integer> directionCacheB = newDirectionCacheC();
    private static final HashMap<WindDirection, Integer> directionCacheC = newDirectionCacheB();

    /**
     * Holds a single entry whose key and value are the same string.
     */
    private static HashMap<String, String> buildCityMap() {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("Riyad", "Riyad");
        return m;
    }

    /**
     * Keys are exact, case-sensitive tokens in two letter sets, one using W and one using O, with
     * full English words as well. The sixteen-point names collapse onto the eight compass
     * directions plus VARIABLE: for example "ENE" and "ONO" both resolve to their nearest cardinal
     * entry. A later put with the same key would replace an earlier one, so each key here has one
     * meaning.
     */
    private static HashMap<String, WindDirection> buildWindDirectionMap() {
        HashMap<String, WindDirection> m = new HashMap<String, WindDirection>();
        m.put("South", SOUTH);
        m.put("SSW", SOUTH);
        m.put("Variable", VARIABLE);
        m.put("WNW", WEST);
        m.put("WSW", WEST);
        m.put("East", EAST);
        m.put("N", NORTH);
        m.put("North", NORTH);
        m.put("NW", NORTH_WEST);
        m.put("NNW", NORTH);
        m.put("NNE", NORTH_EAST);
        m.put("NE", NORTH_EAST);
        m.put("ENE", EAST);
        m.put("NNO", NORTH_WEST);
        m.put("NO", NORTH_WEST);
        m.put("ONO", WEST);
        m.put("S", SOUTH);
        m.put("E", EAST);
        m.put("O", WEST);
        m.put("SO", SOUTH_WEST);
        m.put("SE", SOUTH_EAST);
        m.put("OSO", WEST);
        m.put("SSO", SOUTH_WEST);
        m.put("SSE", SOUTH);
        m.put("ESE", SOUTH_EAST);
        return m;
    }

    /**
     * Reads the whole stream as text in the platform's default charset and returns it. Each line
     * is re-terminated with "\n", so "\r\n" endings become "\n" and a non-empty input always ends
     * with a newline. An empty stream gives "".
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String str = null;
        // readLine drops the line terminator, which is why one is appended on every pass,
        // including the last.
        while ((str = bufferedReader.readLine()) != null) {
            sb.append(str + "\n");
        }
        // The stream is closed here, after the loop has reached end of input, so the caller must
        // not reuse it.
        is.close();
        return sb.toString();
    }

    /**
     * Builds the header text for a forecast slot. CURRENT gets a fixed French word and ignores the
     * date. DAY_ONE to DAY_SEVEN become offsets 0 to 6 passed to formatDayName, the same offsets
     * dayFromIndex and getForecastDate use. A null slot throws NullPointerException in the enum
     * switch.
     */
    public static String getDayLabel(DaySlot slot, String date) {
        switch (slot) {
            case CURRENT:
                return "Maintenant";
            case DAY_ONE:
                return formatDayName(0, date);
            case DAY_TWO:
                return formatDayName(1, date);
            case DAY_THREE:
                return formatDayName(2, date);
            case DAY_FOUR:
                return formatDayName(3, date);
            case DAY_FIVE:
                return formatDayName(4, date);
            case DAY_SIX:
                return formatDayName(5, date);
            case DAY_SEVEN:
                return formatDayName(6, date);
            default:
                return "";
        }
    }

    /**
     * Formats the date i days after the given "yyyy-MM-dd" date as an abbreviated French weekday,
     * day number and abbreviated month, taking names from the French locale's own symbols.
     */
    public static String formatDayName(int i, String date) {
        Locale fr = FRANCE;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", fr);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] days = new String[]{"", "Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche"};
        String[] months = new String[]{"", "Jan", "Fév", "Mars", "Avr", "Mai", "Juin", "Juil", "Aout", "Sept", "Oct", "Nov", "Déc"};
        dfs.setShortWeekdays(days);
        dfs.setShortMonths(months);
        DateFormatSymbols frSymbol = new DateFormatSymbols(fr);

        // The pattern "EEE dd MMM" with French symbols gives the short weekday, the two-digit day
        // and the short month name, in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM", frSymbol);
        // A date that does not parse as yyyy-MM-dd only prints a stack trace, and today is the base
        // instead.
        Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE dd/MM");
        // Shift by i days plus two hours
        return format.format(d.getTime() + i * 86400000 + 7200000);


    }

    /**
     * Steps a slot forward by one day, from CURRENT up to DAY_SEVEN.
     */
    public static DaySlot nextDay(DaySlot slot) {
        switch (slot) {
            case CURRENT:
                return DaySlot.DAY_ONE;
            case DAY_ONE:
                return DaySlot.DAY_TWO;
            case DAY_TWO:
                return DaySlot.DAY_THREE;
            case DAY_THREE:
                return DaySlot.DAY_FOUR;
            case DAY_FOUR:
                return DaySlot.DAY_FIVE;
            case DAY_FIVE:
                return DaySlot.DAY_SIX;
            case DAY_SIX:
                return DaySlot.DAY_SEVEN;
            // DAY_SEVEN and any other value have no successor and return null, so a loop that
            // advances with this method stops after DAY_SEVEN.
            default:
                return null;
        }
    }

    /**
     * Returns the day after a "yyyy-MM-dd" date in the same pattern. If parsing fails, the
     * calendar keeps the current time, so the result is tomorrow's date.
     */
    public static String nextDate(String date) {
        Locale fr = FRANCE;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", fr);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries into the month and the year, so the last day of a month becomes the
        // 1st of the next month and the last day of a year becomes the first of the next.
        calendar.add(Calendar.DATE, 1);

        return sdf.format(calendar.getTime());
    }

    /**
     * Only the exact strings "DAY2" to "DAY7" choose a later slot. "DAY1", any other text and the
     * empty string all give DAY_ONE. A null code throws NullPointerException from equals.
     */
    public static DaySlot parseDayCode(String code) {
        DaySlot slot = DAY_ONE;
        if (code.equals("DAY2")) {
            slot = DAY_TWO;
        } else if (code.equals("DAY3")) {
            slot = DAY_THREE;
        } else if (code.equals("DAY4")) {
            slot = DAY_FOUR;
        } else if (code.equals("DAY5")) {
            slot = DAY_FIVE;
        } else if (code.equals("DAY6")) {
            slot = DAY_SIX;
        } else if (code.equals("DAY7")) {
            slot = DAY_SEVEN;
        }
        return slot;
    }

    /**
     * Translates a three-letter code into a localised day name from string resources, for example
     * "DIM" to sunday_string. Codes are matched exactly and are case-sensitive, and an unknown or
     * null code returns "" without touching resources.
     */
    public static String getShortDayName(String value, Resources resources) {
        String day = "";
        if ("DIM".equals(value)) {
            day = resources.getString(R.string.sunday_string);
        } else if ("SAM".equals(value)) {
            day = resources.getString(R.string.saturday_string);
        } else if ("LUN".equals(value)) {
            day = resources.getString(R.string.monday_string);
        } else if ("MAR".equals(value)) {
            day = resources.getString(R.string.tuesday_string);
        } else if ("MER".equals(value)) {
            day = resources.getString(R.string.wesnesday_string);
        } else if ("JEU".equals(value)) {
            day = resources.getString(R.string.thursday_string);
        } else if ("VEN".equals(value)) {
            day = resources.getString(R.string.friday_string);
        }
        return day;
    }

    /**
     * Returns the localised name for a period, with NOON mapped to day_string. Because p.equals is
     * called first, a null period throws. A period with no branch returns "".
     */
    public static String getDayPeriodName(DayPeriod p, Context context) {
        String period = "";
        if (p.equals(DayPeriod.EVENING)) {
            period = context.getResources().getString(R.string.evening_string);
        } else if (p.equals(DayPeriod.NIGHT)) {
            period = context.getResources().getString(R.string.night_string);
        } else if (p.equals(DayPeriod.MORNING)) {
            period = context.getResources().getString(R.string.morning_string);
        } else if (p.equals(DayPeriod.NOON)) {
            period = context.getResources().getString(R.string.day_string);
        }
        return period;
    }

    /**
     * Spaces are removed before the exact lookup, so "N W" finds "NW" and gives NORTH_WEST.
     * Unknown tokens, lowercase words such as "north", and the empty string fall back to NORTH. A
     * null input throws NullPointerException.
     */
    public static WindDirection parseWindDirection(String raw) {
        WindDirection direction = NORTH;
        raw = raw.replace(" ", "");
        WindDirection candidate = windDirectionByAbbrev.get(raw);
        if (candidate != null) {
            direction = candidate;
        }
        return direction;
    }

    /**
     * Scans for substrings in a fixed order and the first hit wins, so a token that contains a
     * shorter one must be tested first. Matching is case-sensitive. Text with no known token,
     * including "", gives CLEAR.
     */
    public static WeatherCondition parseWeatherCondition(String raw) {
        WeatherCondition condition = CLEAR;
        // "mist" is tested before everything else, so any input that contains it anywhere becomes
        // MIST.
        if (raw.contains("mist")) {
            condition = MIST;
        } else if (raw.contains("dustlowquestion")) {
            condition = DUST_LOW_QUESTION;
        } else if (raw.contains("dustlow")) {
            condition = DUST_LOW;
        } else if (raw.contains("dusthighquestion")) {
            condition = DUST_HIGH_QUESTION;
        } else if (raw.contains("dusthigh")) {
            condition = DUST_HIGH;
        } else if (raw.contains("chancerainquestion")) {
            condition = CHANCE_OF_RAIN_QUESTION;
        } else if (raw.contains("chanceflurries")) {
            condition = Flurries;
        } else if (raw.contains("chancerain")) {
            condition = CHANCE_OF_RAIN;
        } else if (raw.contains("chancesleet")) {
            condition = SLEET;
        } else if (raw.contains("snowquestion")) {
            condition = SNOW_QUESTION;
        } else if (raw.contains("chancesnow")) {
            condition = CHANCE_OF_SNOW;
        } else if (raw.contains("chancetstormswithout")) {
            condition = WeatherCondition.chancetstormswithout;
        }else if (raw.contains("chancetstormsquestion")) {
            condition = WeatherCondition.chancetstorms_question;
        } else if (raw.contains("chancetstorms")) {
            condition = WeatherCondition.chancetstorms;
        } else if (raw.contains("mostlyclear")) {
            condition = MOSTLY_SUNNY;
        } else if (raw.contains("clear")) {
            condition = WeatherCondition.CLEAR;
        } else if (raw.contains("partlycloudy")) {
            condition = PARTLY_CLOUDY;
        } else if (raw.contains("quitecloudy")) {
            condition = QUITE_CLOUDY;
        } else if (raw.contains("partlysunny")) {
            condition = QUITE_CLOUDY;
        } else if (raw.contains("mostlysunny")) {
            condition = MOSTLY_SUNNY;
        } else if (raw.contains("fog")) {
            condition = FOG;
        } else if (raw.contains("mostlycloudy")) {
            condition = MOSTLY_CLOUDY;
        } else if (raw.contains("hazy")) {
            condition = HAZY;
        } else if (raw.contains("flurries")) {
            condition = Flurries;
        } else if (raw.contains("cloudy")) {
            condition = CLOUDY;
        } else if (raw.contains("tstorms")) {
            condition = THUNDERSTORM;
        } else if (raw.contains("sunny")) {
            condition = CLEAR;
        } else if (raw.contains("sleet")) {
            condition = SLEET;
        } else if (raw.contains("somerainquestion")) {
            condition = SOME_RAIN_QUESTION;
        } else if (raw.contains("somerain")) {
            condition = SOME_RAIN;
        } else if (raw.contains("fewshowers")) {
            condition = FEW_SHOWERS;
        } else if (raw.contains("heavyrainstorm")) {
            condition = HEAVY_RAIN_STORM;
        } else if (raw.contains("heavyrain")) {
            condition = HEAVY_RAIN;
        } else if (raw.contains("rain")) {
            condition = RAIN;
        } else if (raw.contains("snowmixed")) {
            condition = SNOW_MIXED;
        } else if (raw.contains("snowshowersquestion")) {
            condition = SNOW_SHOWERS_QUESTION;
        } else if (raw.contains("snowshowers")) {
            condition = SNOW_SHOWERS;
        } else if (raw.contains("snow")) {
            condition = SNOW;
        }
        return condition;
    }

    /**
     * Buckets a bearing into eight directions. The sectors have uneven widths: 45 values for
     * NORTH_EAST, 54 for EAST, 58 for SOUTH_EAST, 30 for SOUTH, 47 for SOUTH_WEST, 45 for WEST and
     * 60 for NORTH_WEST. NORTH takes 0 to 11, 351 and above, and any negative value.
     */
    public static WindDirection windDirectionFromDegrees(int degrees) {
        WindDirection direction = NORTH;
        // Lower bounds are exclusive and upper bounds inclusive: 11 gives NORTH, 12 gives
        // NORTH_EAST, and 200 falls in the 199 to 245 band and gives SOUTH_WEST.
        if (degrees > 11 && degrees <= 56) {
            direction = NORTH_EAST;
        } else if (degrees > 56 && degrees <= 110) {
            direction = EAST;
        } else if (degrees > 110 && degrees <= 168) {
            direction = SOUTH_EAST;
        } else if (degrees > 168 && degrees <= 198) {
            direction = SOUTH;
        } else if (degrees > 198 && degrees <= 245) {
            direction = SOUTH_WEST;
        } else if (degrees > 245 && degrees <= 290) {
            direction = WEST;
        } else if (degrees > 290 && degrees <= 350) {
            direction = NORTH_WEST;
        }
        return direction;
    }

    /**
     * Each of the three factories returns a new empty map, so the fields built from them do not
     * share an instance.
     */
    private static HashMap<WindDirection, Integer> newDirectionCacheB() {
        HashMap<WindDirection, Integer> cache = new HashMap<WindDirection, Integer>();
        return cache;
    }

    private static HashMap<WindDirection, Integer> newDirectionCacheA() {
        HashMap<WindDirection, Integer> cache = new HashMap<WindDirection, Integer>();
        return cache;
    }

    private static HashMap<WindDirection, Integer> newDirectionCacheC() {
        HashMap<WindDirection, Integer> cache = new HashMap<WindDirection, Integer>();
        return cache;
    }

    // Both arguments are "HH:mm" strings
    public static int minutesBetween(String start, String end) {
        String startHours = start.substring(0, 2);
        String endHours = end.substring(0, 2);

        String startMins = start.substring(3, 5);
        String endMins = end.substring(3, 5);

        return (Integer.valueOf(endHours) - Integer.valueOf(startHours)) * 60 + (Integer.valueOf(endMins) - Integer.valueOf(startMins));
    }

    /**
     * Builds an ordered list of 65 strings: a run of 32 starting with uppercase letters, then a
     * run of 33 starting with lowercase ones. The only structure is the position of each entry, so
     * inserting or removing one shifts every later index.
     */
    private static Vector buildFoldedChars() {
        Vector foldedChars1 = new Vector();
        // Runs of equal entries reuse one String instance, reassigned to s between runs, while
        // single entries each get their own instance.
        String s = new String("A");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("AE"));
        foldedChars1.add(new String("C"));
        s = new String("E");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        s = new String("I");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("D"));
        foldedChars1.add(new String("N"));
        s = new String("O");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("*"));
        foldedChars1.add(new String("0"));
        s = new String("U");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("Y"));
        foldedChars1.add(new String("?"));
        foldedChars1.add(new String("B"));
        s = new String("a");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("ae"));
        foldedChars1.add(new String("c"));
        s = new String("e");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        s = new String("i");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("d"));
        foldedChars1.add(new String("n"));
        s = new String("o");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("/"));
        foldedChars1.add(new String("0"));
        s = new String("u");
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(s);
        foldedChars1.add(new String("y"));
        foldedChars1.add(new String("?"));
        s = new String("y");
        foldedChars1.add(s);
        foldedChars1.add(s);
        return foldedChars1;
    }

    /**
     * The value from getStartDate is parsed as a yyyy-MM-dd date. If it fails to parse, today's
     * date is kept. CURRENT and DAY_ONE add no days, and DAY_SEVEN adds six.
     */
    public static String getForecastDate(DaySlot slot, AppSettings settings) {
        // Parsing uses the same pattern as the output. A parsed date therefore comes back
        // unchanged at offset 0, and a failed parse keeps the Date taken just before, which is
        // today.
        Locale fr = FRANCE;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", fr);
        Date date = new Date();
        try {
            date = sdf.parse(settings.getStartDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The switch has no case for CURRENT or DAY_ONE, so both keep n = 0.
        int n = 0;
        switch (slot) {
            case DAY_TWO:
                n = 1;
                break;
            case DAY_THREE:
                n = 2;
                break;
            case DAY_FOUR:
                n = 3;
                break;
            case DAY_FIVE:
                n = 4;
                break;
            case DAY_SIX:
                n = 5;
                break;
            case DAY_SEVEN:
                n = 6;
                break;
        }
        // Calendar.add carries across month and year ends, and the result is reformatted as
        // "yyyy-MM-dd".
        calendar.add(Calendar.DATE, n);

        return sdf.format(calendar.getTime());
    }

    /**
     * Maps the offsets 0 to 6 to DAY_ONE to DAY_SEVEN, matching the offsets getDayLabel passes to
     * formatDayName. Any other value, negative or above 6, gives DAY_ONE, and CURRENT is never
     * returned.
     */
    public static DaySlot dayFromIndex(int value) {
        switch (value) {
            case 0:
                return DAY_ONE;
            case 1:
                return DAY_TWO;
            case 2:
                return DAY_THREE;
            case 3:
                return DAY_FOUR;
            case 4:
                return DAY_FIVE;
            case 5:
                return DAY_SIX;
            case 6:
                return DAY_SEVEN;
        }
        return DAY_ONE;
    }

    /**
     * Chooses the drawable for a condition, with a day or night variant where one exists.
     * CHANCE_OF_SNOW, CLOUDY, RAIN, SNOW, FOG, THUNDERSTORM and the dust and heavy-rain values
     * ignore the day flag. getWeatherIconPath mirrors this case for case with asset file names, so
     * any change here has to be made in both places.
     */
    public static int getWeatherIconResource(WeatherCondition condition, boolean day) {
        switch (condition) {
            case CLEAR:
                if (day) {
                    return R.drawable.day_clear;
                } else {
                    return R.drawable.night_clear;
                }
            case chancetstorms:
                if (day) {
                    return R.drawable.day_chancestorm;
                } else {
                    return R.drawable.night_chancestorm;
                }
            case chancetstormswithout:
                if (day) {
                    return R.drawable.day_chancestorm_without;
                } else {
                    return R.drawable.night_chancestorm_without;
                }
            case chancetstorms_question:
                if (day) {
                    return R.drawable.day_chancestorm_question;
                } else {
                    return R.drawable.night_chancestorm_question;
                }
            case CHANCE_OF_RAIN:
                if (day) {
                    return R.drawable.day_chancerain;
                } else {
                    return R.drawable.night_chancerain;
                }
            case CHANCE_OF_RAIN_QUESTION:
                if (day) {
                    return R.drawable.day_chancerain_question;
                } else {
                    return R.drawable.night_chancerain_question;
                }
            case CHANCE_OF_SNOW:
                return R.drawable.snow;
            case MOSTLY_SUNNY:
                if (day) {
                    return R.drawable.day_mostlyclear;
                } else {
                    return R.drawable.night_mostlyclear;
                }
            case PARTLY_CLOUDY:
                if (day) {
                    return R.drawable.day_partlycloudy;
                } else {
                    return R.drawable.night_partlycloudy;
                }
            case QUITE_CLOUDY:
                if (day) {
                    return R.drawable.day_quitecloudy;
                } else {
                    return R.drawable.night_quitecloudy;
                }
            case CLOUDY:
                return R.drawable.cloudy;
            case RAIN:
                return R.drawable.rain;
            case SNOW:
                return R.drawable.snow;
            case MIST:
                if (day) {
                    return R.drawable.day_mist;
                } else {
                    return R.drawable.night_mist;
                }
            case FOG:
                return R.drawable.fog;
            case MOSTLY_CLOUDY:
                if (day) {
                    return R.drawable.day_mostlycloudy;
                } else {
                    return R.drawable.night_mostlycloudy;
                }
            // Both branches return the same drawable, so the flag has no effect for SNOW_MIXED.
            case SNOW_MIXED:
                if (day) {
                    return R.drawable.snowmixed;
                } else {
                    return R.drawable.snowmixed;
                }
            case THUNDERSTORM:
                return R.drawable.storm;
            case DUST_LOW_QUESTION:
                return R.drawable.dust_low_question;
            case DUST_LOW:
                return R.drawable.dust_low;
            case DUST_HIGH:
                return R.drawable.dust_high;
            case DUST_HIGH_QUESTION:
                return R.drawable.dust_high_question;
            case HEAVY_RAIN:
                return R.drawable.heavyrain;
            case HEAVY_RAIN_STORM:
                return R.drawable.heavyrain_storm;
            case SOME_RAIN:
                return R.drawable.pluieeparse;
            case SOME_RAIN_QUESTION:
                return R.drawable.pluieeparse_question;
            case FEW_SHOWERS:
                if (day) {
                    return R.drawable.rareaverses;
                } else {
                    return R.drawable.night_fewshwoers;
                }
            case SNOW_SHOWERS:
                if (day) {
                    return R.drawable.day_somesnow;
                } else {
                    return R.drawable.night_somesnow;
                }
            case SNOW_SHOWERS_QUESTION:
                if (day) {
                    return R.drawable.day_somesnow_question;
                } else {
                    return R.drawable.snow_question;
                }
        }
        // Conditions with no case above reach this fallback, among them SLEET, HAZY, Flurries and
        // SNOW_QUESTION, which parseWeatherCondition can produce. They are shown as partly cloudy.
        if (day) {
            return R.drawable.day_partlycloudy;
        } else {
            return R.drawable.night_partlycloudy;
        }

    }

    /**
     * Asset-path twin of getWeatherIconResource. Each path is "icons/" plus the matching drawable
     * name plus ".png", with the same ignored-flag cases and the same partly-cloudy fallback.
     */
    public static String getWeatherIconPath(WeatherCondition condition, boolean day) {
        switch (condition) {
            case CLEAR:
                if (day) {
                    return "icons/day_clear.png";
                } else {
                    return "icons/night_clear.png";
                }
            case chancetstorms:
                if (day) {
                    return "icons/day_chancestorm.png";
                } else {
                    return "icons/night_chancestorm.png";
                }
            case chancetstormswithout:
                if (day) {
                    return "icons/day_chancestorm_without.png";
                } else {
                    return "icons/night_chancestorm_without.png";
                }
            case chancetstorms_question:
                if (day) {
                    return "icons/day_chancestorm_question.png";
                } else {
                    return "icons/night_chancestorm_question.png";
                }
            case CHANCE_OF_RAIN:
                if (day) {
                    return "icons/day_chancerain.png";
                } else {
                    return "icons/night_chancerain.png";
                }
            case CHANCE_OF_RAIN_QUESTION:
                if (day) {
                    return "icons/day_chancerain_question.png";
                } else {
                    return "icons/night_chancerain_question.png";
                }
            case CHANCE_OF_SNOW:
                return "icons/snow.png";
            case MOSTLY_SUNNY:
                if (day) {
                    return "icons/day_mostlyclear.png";
                } else {
                    return "icons/night_mostlyclear.png";
                }
            case PARTLY_CLOUDY:
                if (day) {
                    return "icons/day_partlycloudy.png";
                } else {
                    return "icons/night_partlycloudy.png";
                }
            case QUITE_CLOUDY:
                if (day) {
                    return "icons/day_quitecloudy.png";
                } else {
                    return "icons/night_quitecloudy.png";
                }
            case CLOUDY:
                return "icons/cloudy.png";
            case RAIN:
                return "icons/rain.png";
            case SNOW:
                return "icons/snow.png";
            case MIST:
                if (day) {
                    return "icons/day_mist.png";
                } else {
                    return "icons/night_mist.png";
                }
            case FOG:
                return "icons/fog.png";
            case MOSTLY_CLOUDY:
                if (day) {
                    return "icons/day_mostlycloudy.png";
                } else {
                    return "icons/night_mostlycloudy.png";
                }
            case SNOW_MIXED:
                if (day) {
                    return "icons/snowmixed.png";
                } else {
                    return "icons/snowmixed.png";
                }
            case THUNDERSTORM:
                return "icons/storm.png";
            case DUST_LOW_QUESTION:
                return "icons/dust_low_question.png";
            case DUST_LOW:
                return "icons/dust_low.png";
            case DUST_HIGH:
                return "icons/dust_high.png";
            case DUST_HIGH_QUESTION:
                return "icons/dust_high_question.png";
            case HEAVY_RAIN:
                return "icons/heavyrain.png";
            case HEAVY_RAIN_STORM:
                return "icons/heavyrain_storm.png";
            case SOME_RAIN:
                return "icons/pluieeparse.png";
            case SOME_RAIN_QUESTION:
                return "icons/pluieeparse_question.png";
            case FEW_SHOWERS:
                if (day) {
                    return "icons/rareaverses.png";
                } else {
                    return "icons/night_fewshwoers.png";
                }
            case SNOW_SHOWERS:
                if (day) {
                    return "icons/day_somesnow.png";
                } else {
                    return "icons/night_somesnow.png";
                }
            case SNOW_SHOWERS_QUESTION:
                if (day) {
                    return "icons/day_somesnow_question.png";
                } else {
                    return "icons/snow_question.png";
                }
        }
        if (day) {
            return "icons/day_partlycloudy.png";
        } else {
            return "icons/night_partlycloudy.png";
        }

    }

    /**
     * EVENING and NIGHT count as night. MORNING, NOON and null return false.
     */
    public static boolean isNightPeriod(DayPeriod p) {
        return p == DayPeriod.EVENING || p == DayPeriod.NIGHT;
    }

    /**
     * The phase argument is not read, so every phase, null included, gets the same drawable.
     */
    public static int getMoonIconResource(MoonPhase moonPhase) {
        return R.drawable.moon3;
    }

    /**
     * Four bands: above 60 gives pot75, 41 to 60 gives pot50, 16 to 40 gives pot25, and 15 or
     * less, negatives included, gives pot10. For example, 40 falls in the pot25 band and 41 in the
     * pot50 band.
     */
    public static String getPotIconPath(int value) {
        if (value > 60) {
            return "icons/pot75.png";
        } else if (value <= 60 && value > 40) {
            return "icons/pot50.png";
        } else if (value <= 40 && value > 15) {
            return "icons/pot25.png";
        } else {
            return "icons/pot10.png";
        }
    }

    /**
     * Starts from the north arrow, so VARIABLE and any direction without a case keep it. A null
     * direction throws in the enum switch.
     */
    public static String getArrowIconPath(WindDirection direction) {
        String icon = "icons/arrow_north.png";
        switch (direction) {
            case NORTH_WEST:
                icon = "icons/arrow_north_west.png";
                break;
            case NORTH_EAST:
                icon = "icons/arrow_north_east.png";
                break;
            case SOUTH_EAST:
                icon = "icons/arrow_south_east.png";
                break;
            case NORTH:
                icon = "icons/arrow_north.png";
                break;
            case SOUTH:
                icon = "icons/arrow_south.png";
                break;
            case EAST:
                icon = "icons/arrow_east.png";
                break;
            case WEST:
                icon = "icons/arrow_west.png";
                break;
            case SOUTH_WEST:
                icon = "icons/arrow_south_west.png";
                break;
        }
        return icon;
    }


    /**
     * Tags are compared exactly and case-sensitively, so "RAIN_WIND" does not match the "RAIN"
     * branch and gets its own drawable. An unknown tag falls back to alert_1, and a null tag
     * throws NullPointerException.
     */
    public static int getAlertIconResource(String tag) {
        if (tag.equals("RAIN")) {
            return R.drawable.colored_rectangle_alert_2;
        } else if (tag.equals("FLOOD")) {
            return R.drawable.colored_rectangle_alert_3;
        } else if (tag.equals("WIND")) {
            return R.drawable.colored_rectangle_alert_4;
        } else if (tag.equals("STORM")) {
            return R.drawable.colored_rectangle_alert_5;
        } else if (tag.equals("RAIN_WIND")) {
            return R.drawable.colored_rectangle_alert_6;
        } else if (tag.equals("DUST")) {
            return R.drawable.colored_rectangle_alert_7;
        }
        return R.drawable.colored_rectangle_alert_1;
    }

    /**
     * ALERT gives red, DISASTER purple and NEWS green, while any other type gets blue. A null type
     * throws, because equals is called on it.
     */
    public static int getArticleTypeDrawable(ArticleType type) {
        if (type.equals(ArticleType.ALERT)) {
            return R.drawable.colored_rectangle_red;
        } else if (type.equals(ArticleType.DISASTER)) {
            return R.drawable.colored_rectangle_purple;
        } else if (type.equals(ArticleType.NEWS)) {
            return R.drawable.colored_rectangle_green;
        }
        return R.drawable.colored_rectangle_blue;
    }

    /**
     * Returns a colour resource ID, which has to be resolved through Resources before use. NEWS
     * has no branch here, so it gets blue_color even though getArticleTypeDrawable gives it green.
     */
    public static int getArticleTypeColor(ArticleType type) {
        if (type.equals(ArticleType.ALERT)) {
            return R.color.red_color;
        } else if (type.equals(ArticleType.DISASTER)) {
            return R.color.purple_color;
        }
        return R.color.blue_color;
    }

    // Reads the single-letter provider code at the given position
    public static AdProvider getAdProvider(String codes, int index) {
        // Takes one character, so index must lie between 0 and codes.length() - 1 or substring
        // throws. With "AFM" and index 1 the result is "F", which gives FACEBOOK. Any other
        // character, lowercase included, gives MOPUB.
        String code = codes.substring(index, index + 1);
        if ("A".equals(code)) {
            return AdProvider.ADMOB;
        } else if ("F".equals(code)) {
            return AdProvider.FACEBOOK;
        }
        return AdProvider.MOPUB;
    }

    /**
     * Levels 0 to 4 run green, yellow, orange, red and black. Negative values and values of 5 or
     * more get green, the same as 0.
     */
    public static int getSeverityColorResource(int severity) {
        switch (severity) {
            case 0:
                return R.drawable.colored_rectangle_green;
            case 1:
                return R.drawable.colored_rectangle_yellow;
            case 2:
                return R.drawable.colored_rectangle_orange;
            case 3:
                return R.drawable.colored_rectangle_red;
            case 4:
                return R.drawable.colored_rectangle_black;
        }
        return R.drawable.colored_rectangle_green;
    }

    /**
     * Bands with inclusive lower bounds: 90 and above gives full, 60 to 89 gives two thirds, 50 to
     * 59 gives half, 20 to 49 gives one third, and below 20 gives empty. For example, 55 falls in
     * the 50 to 59 band and gives half.
     */
    public static String getUmbrellaIconPath(int i) {
        if (i >= 90) {
            return "icons/umberllafull.png";
        } else if (i >= 60) {
            return "icons/umberlla2out3.png";
        } else if (i >= 50) {
            return "icons/umberllahalf.png";
        } else if (i >= 20) {
            return "icons/umberlla1out3.png";
        }
        return "icons/umberllaempty.png";
    }

    /**
     * 50 and above gives red and 21 to 49 gives orange. Anything 20 or below stays yellow, so 20
     * is yellow and 21 is orange.
     */
    public static String getRainBulletIconPath(int i) {
        String img = "icons/bullet_yellow.png";
        if (i >= 50) {
            img = "icons/bullet_red.png";
        } else if (i > 20) {
            img = "icons/bullet_orrange.png";
        }
        return img;
    }

    /**
     * 90 and above gives dark blue, 60 to 89 light blue, 30 to 59 yellow and 10 to 29 orange.
     * Anything below 10 keeps the initial red.
     */
    public static String getHumidityBulletIconPath(int humidity) {
        String img = "icons/bullet_red.png";
        if (humidity >= 90) {
            img = "icons/bullet_blue_dark.png";
        } else if (humidity >= 60) {
            img = "icons/bullet_blue_light.png";
        } else if (humidity >= 30) {
            img = "icons/bullet_yellow.png";
        } else if (humidity >= 10) {
            img = "icons/bullet_orrange.png";
        }
        return img;
    }

    /**
     * Integer bands with no gaps: 0 or below gives dark blue, 1 to 8 light blue, 9 to 15 yellow
     * and 16 to 25 orange. 26 and above keep the initial red.
     */
    public static String getTemperatureBulletIconPath(int t) {
        String img = "icons/bullet_red.png";
        if (t <= 0) {
            img = "icons/bullet_blue_dark.png";
        } else if (t >= 1 && t <= 8) {
            img = "icons/bullet_blue_light.png";
        } else if (t >= 9 && t <= 15) {
            img = "icons/bullet_yellow.png";
        } else if (t >= 16 && t <= 25) {
            img = "icons/bullet_orrange.png";
        }
        return img;
    }


    /**
     * The cast truncates toward zero: 21 gives 69.8 and so 69, 37 gives 98.6 and so 98, and -18
     * gives -0.4 and so 0.
     */
    public static int celsiusToFahrenheit(int t) {
        return (int) ((t * 1.8) + 32);
    }

    /**
     * Divides by the float 1.6 and truncates: 10 gives 6.25 and so 6, 100 gives 62.5 and so 62,
     * and any value below 2 gives 0.
     */
    public static int kmToMiles(int km) {
        return (int) (km / 1.6f);
    }

}
