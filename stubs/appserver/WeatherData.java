// Part of the stand-in for the app's own server API (see AppServer): the cities of cities.csv and
// their forecasts, derived from each city's base weather and the date by simple deterministic
// formulas, so that a given city, date and period always gives the same values.
package appserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

final class WeatherData {

    /** Condition keywords from fair to wet; a period moves along it with its chance of rain. */
    private static final String[] CONDITIONS = {"sunny", "mostlysunny", "partlycloudy", "mostlycloudy", "cloudy",
            "chancerain", "somerain", "fewshowers", "rain", "heavyrain"};
    /** Offsets of the periods 06, 12, 18 and 00 (k = 0..3): temperature and humidity. */
    private static final int[] TP_OFFSET = {-3, 2, 0, -5};
    private static final int[] HM_OFFSET = {8, -8, -2, 12};
    static final String[] HOURS = {"06", "12", "18", "00"};

    static final class City {
        int id, tp, hm, sp, dir, rain;
        String name, region, postcode, cd;
        double x, y, lat, lon;
    }

    /** The weather of one city at one period; "00" of a date is the midnight that starts it. */
    static final class Slot {
        String cd, alerts = "";
        int tp, hm, sp, dir, rain, pressure;
        double qpf;
    }

    final List<City> cities = new ArrayList<>();

    /** Reads cities.csv from the class path, else from stubs/appserver/ under the working directory. */
    static WeatherData load() throws IOException {
        InputStream in = WeatherData.class.getResourceAsStream("cities.csv");
        Path file = Paths.get("stubs", "appserver", "cities.csv");
        try (Reader reader = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            WeatherData data = new WeatherData();
            BufferedReader lines = new BufferedReader(reader);
            lines.readLine();
            for (String line; (line = lines.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] f = line.split(",");
                City c = new City();
                c.id = Integer.parseInt(f[0]);
                c.name = f[1];
                c.region = f[2];
                c.postcode = f[3];
                c.x = Double.parseDouble(f[4]);
                c.y = Double.parseDouble(f[5]);
                c.lat = Double.parseDouble(f[6]);
                c.lon = Double.parseDouble(f[7]);
                c.cd = f[8];
                c.tp = Integer.parseInt(f[9]);
                c.hm = Integer.parseInt(f[10]);
                c.sp = Integer.parseInt(f[11]);
                c.dir = Integer.parseInt(f[12]);
                c.rain = Integer.parseInt(f[13]);
                data.cities.add(c);
            }
            return data;
        }
    }

    City city(int id) {
        for (City c : cities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The city's weather on the date at period k (0..3 = 06, 12, 18, 00). */
    static Slot slot(City c, LocalDate date, int k) {
        int dayNumber = (int) (date.toEpochDay() % 1000);
        Slot s = new Slot();
        int season = (int) Math.round(-5 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0));
        s.tp = c.tp + season + TP_OFFSET[k] + (c.id + dayNumber * 5) % 7 - 3;
        s.hm = clamp(c.hm + HM_OFFSET[k] + (c.id + dayNumber * 7) % 11 - 5, 25, 100);
        s.rain = clamp(c.rain + (c.id * 7 + dayNumber * 13 + k * 5) % 31 - 15, 0, 100);
        s.sp = Math.max(2, c.sp + (c.id + dayNumber * 3 + k * 5) % 13 - 6);
        s.dir = (c.dir + dayNumber * 25 + k * 10) % 360;
        int i = indexOf(c.cd);
        s.cd = i < 0 ? c.cd : CONDITIONS[clamp(i + (s.rain - c.rain) / 8, 0, CONDITIONS.length - 1)];
        if (k == 3) {
            s.cd = s.cd.replace("mostlysunny", "mostlyclear").replace("sunny", "clear");
        }
        s.qpf = s.rain >= 50 ? Math.round((s.rain - 45) * (s.cd.startsWith("heavy") ? 2 : 1)) / 10.0 : 0.0;
        if (s.tp <= 1 && s.qpf > 0) {
            s.cd = "snow";
        }
        s.pressure = 1028 - s.rain / 4 - s.sp / 5;
        if (s.sp >= 35) {
            s.alerts = "wind";
        }
        if (s.qpf >= 3.0) {
            s.alerts = (s.alerts + " flood").trim();
        }
        return s;
    }

    /** Sunrise and sunset of the city on the date, as HH:mm in the zone. */
    static String[] sun(City c, LocalDate date, ZoneId zone) {
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0);
        double cosH = -Math.tan(Math.toRadians(c.lat)) * Math.tan(decl);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15.0;
        double noon = 12 - c.lon / 15.0;
        ZonedDateTime midnight = ZonedDateTime.of(date, LocalTime.MIDNIGHT, ZoneOffset.UTC);
        String[] times = new String[2];
        for (int i = 0; i < 2; i++) {
            long minutes = Math.round((noon + (i == 0 ? -halfDay : halfDay)) * 60);
            ZonedDateTime t = midnight.plusMinutes(minutes).withZoneSameInstant(zone);
            times[i] = String.format("%02d:%02d", t.getHour(), t.getMinute());
        }
        return times;
    }

    /**
     * The city's weather at an hour of the date: temperature, humidity and wind linear between the
     * two periods around it, the rest from the nearer one.
     */
    static Slot hourly(City c, LocalDate date, int hour) {
        int seg = hour / 6;
        Slot a = seg == 0 ? slot(c, date, 3) : slot(c, date, seg - 1);
        Slot b = seg == 3 ? slot(c, date.plusDays(1), 3) : slot(c, date, seg);
        double f = (hour % 6) / 6.0;
        Slot s = f < 0.5 ? a : b;
        Slot h = new Slot();
        h.cd = s.cd;
        h.alerts = s.alerts;
        h.rain = s.rain;
        h.dir = s.dir;
        h.qpf = s.qpf;
        h.pressure = s.pressure;
        h.tp = (int) Math.round(a.tp + (b.tp - a.tp) * f);
        h.hm = (int) Math.round(a.hm + (b.hm - a.hm) * f);
        h.sp = (int) Math.round(a.sp + (b.sp - a.sp) * f);
        return h;
    }

    private static int indexOf(String cd) {
        for (int i = 0; i < CONDITIONS.length; i++) {
            if (CONDITIONS[i].equals(cd)) {
                return i;
            }
        }
        return -1;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
