/*
 * Answers HTTP requests locally in the shape of a forecast service and a geocoder. handle sends
 * /forecast/ paths to forecast and /geocode/v1/json to geocode, and sends other paths a 404. Any
 * IllegalArgumentException, including a NumberFormatException from bad coordinates, becomes a 400.
 * forecast samples weather() hourly for 48 hours and for 24 hours of each of 8 local days, geocode
 * filters places read once from the system tzdata tables, and both write through the small Json
 * builder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the two outside services the app talks to, the forecast service and the geocoder,
 * run here instead of them. Every answer is computed from the request: forecasts from the
 * coordinates and the current time (sun position, a seasonal/diurnal temperature curve and a smooth
 * deterministic pseudo-weather), places from the system's tzdata zone tables. No canned replies.
 *
 * <p>Start with {@code java stubs/standin/ForecastServer.java [PORT]} or, in-process, {@link #start(int)}.
 */
public final class ForecastServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 ({@code port} 0 picks a free port); stop it with {@code stop(0)}. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ForecastServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/forecast/")) {
                body = forecast(path, query);
            } else if (path.equals("/geocode/v1/json")) {
                body = geocode(query.getOrDefault("q", ""));
            } else {
                status = 404;
                body = new Json().num("code", 404).str("error", "not found: " + path).toString();
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = new Json().num("code", 400).str("error", String.valueOf(e.getMessage())).toString();
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- forecast

    /** One moment's weather, in SI units (°C, m/s, km, hPa). */
    private record Wx(long time, String icon, double precip, double temp, double apparent, double dew,
                      double humidity, double pressure, double wind, int bearing, double cloud, int uv,
                      double visibility, double ozone) {}

    private static String forecast(String path, Map<String, String> query) {
        String[] parts = path.substring("/forecast/".length()).split("/");
        String[] ll = parts[parts.length - 1].split(",");
        // The key segment is never read, so any key is accepted, whereas the real forecast service
        // rejects a request whose key is invalid.
        if (parts.length < 2 || ll.length != 2) throw new IllegalArgumentException("expected /forecast/KEY/LAT,LON");
        double lat = Double.parseDouble(ll[0].trim());
        double lon = Double.parseDouble(ll[1].trim());
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) throw new IllegalArgumentException("coordinates out of range");
        // Only units=si gives SI values; every other value, including auto, gives US units,
        // whereas the real service can pick units by location.
        boolean si = "si".equals(query.get("units"));

        long now = System.currentTimeMillis() / 1000;
        // The zone is a whole-hour offset from longitude, so lon -74 gives -5 and "Etc/GMT+5",
        // whereas the real service reports the place's named zone and its actual offset.
        int offset = (int) Math.round(lon / 15);
        long hour0 = now - Math.floorMod(now, 3600);
        long day0 = Math.floorDiv(now + offset * 3600L, 86400) * 86400 - offset * 3600L;

        List<Wx> hours = new ArrayList<>();
        List<String> hourly = new ArrayList<>();
        for (int h = 0; h < 48; h++) {
            hours.add(weather(lat, lon, hour0 + h * 3600L));
            hourly.add(point(hours.get(h), si).toString());
        }
        List<String> days = new ArrayList<>();
        List<String> dayIcons = new ArrayList<>();
        for (int d = 0; d < 8; d++) {
            long start = day0 + d * 86400L;
            List<Wx> day = new ArrayList<>();
            for (int h = 0; h < 24; h++) day.add(weather(lat, lon, start + h * 3600L));
            Wx hi = day.stream().max(Comparator.comparingDouble(Wx::temp)).orElseThrow();
            Wx lo = day.stream().min(Comparator.comparingDouble(Wx::temp)).orElseThrow();
            double precip = day.stream().mapToDouble(Wx::precip).max().orElse(0);
            String icon = icon(precip, avg(day, Wx::temp), avg(day, Wx::wind), avg(day, Wx::humidity), avg(day, Wx::cloud), true);
            dayIcons.add(icon);
            long[] sun = sunriseSunset(lat, lon, start, offset);
            days.add(new Json().num("time", start).str("summary", label(icon)).str("icon", icon)
                    .num("sunriseTime", sun[0]).num("sunsetTime", sun[1]).num("precipProbability", precip, 2)
                    .num("temperatureHigh", temp(hi.temp(), si), 2).num("temperatureHighTime", hi.time())
                    .num("temperatureLow", temp(lo.temp(), si), 2).num("temperatureLowTime", lo.time())
                    .num("apparentTemperatureHigh", temp(day.stream().mapToDouble(Wx::apparent).max().orElse(0), si), 2)
                    .num("apparentTemperatureLow", temp(day.stream().mapToDouble(Wx::apparent).min().orElse(0), si), 2)
                    .num("temperatureMin", temp(lo.temp(), si), 2).num("temperatureMax", temp(hi.temp(), si), 2)
                    .num("humidity", avg(day, Wx::humidity), 2).num("uvIndex", day.stream().mapToInt(Wx::uv).max().orElse(0))
                    .num("dewPoint", temp(avg(day, Wx::dew), si), 2).num("pressure", avg(day, Wx::pressure), 1)
                    .num("windSpeed", speed(avg(day, Wx::wind), si), 2).num("windBearing", day.get(12).bearing())
                    .num("cloudCover", avg(day, Wx::cloud), 2).num("visibility", distance(avg(day, Wx::visibility), si), 2)
                    .num("ozone", avg(day, Wx::ozone), 1).toString());
        }
        String hourlyIcon = mostCommon(hours.stream().map(Wx::icon).collect(Collectors.toList()));
        String dailyIcon = mostCommon(dayIcons);
        return new Json().num("latitude", lat, 4).num("longitude", lon, 4)
                .str("timezone", offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset))
                .num("offset", offset)
                .raw("currently", point(weather(lat, lon, now), si).toString())
                .raw("hourly", new Json().str("summary", label(hourlyIcon) + " for the next 48 hours.").str("icon", hourlyIcon)
                        .raw("data", "[" + String.join(",", hourly) + "]").toString())
                .raw("daily", new Json().str("summary", label(dailyIcon) + " this week.").str("icon", dailyIcon)
                        .raw("data", "[" + String.join(",", days) + "]").toString())
                .toString();
    }

    private static Json point(Wx w, boolean si) {
        return new Json().num("time", w.time()).str("summary", label(w.icon())).str("icon", w.icon())
                .num("precipProbability", w.precip(), 2).num("temperature", temp(w.temp(), si), 2)
                .num("apparentTemperature", temp(w.apparent(), si), 2).num("dewPoint", temp(w.dew(), si), 2)
                .num("humidity", w.humidity(), 2).num("pressure", w.pressure(), 1)
                .num("windSpeed", speed(w.wind(), si), 2).num("windBearing", w.bearing())
                .num("cloudCover", w.cloud(), 2).num("uvIndex", w.uv())
                .num("visibility", distance(w.visibility(), si), 2).num("ozone", w.ozone(), 1);
    }

    /** Climate (latitude, season, hour of day) plus a smooth deterministic pseudo-weather. */
    private static Wx weather(double lat, double lon, long t) {
        double alat = Math.abs(lat);
        double n1 = noise(1, lat, lon, t), n2 = noise(2, lat, lon, t), n3 = noise(3, lat, lon, t);
        double n4 = noise(4, lat, lon, t), n5 = noise(5, lat, lon, t);
        int dayOfYear = Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC).getDayOfYear();
        double season = -cos(2 * PI * (dayOfYear - 15) / 365.25) * (lat >= 0 ? 1 : -1);   // -1 in local mid-winter
        double solarHour = Math.floorMod(t + Math.round(lon * 240), 86400) / 3600.0;
        double diurnal = cos(2 * PI * (solarHour - 15) / 24);                              // peaks at 15:00
        double elevation = sunElevation(lat, lon, t);

        double cloud = clamp(0.5 + 0.5 * n1 - 0.25 * Math.exp(-Math.pow((alat - 25) / 10, 2)), 0, 1);
        double temp = 27 - 0.45 * Math.max(0, alat - 15) + 0.15 * alat * season
                + 5 * (1 - 0.5 * cloud) * diurnal + 3 * n4 + 1.5 * sin(Math.toRadians(2 * lon));
        double humidity = clamp(0.65 + 0.2 * n2 + 0.15 * cloud - 0.12 * diurnal, 0.1, 1);
        double precip = clamp((cloud - 0.55) * 2.5 * humidity, 0, 1);
        double wind = Math.max(0, 4 + 5 * n3 + 0.04 * alat);
        int bearing = (int) Math.floorMod(Math.round(230 + 110 * n5), 360L);
        double pressure = 1013 - 14 * (0.6 * n1 + 0.4 * n3);
        double g = Math.log(humidity) + 17.62 * temp / (243.12 + temp);                    // Magnus
        double dew = 243.12 * g / (17.62 - g);
        double vapour = humidity * 6.105 * Math.exp(17.27 * temp / (237.7 + temp));        // hPa
        double apparent = temp + 0.33 * vapour - 0.7 * wind - 4;                           // Steadman
        int uv = elevation <= 0 ? 0
                : (int) Math.round(12.5 * Math.pow(sin(Math.toRadians(elevation)), 2.42) * (1 - 0.75 * Math.pow(cloud, 3.4)));
        double visibility = clamp(16.09 - 90 * Math.max(0, humidity - 0.85) - 8 * precip, 0.2, 16.09);
        double ozone = 270 + 0.9 * alat + 20 * n2;
        String icon = icon(precip, temp, wind, humidity, cloud, elevation > -0.833);
        return new Wx(t, icon, precip, temp, apparent, dew, humidity, pressure, wind, bearing, cloud, uv, visibility, ozone);
    }

    /** Smooth value in [-1, 1] drifting over days; systems move eastwards and differ by place. */
    private static double noise(int k, double lat, double lon, long t) {
        double days = t / 86400.0;
        return 0.65 * sin(2 * PI * days / (2.9 + 0.6 * k) - Math.toRadians(lon) * 3 + lat * 0.21 * k + k * 1.7)
                + 0.35 * sin(2 * PI * days / (1.1 + 0.23 * k) - lon * 0.05 * k + lat * 0.17 + k * 0.9);
    }

    private static String icon(double precip, double temp, double wind, double humidity, double cloud, boolean day) {
        if (precip >= 0.5) return temp <= 0 ? "snow" : temp <= 2 ? "sleet" : "rain";
        if (wind >= 10) return "wind";
        if (humidity >= 0.95 && wind < 3) return "fog";
        if (cloud >= 0.85) return "cloudy";
        if (cloud >= 0.35) return day ? "partly-cloudy-day" : "partly-cloudy-night";
        return day ? "clear-day" : "clear-night";
    }

    private static String label(String icon) {
        switch (icon) {
            case "rain": return "Rain";
            case "snow": return "Snow";
            case "sleet": return "Sleet";
            case "wind": return "Windy";
            case "fog": return "Foggy";
            case "cloudy": return "Overcast";
            case "partly-cloudy-day": case "partly-cloudy-night": return "Partly Cloudy";
            default: return "Clear";
        }
    }

    /** NOAA approximation: {solar declination in radians, equation of time in minutes} at Unix time t. */
    private static double[] solar(long t) {
        ZonedDateTime z = Instant.ofEpochSecond(t).atZone(ZoneOffset.UTC);
        double g = 2 * PI / 365 * (z.getDayOfYear() - 1 + (z.getHour() - 12) / 24.0);
        double eqTime = 229.18 * (0.000075 + 0.001868 * cos(g) - 0.032077 * sin(g) - 0.014615 * cos(2 * g) - 0.040849 * sin(2 * g));
        double decl = 0.006918 - 0.399912 * cos(g) + 0.070257 * sin(g) - 0.006758 * cos(2 * g)
                + 0.000907 * sin(2 * g) - 0.002697 * cos(3 * g) + 0.00148 * sin(3 * g);
        return new double[] {decl, eqTime};
    }

    private static double sunElevation(double lat, double lon, long t) {
        double[] s = solar(t);
        double hourAngle = Math.toRadians((Math.floorMod(t, 86400) / 60.0 + s[1] + 4 * lon) / 4 - 180);
        double phi = Math.toRadians(lat);
        return Math.toDegrees(Math.asin(sin(phi) * sin(s[0]) + cos(phi) * cos(s[0]) * cos(hourAngle)));
    }

    /** Sunrise and sunset of the local day starting at {@code dayStart}; clamped for polar day and night. */
    private static long[] sunriseSunset(double lat, double lon, long dayStart, int offsetHours) {
        double[] s = solar(dayStart + 43200);
        long noon = Math.round(dayStart + offsetHours * 3600 + 43200 - lon * 240 - s[1] * 60);
        double phi = Math.toRadians(lat);
        double cosH = (cos(Math.toRadians(90.833)) - sin(phi) * sin(s[0])) / (cos(phi) * cos(s[0]));
        if (cosH < -1) return new long[] {dayStart, dayStart + 86399};
        if (cosH > 1) return new long[] {noon, noon};
        long half = Math.round(Math.toDegrees(Math.acos(cosH)) * 240);
        return new long[] {noon - half, noon + half};
    }

    private static double temp(double c, boolean si) { return si ? c : c * 9 / 5 + 32; }
    private static double speed(double ms, boolean si) { return si ? ms : ms * 2.236936; }
    private static double distance(double km, boolean si) { return si ? km : km / 1.609344; }
    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    private static double avg(List<Wx> l, ToDoubleFunction<Wx> f) { return l.stream().mapToDouble(f).average().orElse(0); }

    private static String mostCommon(List<String> values) {
        Map<String, Long> counts = values.stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
        return values.stream().max(Comparator.comparingLong(counts::get)).orElse("clear-day");
    }

    // ---------------------------------------------------------------- geocoder

    private record Place(String city, String state, String country, String code, double lat, double lng) {}

    /** Loaded on first use (class initialisation is lazy and thread-safe). */
    private static final class Places {
        static final List<Place> ALL = load();
    }

    /**
     * Unlike a full geocoder, q is only matched case-insensitively as a substring of tzdata zone
     * city names, exact names first and at most 10 results. Addresses, other towns and coordinates
     * find nothing, and no key is required. On a system without /usr/share/zoneinfo every query
     * finds nothing.
     */
    private static String geocode(String q) {
        String needle = q.trim().replace('_', ' ').toLowerCase(Locale.ROOT);
        List<String> results = needle.isEmpty() ? List.of() : Places.ALL.stream()
                .filter(p -> p.city().toLowerCase(Locale.ROOT).contains(needle))
                .sorted(Comparator.comparing(p -> !p.city().equalsIgnoreCase(needle)))
                .limit(10)
                .map(ForecastServer::result)
                .collect(Collectors.toList());
        return new Json().raw("results", "[" + String.join(",", results) + "]").num("total_results", results.size()).toString();
    }

    private static String result(Place p) {
        Json components = new Json().str("city", p.city());
        if (p.state() != null) components.str("state", p.state());
        components.str("country", p.country()).str("country_code", p.code());
        String formatted = p.state() == null ? p.city() + ", " + p.country() : p.city() + ", " + p.state() + ", " + p.country();
        return new Json().raw("components", components.toString()).str("formatted", formatted)
                .raw("geometry", new Json().num("lat", p.lat(), 4).num("lng", p.lng(), 4).toString()).toString();
    }

    private static List<Place> load() {
        Path dir = Path.of("/usr/share/zoneinfo");
        Map<String, String> countries = new HashMap<>();
        for (String[] c : table(dir.resolve("iso3166.tab"))) if (c.length >= 2) countries.put(c[0], c[1]);
        Path zones = Files.exists(dir.resolve("zone1970.tab")) ? dir.resolve("zone1970.tab") : dir.resolve("zone.tab");
        List<Place> places = new ArrayList<>();
        for (String[] z : table(zones)) {
            if (z.length < 3) continue;
            String code = z[0].split(",")[0];
            String country = countries.getOrDefault(code, code);
            String[] name = z[2].split("/");
            String city = name[name.length - 1].replace('_', ' ');
            String region = name.length == 3 ? name[1].replace('_', ' ') : null;
            String state = region == null || region.equals(country) ? null : region;
            int split = Math.max(z[1].lastIndexOf('+'), z[1].lastIndexOf('-'));
            places.add(new Place(city, state, country, code.toLowerCase(Locale.ROOT),
                    iso6709(z[1].substring(0, split), 2), iso6709(z[1].substring(split), 3)));
        }
        return places;
    }

    /** Tab-separated rows of a tzdata table, comments skipped; empty if the file can't be read. */
    private static List<String[]> table(Path file) {
        try {
            return Files.readAllLines(file, UTF_8).stream()
                    .filter(l -> !l.isBlank() && !l.startsWith("#"))
                    .map(l -> l.split("\t"))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    /** ±DDMM[SS] (latitude, 2 degree digits) or ±DDDMM[SS] (longitude, 3 degree digits) to decimal degrees. */
    private static double iso6709(String s, int degreeDigits) {
        String d = s.substring(1);
        double value = Integer.parseInt(d.substring(0, degreeDigits))
                + Integer.parseInt(d.substring(degreeDigits, degreeDigits + 2)) / 60.0
                + (d.length() >= degreeDigits + 4 ? Integer.parseInt(d.substring(degreeDigits + 2, degreeDigits + 4)) / 3600.0 : 0);
        return s.charAt(0) == '-' ? -value : value;
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.putIfAbsent(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** Minimal JSON object writer. */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder("{");

        Json num(String key, double value, int decimals) { return raw(key, String.format(Locale.ROOT, "%." + decimals + "f", value)); }
        Json num(String key, long value) { return raw(key, Long.toString(value)); }
        Json str(String key, String value) { return raw(key, quote(value)); }
        Json raw(String key, String json) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(key)).append(':').append(json);
            return this;
        }

        @Override public String toString() { return sb + "}"; }
        private static String quote(String s) {
            StringBuilder q = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') q.append('\\').append(c);
                else if (c < 0x20) q.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                else q.append(c);
            }
            return q.append('"').toString();
        }
    }
}
