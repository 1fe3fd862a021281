/*
 * Stand-in for the SeamlessTime server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that serves the calls APIClient makes (paths and JSON shapes as the app's parsers read
 * them) from an in-memory store seeded from seed.json beside it. Compiled with the tests only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    /** The setting that RequestUrls reads its base address from. */
    public static final String API_PROPERTY = "seamlesstime.api";

    private static StubServer running;

    private final HttpServer http;
    private JSONObject seed;
    private final List<User> users = new ArrayList<>();
    private int nextPunchId;

    static class User {
        String login, password;
        JSONObject info;
        final List<Punch> punches = new ArrayList<>();
    }

    /** A punch; approval codes: 0 auto, 1 none (editable), 2 manual. */
    public static class Punch {
        public int id;
        public Date in, out;
        public int inCode, outCode;
        public String locationId;
        /** Work seconds as edited; null derives them from the span. */
        public Long work;
    }

    /**
     * Starts the server once, on the port the setting names; without the setting on a free port,
     * which it then writes into the setting.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            String api = System.getProperty(API_PROPERTY);
            int port = api == null ? 0 : URI.create(api).getPort();
            running = new StubServer(port);
            System.setProperty(API_PROPERTY, "http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
        }
        running.reset();
        return running;
    }

    /** Stops answering, as a server that is down; the next start() serves on the same port. */
    public static synchronized void stop() {
        running.http.stop(0);
        running = null;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Puts the store back to the seed. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            users.clear();
            nextPunchId = 1;
            JSONArray seedUsers = seed.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++) {
                JSONObject u = seedUsers.getJSONObject(i);
                User user = new User();
                user.login = u.getString("login");
                user.password = u.getString("password");
                user.info = new JSONObject().put("firstName", u.getString("firstName"))
                        .put("lastName", u.getString("lastName")).put("jobTitle", u.getString("jobTitle"))
                        .put("role", u.getInt("role"));
                JSONArray punches = u.getJSONArray("punches");
                for (int j = 0; j < punches.length(); j++) {
                    JSONObject p = punches.getJSONObject(j);
                    Punch punch = add(user, daysAgo(p.getInt("daysAgo"), p.getString("in")),
                            p.has("out") ? daysAgo(p.getInt("daysAgo"), p.getString("out")) : null,
                            p.optInt("approval", 1), seed.getJSONObject("settings").getString("defaultLocationId"));
                    if (punch.out != null) punch.outCode = punch.inCode;
                }
                users.add(user);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed", e);
        }
    }

    /** The punches of a user, oldest first. */
    public synchronized List<Punch> punches(String login) {
        return new ArrayList<>(find(login).punches);
    }

    private User find(String login) {
        for (User user : users) {
            if (user.login.equals(login)) return user;
        }
        throw new IllegalArgumentException(login);
    }

    private static Date daysAgo(int days, String time) {
        String[] hm = time.split(":");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private Punch add(User user, Date in, Date out, int code, String locationId) {
        Punch punch = new Punch();
        punch.id = nextPunchId++;
        punch.in = in;
        punch.out = out;
        punch.inCode = code;
        punch.outCode = 1;
        punch.locationId = locationId;
        user.punches.add(punch);
        user.punches.sort((a, b) -> a.in.compareTo(b.in));
        return punch;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject request = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                User user = path.equals("account/auth") ? null : authorised(exchange);
                if (user == null && !path.equals("account/auth")) {
                    code = 401;
                    answer = failure("Unauthorized");
                } else {
                    answer = route(path, request, user);
                    if (answer == null) {
                        code = 404;
                        answer = failure("Not found: " + path);
                    } else if (path.startsWith("AutoPunch") && !((JSONObject) answer).getBoolean("result")) {
                        // The app reads an auto punch's outcome from the HTTP status alone.
                        code = 409;
                    }
                }
            }
        } catch (JSONException | ParseException e) {
            code = 400;
            answer = failure("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User authorised(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        for (User user : users) {
            if (pair.equals(user.login + ":" + user.password)) return user;
        }
        return null;
    }

    private Object route(String path, JSONObject request, User user) throws JSONException, ParseException {
        switch (path) {
            case "account/auth":
                for (User u : users) {
                    if (u.login.equals(request.optString("login")) && u.password.equals(request.optString("password"))) {
                        return new JSONObject().put("result", 2);
                    }
                }
                return new JSONObject().put("result", 1);
            case "account/userInfo":
                return user.info;
            case "GetUserStatus":
                return status(user);
            case "ibeacons/getIBeacons":
                return seed.getJSONArray("beacons");
            case "locations":
                return seed.getJSONArray("locations");
            case "settings":
                return settings();
            case "punches/getPunchesForMonth":
                return month(user, request.getInt("year"), request.getInt("month"));
            case "punches/getPunchByDate":
                return byDate(user, request.getString("date"));
            case "punches/addManualPunchIn":
                return punchIn(user, parse(request.getString("punchTime")), 1, request.optString("locationId", null));
            case "punches/addManualPunch":
                return addWhole(user, request);
            case "punches/EditManualPunch":
                return edit(user, request);
            case "punches/resumeLastWorkDay":
                return resume(user);
            case "AutoPunchIn":
                return autoPunchIn(user, request.getInt("ibeaconMinorNumber"));
            case "AutoPunchOut":
                return punchOut(user);
            default:
                return null;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static Date parse(String time) throws ParseException {
        return format("yyyy-MM-dd hh:mm a").parse(time);
    }

    private static String text(Date time) {
        return time == null ? "" : format("yyyy-MM-dd hh:mm a").format(time);
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("result", false).put("errorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("result", true);
    }

    private static long workSeconds(Punch punch) {
        if (punch.out == null) return 0;
        return punch.work != null ? punch.work : (punch.out.getTime() - punch.in.getTime()) / 1000;
    }

    private static Punch latest(User user) {
        return user.punches.isEmpty() ? null : user.punches.get(user.punches.size() - 1);
    }

    private static Punch open(User user) {
        Punch last = latest(user);
        return last != null && last.out == null ? last : null;
    }

    private JSONObject status(User user) throws JSONException {
        Punch last = latest(user);
        JSONObject lastPunch = new JSONObject();
        String message = "No work days yet";
        if (last != null) {
            long seconds = last.out == null ? (System.currentTimeMillis() - last.in.getTime()) / 1000 : workSeconds(last);
            lastPunch.put("id", String.valueOf(last.id)).put("punchInTime", text(last.in))
                    .put("punchOutTime", text(last.out)).put("punchInApprovalStatus", last.inCode)
                    .put("punchOutApprovalStatus", last.outCode)
                    .put("workTime", String.format(Locale.US, "%02d:%02d", seconds / 3600 % 24, seconds % 3600 / 60));
            message = last.out == null ? "Checked in at " + text(last.in) : "Checked out at " + text(last.out);
        }
        return new JSONObject().put("status", last != null && last.out == null ? 1 : 0)
                .put("message", message).put("lastPunch", lastPunch);
    }

    private JSONObject settings() throws JSONException {
        JSONObject settings = seed.getJSONObject("settings");
        JSONObject location = null;
        JSONArray locations = seed.getJSONArray("locations");
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getJSONObject(i).getString("location_id").equals(settings.getString("defaultLocationId"))) {
                location = locations.getJSONObject(i);
            }
        }
        return new JSONObject().put("workDayBegin", settings.getString("workDayBegin"))
                .put("workDayEnd", settings.getString("workDayEnd"))
                .put("defaultLocation", new JSONObject().put("ID", location.getString("location_id"))
                        .put("name", location.getString("location_name"))
                        .put("locationTimezoneId", location.getString("location_timezone_id")));
    }

    private JSONArray month(User user, int year, int month) throws JSONException {
        String prefix = String.format(Locale.US, "%04d-%02d", year, month);
        JSONArray days = new JSONArray();
        JSONObject day = null;
        for (Punch punch : user.punches) {
            String date = format("yyyy-MM-dd").format(punch.in);
            if (!date.startsWith(prefix)) continue;
            if (day == null || !day.getString("date").equals(date)) {
                day = new JSONObject().put("date", date).put("workTimeInSeconds", 0)
                        .put("workDayCompleted", true).put("workDayApproved", true);
                days.put(day);
            }
            day.put("punchId", String.valueOf(punch.id))
                    .put("workTimeInSeconds", day.getLong("workTimeInSeconds") + workSeconds(punch))
                    .put("workDayCompleted", day.getBoolean("workDayCompleted") && punch.out != null)
                    .put("workDayApproved", day.getBoolean("workDayApproved") && punch.inCode != 1 && punch.outCode != 1);
        }
        return days;
    }

    private JSONObject byDate(User user, String date) throws JSONException {
        Punch found = null;
        for (Punch punch : user.punches) {
            if (format("yyyy-MM-dd").format(punch.in).equals(date)) found = punch;
        }
        if (found == null) return new JSONObject();
        long work = workSeconds(found);
        long span = found.out == null ? 0 : (found.out.getTime() - found.in.getTime()) / 1000;
        return new JSONObject().put("punchID", String.valueOf(found.id)).put("InDateTime", text(found.in))
                .put("OutDateTime", text(found.out)).put("ApprovalIn", found.inCode)
                .put("ApprovalOut", found.outCode).put("workTimeInSeconds", work)
                .put("absentTimeInSeconds", span - work);
    }

    private JSONObject punchIn(User user, Date in, int code, String locationId) throws JSONException {
        if (open(user) != null) return failure("Finish the open work day first");
        add(user, in, null, code, locationId == null ? seed.getJSONObject("settings").getString("defaultLocationId") : locationId);
        return success();
    }

    private JSONObject addWhole(User user, JSONObject request) throws JSONException, ParseException {
        Date in = parse(request.getString("punchInTime"));
        Date out = parse(request.getString("punchOutTime"));
        if (out.before(in)) return failure("The check-out time is before the check-in time");
        add(user, in, out, 1, request.optString("locationId", seed.getJSONObject("settings").getString("defaultLocationId")));
        return success();
    }

    private JSONObject edit(User user, JSONObject request) throws JSONException, ParseException {
        Punch punch = null;
        for (Punch p : user.punches) {
            if (String.valueOf(p.id).equals(request.optString("punchId"))) punch = p;
        }
        if (punch == null) return failure("Unknown work day");
        Date in = parse(request.getString("punchInTime"));
        Date out = request.optString("punchOutTime").isEmpty() ? null : parse(request.getString("punchOutTime"));
        if (out != null && out.before(in)) return failure("The check-out time is before the check-in time");
        punch.in = in;
        punch.out = out;
        long span = out == null ? 0 : (out.getTime() - in.getTime()) / 1000;
        punch.work = out == null ? null : Math.min(span, Math.max(0, request.optLong("wortTimeInSeconds", span)));
        punch.locationId = request.optString("locationId", punch.locationId);
        user.punches.sort((a, b) -> a.in.compareTo(b.in));
        return success();
    }

    private JSONObject resume(User user) throws JSONException {
        Punch last = latest(user);
        if (last == null || last.out == null) return failure("There is no finished work day to resume");
        last.out = null;
        last.work = null;
        last.outCode = 1;
        return success();
    }

    private JSONObject autoPunchIn(User user, int minor) throws JSONException {
        JSONArray beacons = seed.getJSONArray("beacons");
        for (int i = 0; i < beacons.length(); i++) {
            JSONObject beacon = beacons.getJSONObject(i);
            if (beacon.getInt("ibeacon_minor") == minor && beacon.has("ibeacon_location_id")) {
                return punchIn(user, new Date(), 0, beacon.getString("ibeacon_location_id"));
            }
        }
        return failure("This beacon is in no office");
    }

    private JSONObject punchOut(User user) throws JSONException {
        Punch punch = open(user);
        if (punch == null) return failure("There is no open work day");
        punch.out = new Date();
        punch.outCode = 0;
        return success();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
