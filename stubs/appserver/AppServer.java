// Stand-in for the app's own server API, the host that weather2/WeatherManager.setServerHost(host) points
// every URL at: a small HTTP server on the loopback interface. It serves the register token, the
// weather index XML, the ad configuration, the city lookups, the forecasts, the text pages and the
// articles, all computed from the cities in cities.csv (see WeatherData), the clock and the
// request; it keeps the comments, likes, tokens and crash reports posted to it in memory, and records
// every request.
// Ad unit ids are placeholders. Start it with AppServer.start(port), or run main(port).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import appserver.WeatherData.City;
import appserver.WeatherData.Slot;

public final class AppServer {

    /** One request as it arrived: method, path, raw query (or null) and form body ("" if none). */
    public static final class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " [" + body + "]");
        }
    }

    /** An error answer: HTTP status and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] ZONES = {"LOCAL", "ARABWORLD", "WORLD"};
    private static final List<String> POST_ONLY = Arrays.asList("/api/register.php", "/api/indexgeneric.php",
            "/api/comments/addcom.php", "/api/likes/add_like.php", "/api/registertoken.php", "/api/updatetoken.php",
            "/api/acra/acra.php");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final Clock clock;
    private final WeatherData data;
    private final List<Request> requests = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<Integer, Integer> likes = new HashMap<>();
    private final Map<String, List<String>> tokens = new HashMap<>();
    private final List<String> crashReports = new ArrayList<>();
    private int users;

    private AppServer(HttpServer server, Clock clock, WeatherData data) {
        this.server = server;
        this.clock = clock;
        this.data = data;
    }

    public static AppServer start(int port) throws IOException {
        return start(port, Clock.systemDefaultZone());
    }

    /** Starts on the loopback port (0 picks a free one); dates and hours come from the clock. */
    public static AppServer start(int port, Clock clock) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer app = new AppServer(http, clock, WeatherData.load());
        http.createContext("/", app::handle);
        http.start();
        return app;
    }

    public static void main(String[] args) throws Exception {
        AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server stand-in on http://" + app.getHost() + "/api/");
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** host:port, as WeatherManager.setServerHost takes it. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The comments posted to the article (title, name, comment, date, id, usrid, ipaddress). */
    public synchronized List<Map<String, Object>> comments(int articleId) {
        return new ArrayList<>(comments.getOrDefault(articleId, Collections.emptyList()));
    }

    /** The number of likes posted to the article. */
    public synchronized int likes(int articleId) {
        return likes.getOrDefault(articleId, 0);
    }

    /** The tokens posted to the endpoint (/api/registertoken.php or /api/updatetoken.php), in order. */
    public synchronized List<String> tokens(String path) {
        return new ArrayList<>(tokens.getOrDefault(path, Collections.emptyList()));
    }

    /** The crash reports posted to /api/acra/acra.php (ACRA's JSON), in order. */
    public synchronized List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(ex.getRequestMethod(), path, query, body));
        Map<String, String> params = new HashMap<>();
        parseForm(query, params);
        parseForm(body, params);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : getHost());
        String type = JSON;
        byte[] out;
        int code = 200;
        try {
            if (POST_ONLY.contains(path) && !"POST".equals(ex.getRequestMethod())) {
                throw new Fail(405, "POST only");
            }
            String text;
            if (path.matches("/images/[A-Za-z0-9_.-]+\\.png")) {
                type = "image/png";
                text = null;
            } else if (path.equals("/api/register.php")) {
                type = "text/plain; charset=utf-8";
                text = ZonedDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH"));
            } else if (path.equals("/api/indexgeneric.php")) {
                type = "text/xml; charset=utf-8";
                text = index(base, params);
            } else if (path.equals("/api/configurationdata.php")) {
                text = json(adConfig());
            } else if (path.equals("/api/lookupfornearbycity.php")) {
                text = json(lookup(params.getOrDefault("city", "")));
            } else if (path.equals("/api/weatherdata.php")) {
                text = json(forecasts(cityParam(params, "cityid"), false));
            } else if (path.equals("/api/weatherhourlydata.php")) {
                text = json(forecasts(cityParam(params, "cityid"), true));
            } else if (path.equals("/api/maps.php")) {
                text = json(maps(base));
            } else if (path.equals("/api/weatherdetail.php")) {
                text = json(detail(base, params));
            } else if (path.equals("/api/alertdetail.php") || path.equals("/api/infos/alertdetail.php")) {
                text = json(alertDetail(base, params));
            } else if (path.equals("/api/technicalmaps.php") || path.equals("/api/infos/technicalmaps.php")) {
                text = json(technicalMaps(base));
            } else if (path.equals("/api/articleslist.php")) {
                text = json(articleList(base, params));
            } else if (path.equals("/api/articledetails.php")) {
                text = json(Collections.singletonList(article(base, params.get("articleid"))));
            } else if (path.equals("/api/comments/commentslist.php")) {
                text = json(commentList(base, params.get("id")));
            } else if (path.equals("/api/comments/addcom.php")) {
                text = json(addComment(base, params));
            } else if (path.equals("/api/likes/add_like.php")) {
                text = json(addLike(base, params));
            } else if (path.equals("/api/registertoken.php") || path.equals("/api/updatetoken.php")) {
                type = "text/plain; charset=utf-8";
                tokens.computeIfAbsent(path, k -> new ArrayList<>()).add(params.getOrDefault("token", ""));
                text = "OK";
            } else if (path.equals("/api/acra/acra.php")) {
                type = "text/plain; charset=utf-8";
                crashReports.add(body);
                text = "OK";
            } else {
                throw new Fail(404, "not found");
            }
            out = text == null ? png(path.substring(8)) : text.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = e instanceof Fail ? ((Fail) e).code : 500;
            type = JSON;
            out = json(obj("error", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- weather ----

    /** The index XML that weatherxml/WeatherDataHandler reads: settings, then 7 days (and day 7's night) of each city. */
    private String index(String base, Map<String, String> params) {
        ZonedDateTime now = ZonedDateTime.now(clock);
        LocalDate today = now.toLocalDate();
        String usrid = params.get("usrid");
        if (usrid == null || usrid.isEmpty() || usrid.equals("ukusrid")) {
            usrid = "uk" + (10001 + users++);
        }
        String[] alert = alert(base, today);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata");
        attrs(x, "version", "2.0", "date", today, "hour", now.getHour(), "ad", 300, "adsmall", 1, "adbig", 1,
                "adarticles", 1, "adpriority", "AF", "bigadpriority", "AFAF", "mapaction", "AF", "fanbig", 1,
                "weatheralert", alert[4], "alert", alert[0].isEmpty() ? String.format("Updated at %02d:00", now.getHour()) : alert[0],
                "readyload", 1, "morninghour", 10, "noonhour", 16, "eveninghour", 20, "nighthour", 5,
                "alertbrieftitle", alert[0], "alertbriefdescription", alert[1], "alertcolor", alert[2],
                "alerttitlecolor", alert[3], "season", season(today), "weathertext", 1, "technicalmap", 1,
                "graphsdisplay", 1, "maxbigads", 4, "actionsadtrigger1", 3, "actionsadtrigger2", 6,
                "localnews", 3, "regionalnews", 3, "worldnews", 3, "usrid", usrid);
        x.append(">\n");
        for (City c : data.cities) {
            x.append(" <city");
            attrs(x, "name", c.name, "id", c.id);
            x.append(">\n");
            // day 7's night is the "00" of the eighth date, which the app looks up by date only: it
            // comes just before day 7 under day 7's code, so day 7 itself keeps that slot
            for (int n = 0; n < 8; n++) {
                int d = n == 6 ? 7 : Math.min(n, 6);
                LocalDate date = today.plusDays(d);
                String[] sun = WeatherData.sun(c, date, clock.getZone());
                x.append("  <data");
                attrs(x, "day", "DAY" + Math.min(d + 1, 7), "date", date, "sunrise", sun[0], "sunset", sun[1]);
                x.append(">\n");
                for (int k = d == 7 ? 3 : 0; k < 4; k++) {
                    Slot s = WeatherData.slot(c, date, k);
                    x.append("   <d");
                    attrs(x, "hr", WeatherData.HOURS[k], "cd", s.cd, "tp", s.tp, "hm", s.hm, "sp", s.sp, "dir", s.dir,
                            "p", s.rain, "qpf", s.qpf);
                    if (!s.alerts.isEmpty()) {
                        attrs(x, "alrt", s.alerts);
                    }
                    x.append("/>\n");
                }
                x.append("  </data>\n");
            }
            x.append(" </city>\n");
        }
        return x.append("</weatherdata>\n").toString();
    }

    /** The popup alert of today and tomorrow: title, HTML text, fill colour, title colour, count. */
    private String[] alert(String base, LocalDate today) {
        List<String> wind = new ArrayList<>(), flood = new ArrayList<>();
        for (City c : data.cities) {
            String types = alertTypes(c, today, 2);
            if (types.contains("wind")) {
                wind.add(c.name);
            } else if (types.contains("flood")) {
                flood.add(c.name);
            }
        }
        if (wind.isEmpty() && flood.isEmpty()) {
            return new String[] {"", "", "", "", "0"};
        }
        boolean isWind = !wind.isEmpty();
        String what = isWind ? "Strong wind" : "Heavy rain and flooding";
        return new String[] {"Weather warning: " + what.toLowerCase(Locale.ROOT),
                "<p>" + what + " expected today and tomorrow in " + String.join(", ", isWind ? wind : flood)
                        + ".</p><img src=\"" + image(base, "alert_" + (isWind ? "wind" : "flood")) + "\"/>",
                isWind ? "#BF360C" : "#1565C0", isWind ? "#8D2B0B" : "#0D47A1", "" + (wind.size() + flood.size())};
    }

    /** The alert words of the city's periods over the given number of days from the date. */
    private static String alertTypes(City c, LocalDate from, int days) {
        StringBuilder types = new StringBuilder();
        for (int d = 0; d < days; d++) {
            for (int k = 0; k < 4; k++) {
                types.append(period(c, from.plusDays(d), k).alerts).append(' ');
            }
        }
        return types.toString().trim();
    }

    /** Period k of the day; the night (00) is the midnight that ends it. */
    private static Slot period(City c, LocalDate day, int k) {
        return WeatherData.slot(c, k == 3 ? day.plusDays(1) : day, k);
    }

    private static String season(LocalDate date) {
        int m = date.getMonthValue();
        return m >= 11 || m <= 3 ? "WINTER" : "SUMMER";
    }

    private Map<String, Object> adConfig() {
        ZonedDateTime now = ZonedDateTime.now(clock);
        return obj("appid", "YOUR_ADMOB_APP_ID", "INTERSITIEL", "YOUR_ADMOB_INTERSTITIAL_ID",
                "MAIN_PAGE_BANNER_BOTTOM", "YOUR_ADMOB_BANNER_ID", "REST_BANNER", "YOUR_ADMOB_BANNER_ID",
                "ARTICLE_TOP_BANNER", "YOUR_ADMOB_BANNER_ID", "ARTICLE_LIST_RECTANGLE", "YOUR_ADMOB_RECTANGLE_ID",
                "alaunch", "1", "flaunch", "1", "ad", "300", "season", season(now.toLocalDate()), "fanbig", "1",
                "bigaddid", "YOUR_ADMOB_INTERSTITIAL_ID", "adlaunchtimeout", 8, "bigadpriority", "AFAF",
                "date", now.toLocalDate().toString(), "adbig", "1", "adsmall", "1", "adarticles", "1",
                "hour", "" + now.getHour(), "actionsadtrigger1", 3, "actionsadtrigger2", 6);
    }

    private List<Object> lookup(String query) {
        List<Object> found = new ArrayList<>();
        for (City c : data.cities) {
            if (c.name.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT))) {
                found.add(obj("nearby", "" + c.id, "nearbycityid", c.id, "name", c.name, "name_EN", c.name,
                        "countryname", "United Kingdom", "countryname_EN", "United Kingdom", "postal_code", c.postcode));
            }
        }
        return found;
    }

    private City cityParam(Map<String, String> params, String key) {
        try {
            City c = data.city(Integer.parseInt(params.getOrDefault(key, "").trim()));
            if (c != null) {
                return c;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(404, "unknown city");
    }

    /** The Forecasts JSON: the 4 periods of 7 days, or 24 hours from now (night hours marked). */
    private Map<String, Object> forecasts(City c, boolean hourly) {
        ZonedDateTime now = ZonedDateTime.now(clock);
        LocalDate today = now.toLocalDate();
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < (hourly ? 2 : 7); d++) {
            LocalDate date = today.plusDays(d);
            String[] sun = WeatherData.sun(c, date, clock.getZone());
            List<Object> cds = new ArrayList<>();
            for (int i = 0; i < (hourly ? 24 : 4); i++) {
                int hour = hourly ? i : Integer.parseInt(WeatherData.HOURS[i]);
                int at = d * 24 + hour - now.getHour();
                if (hourly && (at < 0 || at >= 24)) {
                    continue;
                }
                Slot s = hourly ? WeatherData.hourly(c, date, hour) : WeatherData.slot(c, date, i);
                String hm = String.format("%02d:00", hour);
                boolean night = hourly ? hm.compareTo(sun[0]) < 0 || hm.compareTo(sun[1]) > 0 : i == 3;
                String cd = night ? "night" + s.cd.replace("mostlysunny", "mostlyclear").replace("sunny", "clear") : s.cd;
                cds.add(obj("hr", String.format("%02d", hour), "cd", cd, "tp", "" + s.tp, "hm", "" + s.hm, "sp", "" + s.sp,
                        "dir", "" + s.dir, "p", "" + s.pressure, "qpf", "" + s.qpf, "sm", s.rain >= 50 ? "5" : "10"));
            }
            if (!cds.isEmpty()) {
                days.add(obj("day", "DAY" + (d + 1), "date", date.toString(), "sunrise", sun[0], "sunset", sun[1], "cds", cds));
            }
        }
        return obj("forecasts", Collections.singletonList(obj("cityid", c.id, "name", c.name, "x", "" + c.x, "y", "" + c.y,
                "latitude", "" + c.lat, "longitude", "" + c.lon, "gmtlag", 0, "data", days)));
    }

    /** The map search list: one group per region, each city with the icon of today's noon weather. */
    private Map<String, Object> maps(String base) {
        Map<String, List<Object>> regions = new LinkedHashMap<>();
        LocalDate today = LocalDate.now(clock);
        for (City c : data.cities) {
            regions.computeIfAbsent(c.region, r -> new ArrayList<>()).add(obj("id", "" + c.id, "name", c.name,
                    "country", "United Kingdom", "icon", image(base, WeatherData.slot(c, today, 1).cd), "displayedname", c.name));
        }
        List<Object> maps = new ArrayList<>();
        regions.forEach((region, list) -> maps.add(obj("continent", region, "list", list)));
        return obj("maps", maps);
    }

    /** The city of a text page: the id in nearby, else the name in city. */
    private City pageCity(Map<String, String> params) {
        City c = data.city(parseInt(params.getOrDefault("nearby", "")));
        for (City named : data.cities) {
            if (c == null && named.name.equalsIgnoreCase(params.getOrDefault("city", "").trim())) {
                c = named;
            }
        }
        if (c == null) {
            throw new Fail(404, "unknown city");
        }
        return c;
    }

    private List<Object> detail(String base, Map<String, String> params) {
        City c = pageCity(params);
        LocalDate today = LocalDate.now(clock);
        StringBuilder text = new StringBuilder("<h3>" + c.name + "</h3>");
        String[] periods = {"Morning", "Afternoon", "Evening", "Tonight"};
        for (int k = 0; k < 4; k++) {
            Slot s = period(c, today, k);
            text.append("<p><b>").append(periods[k]).append("</b>: ").append(slotText(s)).append("</p>");
        }
        for (int d = 1; d < 7; d++) {
            text.append(dayLine(c, today.plusDays(d)));
        }
        return Collections.singletonList(obj("text", text.toString(), "smallimage", image(base, "detail_" + c.id)));
    }

    private List<Object> alertDetail(String base, Map<String, String> params) {
        City c = pageCity(params);
        LocalDate today = LocalDate.now(clock);
        StringBuilder text = new StringBuilder("<h3>Weather warnings: " + c.name + "</h3>");
        String first = "";
        for (int d = 0; d < 7; d++) {
            for (int k = 0; k < 4; k++) {
                LocalDate date = today.plusDays(k == 3 ? d + 1 : d);
                Slot s = period(c, today.plusDays(d), k);
                if (!s.alerts.isEmpty()) {
                    first = first.isEmpty() ? s.alerts.split(" ")[0] : first;
                    text.append("<p><b>").append(dayName(date)).append(' ').append(WeatherData.HOURS[k])
                            .append(":00</b>: ").append(s.alerts.replace(" ", " and ")).append(" warning, ").append(slotText(s)).append("</p>");
                }
            }
        }
        if (first.isEmpty()) {
            text.append("<p>No weather warnings for ").append(c.name).append(" in the next seven days.</p>");
        }
        List<String> elsewhere = new ArrayList<>();
        for (City o : data.cities) {
            if (o != c && !alertTypes(o, today, 7).isEmpty()) {
                elsewhere.add(o.name);
            }
        }
        text.append("<p>Warnings elsewhere this week: ").append(elsewhere.isEmpty() ? "none" : String.join(", ", elsewhere)).append(".</p>");
        return Collections.singletonList(obj("text", text.toString(), "smallimage", first.isEmpty() ? "" : image(base, "alert_" + first)));
    }

    /** Four UK maps of today at noon: pressure, temperature, rain and wind, with their extremes. */
    private List<Object> technicalMaps(String base) {
        LocalDate today = LocalDate.now(clock);
        String[] names = {"pressure", "temperature", "rain", "wind"};
        String[] titles = {"Surface pressure", "Temperature", "Chance of rain", "Wind"};
        String[] units = {" hPa", "&deg;C", "%", " km/h"};
        Map<String, Object> maps = new LinkedHashMap<>();
        for (int m = 0; m < 4; m++) {
            City low = null, high = null;
            int lowV = Integer.MAX_VALUE, highV = Integer.MIN_VALUE;
            for (City c : data.cities) {
                Slot s = WeatherData.slot(c, today, 1);
                int v = m == 0 ? s.pressure : m == 1 ? s.tp : m == 2 ? s.rain : s.sp;
                if (v < lowV) {
                    lowV = v;
                    low = c;
                }
                if (v > highV) {
                    highV = v;
                    high = c;
                }
            }
            maps.put("text" + (m + 1), "<b>" + titles[m] + "</b>, today at noon: lowest " + lowV + units[m] + " in "
                    + low.name + ", highest " + highV + units[m] + " in " + high.name + ".");
            maps.put("image" + (m + 1), image(base, "techmap_" + names[m] + "_" + today.toString().replace("-", "")));
        }
        return Collections.singletonList(maps);
    }

    // ---- articles ----

    /** Every article of today: 3 per zone (two IMAGE, one VIDEO), and one ALERT per city under warning. */
    private List<Map<String, Object>> articles(String base) {
        LocalDate today = LocalDate.now(clock);
        List<City> cities = data.cities;
        List<Map<String, Object>> all = new ArrayList<>();
        for (int z = 0; z < ZONES.length; z++) {
            for (int n = 0; n < 3; n++) {
                all.add(article(base, today, 100 * (z + 1) + n + 1, ZONES[z], cities.get((n + 3 * z) % cities.size()), n));
            }
        }
        for (int i = 0; i < cities.size(); i++) {
            if (!alertTypes(cities.get(i), today, 2).isEmpty()) {
                all.add(article(base, today, 401 + i, "ALERT", cities.get(i), 3));
            }
        }
        return all;
    }

    /**
     * One article about the city: kind 0 the week ahead, 1 a rain watch (no comments), 2 a video
     * (no likes), 3 a warning.
     */
    private Map<String, Object> article(String base, LocalDate today, int id, String zone, City c, int kind) {
        StringBuilder text = new StringBuilder();
        String shortText;
        String title;
        if (kind == 3) {
            title = "Warning for " + c.name + ": " + alertTypes(c, today, 2).split(" ")[0];
            shortText = "Weather warning in force for " + c.name + " today and tomorrow.";
            for (int k = 0; k < 8; k++) {
                Slot s = period(c, today.plusDays(k / 4), k % 4);
                if (!s.alerts.isEmpty()) {
                    text.append("<p><b>").append(dayName(today.plusDays(k / 4 + k % 4 / 3))).append(' ').append(WeatherData.HOURS[k % 4])
                            .append(":00</b>: ").append(s.alerts.replace(" ", " and ")).append(" warning, ").append(slotText(s)).append("</p>");
                }
            }
        } else {
            title = c.name + (kind == 0 ? ": the week ahead" : kind == 1 ? ": rain watch" : ": the weekend outlook on video");
            int wettest = 0;
            for (int d = 0; d < 7; d++) {
                text.append(dayLine(c, today.plusDays(d)));
                wettest = WeatherData.slot(c, today.plusDays(d), 1).rain > WeatherData.slot(c, today.plusDays(wettest), 1).rain ? d : wettest;
            }
            shortText = kind == 1 ? "Wettest day in " + c.name + ": " + dayName(today.plusDays(wettest)) + "."
                    : "Seven days of weather for " + c.name + ", " + c.region + ".";
        }
        text.append("<p><img src=\"").append(image(base, "article" + id + "_map")).append("\"/></p>");
        String[] sun = WeatherData.sun(c, today, clock.getZone());
        Map<String, Object> a = obj("id", id, "zone", zone, "title", title, "type", kind == 2 ? "VIDEO" : "IMAGE",
                "smallimage", image(base, "article" + id + "_small"), "image", image(base, "article" + id),
                "shorttext", shortText, "date", today.minusDays(kind % 3).toString(), "source", "England Weather",
                "country", c.region, "comments", 0,
                "secondaryimages", image(base, "article" + id + "_a") + ";" + image(base, "article" + id + "_b"),
                "commentallowed", kind == 1 ? 1 : 0, "likeallowed", kind == 2 ? 1 : 0, "likes", id * 7 % 23 + likes(id),
                "text", text.toString(), "text2", "<p>Sunrise " + sun[0] + ", sunset " + sun[1] + " in " + c.name + " today.</p>",
                "field", kind == 3 ? "ALERT" : "FORECAST", "video", kind == 2 ? "VIDEO_ID_" + id : "");
        a.put("comments", commentsOf(a).size());
        return a;
    }

    private Map<String, Object> article(String base, String id) {
        for (Map<String, Object> a : articles(base)) {
            if (a.get("id").toString().equals(id == null ? "" : id.trim())) {
                return a;
            }
        }
        throw new Fail(404, "unknown article");
    }

    /** One article by articleid, or the articles of a category (LOCAL, ARABWORLD, WORLD or ALERT; also as zone, type or field). */
    private List<Object> articleList(String base, Map<String, String> params) {
        String id = params.get("articleid");
        String zone = "";
        for (String key : new String[] {"field", "type", "zone", "category"}) {
            zone = params.getOrDefault(key, zone);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : articles(base)) {
            if (id != null ? a.get("id").toString().equals(id.trim())
                    : zone.isEmpty() ? !"ALERT".equals(a.get("zone")) : zone.equalsIgnoreCase((String) a.get("zone"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The article's comments: id % 3 written from the data (none where comments are off), then the posted ones. */
    private List<Map<String, Object>> commentsOf(Map<String, Object> a) {
        int id = (Integer) a.get("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; (Integer) a.get("commentallowed") == 0 && i < id % 3; i++) {
            City from = data.cities.get((id + i) % data.cities.size());
            list.add(obj("title", "Re: " + a.get("title"), "name", "Reader in " + from.name,
                    "comment", "Here in " + from.name + " it is " + words(WeatherData.slot(from, LocalDate.now(clock), 1).cd) + ".",
                    "date", a.get("date") + " 1" + i + ":00", "id", id * 100 + i));
        }
        list.addAll(comments.getOrDefault(id, Collections.emptyList()));
        return list;
    }

    private List<Map<String, Object>> commentList(String base, String id) {
        try {
            return commentsOf(article(base, id));
        } catch (Fail f) {
            return Collections.emptyList();
        }
    }

    private Map<String, Object> addComment(String base, Map<String, String> params) {
        Map<String, Object> a = article(base, params.get("articleid"));
        if ((Integer) a.get("commentallowed") > 0) {
            throw new Fail(403, "comments are closed for this article");
        }
        if (params.getOrDefault("message", "").trim().isEmpty()) { // name and title may be empty, as the form allows
            throw new Fail(400, "missing message");
        }
        int id = (Integer) a.get("id");
        List<Map<String, Object>> list = comments.computeIfAbsent(id, k -> new ArrayList<>());
        Map<String, Object> comment = obj("title", params.get("title"), "name", params.get("name"), "comment", params.get("message"),
                "date", ZonedDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "id", id * 100 + 50 + list.size(), "usrid", params.getOrDefault("usrid", ""),
                "ipaddress", params.getOrDefault("ipaddress", ""));
        list.add(comment);
        return obj("result", "ok", "id", comment.get("id"), "comments", commentsOf(a).size());
    }

    private Map<String, Object> addLike(String base, Map<String, String> params) {
        Map<String, Object> a = article(base, params.get("articleid"));
        if ((Integer) a.get("likeallowed") > 0) {
            throw new Fail(403, "likes are closed for this article");
        }
        int id = (Integer) a.get("id");
        likes.merge(id, 1, Integer::sum);
        return obj("result", "ok", "likes", (Integer) a.get("likes") + 1);
    }

    // ---- text helpers ----

    private static String dayName(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.UK) + " " + date.getDayOfMonth();
    }

    private static String words(String cd) {
        return cd.replaceAll("^(mostly|partly|chance|some|few|heavy)", "$1 ").replace("chance ", "chance of ");
    }

    private static String slotText(Slot s) {
        return words(s.cd) + ", " + s.tp + "&deg;C, wind " + s.sp + " km/h, rain " + s.rain + "%"
                + (s.qpf > 0 ? " (" + s.qpf + " mm)" : "");
    }

    private static String dayLine(City c, LocalDate date) {
        int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
        for (int k = 0; k < 3; k++) {
            low = Math.min(low, WeatherData.slot(c, date, k).tp);
            high = Math.max(high, WeatherData.slot(c, date, k).tp);
        }
        Slot noon = WeatherData.slot(c, date, 1);
        return "<p><b>" + dayName(date) + "</b>: " + words(noon.cd) + ", " + low + " to " + high + "&deg;C, wind "
                + noon.sp + " km/h, rain " + noon.rain + "%</p>";
    }

    private static String image(String base, String name) {
        return base + "/images/" + name + ".png";
    }

    // ---- formats ----

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // a malformed %-escape: the pair is left out
            }
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        } else if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (List<?>) o) {
                b.append(b.length() > 1 ? "," : "").append(json(e));
            }
            return b.append(']').toString();
        } else if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    private static void attrs(StringBuilder x, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            x.append(' ').append(keysAndValues[i]).append("=\"").append(String.valueOf(keysAndValues[i + 1])
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
        }
    }

    /** A 32x32 PNG of one solid colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 32; y++) {
                z.write(0);
                for (int x = 0; x < 32; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] bytes) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(bytes);
        out.writeInt(bytes.length);
        out.writeBytes(type);
        out.write(bytes);
        out.writeInt((int) crc.getValue());
    }
}
