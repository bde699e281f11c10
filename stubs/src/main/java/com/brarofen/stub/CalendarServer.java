/*
 * Stand-in for the calendar API server (api/v1 paths of RequestManager), written from its callers
 * in this project: RequestManager, CalendarSyncService, the subscribe and detail screens.
 */
package com.brarofen.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small calendar API server on 127.0.0.1, serving the calendars, events and apps of a JSON data
 * file (stubs/calendar-data.json by default):
 * <ul>
 * <li>GET /api/v1/calendars?vertical&amp;page&amp;maxResults: {totalCount, item: that page}</li>
 * <li>GET /api/v1/search?vertical&amp;word&amp;page&amp;maxResults: calendars whose name holds the word</li>
 * <li>GET /api/v1/tag?vertical&amp;word&amp;page&amp;maxResults: calendars with the word among their tags</li>
 * <li>GET /api/v1/calendars/{id}/events?page&amp;maxResults: {totalCount, calendar, item: that page of events}</li>
 * <li>GET /api/v1/calendars/{id}/sync?version&amp;updateTime: {updateTime: now, calendar when its version
 * is newer, item: events updated after updateTime}; an unknown calendar comes back with remove set</li>
 * <li>GET /api/v1/apps?ids=1,2: the app infos of those ids</li>
 * <li>GET /images/{file}, /web/{calendarId}/{episode}: covers and icons, and a page per episode</li>
 * </ul>
 * Pages are numbered from 1. Event times in the file are days from the start of the day the file
 * is loaded plus a time of day; an event counts as aired (happened, and notifying in a sync) once its
 * start time has passed, and from then its update time is its start time. Paths in the data that
 * start with "/" are given back as URLs of this server.
 * <p>
 * Run alone: {@code java com.brarofen.stub.CalendarServer [port] [data file]}; in-process:
 * {@link #start(int)}, then point the app at it with the system property
 * {@code calendar.api.host=http://127.0.0.1:<port>}.
 */
public class CalendarServer
{
    public static final String DEFAULT_DATA = "stubs/calendar-data.json";

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static File dataDir;
    private static final List<Cal> calendars = new ArrayList<Cal>();
    private static final Map<Long, JsonObject> apps = new HashMap<Long, JsonObject>();
    private static volatile long clockShift;

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        port = start(port, data);
        System.out.println("Calendar API stand-in on http://127.0.0.1:" + port + "/api/v1");
    }

    /**
     * Starts the server on the port (0 takes a free one) with the default data file; returns the
     * port. A server already running is kept and its port returned.
     */
    public static int start(int port) throws IOException
    {
        return start(port, DEFAULT_DATA);
    }

    public static synchronized int start(int port, String dataFile) throws IOException
    {
        if (server != null)
            return server.getAddress().getPort();
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new Handler());
        server.createContext(UpdateHandler.PATH, new UpdateHandler());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "calendar-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Moves the server's clock (not the data) by the given time, so that events air on it as if
     * that time had passed.
     */
    public static void advanceClock(long millis)
    {
        clockShift += millis;
    }

    static long now()
    {
        return System.currentTimeMillis() + clockShift;
    }

    // ---------------------------------------------------------------- data

    static final class Cal
    {
        long id;
        int version;
        JsonObject json;
        final List<Ev> events = new ArrayList<Ev>();

        String name()
        {
            JsonElement name = json.getAsJsonObject("content").get("name");
            return name == null ? "" : name.getAsString();
        }
    }

    static final class Ev
    {
        long id;
        long start;
        long baseUpdate;
        boolean remove;
        JsonObject json;

        boolean happened(long now)
        {
            return start <= now;
        }

        long updateTime(long now)
        {
            return happened(now) ? Math.max(baseUpdate, start) : baseUpdate;
        }
    }

    private static void load(String dataFile) throws IOException
    {
        File file = new File(dataFile);
        Reader reader;
        if (file.isFile())
        {
            dataDir = file.getAbsoluteFile().getParentFile();
            reader = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8);
        } else
        {
            InputStream in = CalendarServer.class.getResourceAsStream("/" + file.getName());
            if (in == null)
                throw new IOException("No data file " + dataFile);
            dataDir = null;
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        JsonObject root;
        try
        {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } finally
        {
            reader.close();
        }

        long loadTime = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(loadTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis();

        calendars.clear();
        for (JsonElement element : root.getAsJsonArray("calendars"))
        {
            JsonObject json = element.getAsJsonObject();
            Cal cal = new Cal();
            cal.id = json.get("calendarId").getAsLong();
            cal.version = json.get("version").getAsInt();
            JsonArray events = json.has("events") ? json.getAsJsonArray("events") : new JsonArray();
            json.remove("events");
            cal.json = json;
            for (JsonElement e : events)
            {
                JsonObject ej = e.getAsJsonObject();
                Ev ev = new Ev();
                ev.id = ej.get("eventId").getAsLong();
                String[] time = ej.get("time").getAsString().split(":");
                ev.start = dayStart + ej.get("day").getAsLong() * DAY
                    + (Long.parseLong(time[0]) * 60 + Long.parseLong(time[1])) * 60 * 1000;
                // Not given: published 30 days before the load.
                ev.baseUpdate = ej.has("updatedDay") ? dayStart + ej.get("updatedDay").getAsLong() * DAY
                    : loadTime - 30 * DAY;
                ev.remove = ej.has("remove") && ej.get("remove").getAsBoolean();
                ev.json = ej;
                cal.events.add(ev);
            }
            cal.events.sort((a, b) -> Long.compare(a.start, b.start));
            calendars.add(cal);
        }
        apps.clear();
        for (JsonElement element : root.getAsJsonArray("apps"))
            apps.put(element.getAsJsonObject().get("appId").getAsLong(), element.getAsJsonObject());
    }

    private static Cal findCalendar(long id)
    {
        for (Cal cal : calendars)
            if (cal.id == id)
                return cal;
        return null;
    }

    private static List<Ev> liveEvents(Cal cal)
    {
        List<Ev> list = new ArrayList<Ev>();
        for (Ev ev : cal.events)
            if (!ev.remove)
                list.add(ev);
        return list;
    }

    // ---------------------------------------------------------------- JSON out

    private static JsonObject calendarJson(Cal cal, long now, String base)
    {
        JsonObject out = cal.json.deepCopy();
        JsonObject content = out.getAsJsonObject("content");
        List<Ev> live = liveEvents(cal);
        long updateTime = 0;
        String lastEpisode = null;
        for (Ev ev : cal.events)
        {
            long t = ev.updateTime(now);
            if (t <= now)
                updateTime = Math.max(updateTime, t);
        }
        for (Ev ev : live)
            if (ev.happened(now))
                lastEpisode = ev.json.getAsJsonObject("content").get("episodeNum").getAsString();
        out.addProperty("updateTime", updateTime);
        if (!live.isEmpty())
            content.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(live.get(0).start)));
        if (lastEpisode != null)
            content.addProperty("lastEpisode", lastEpisode);
        absolute(content, base);
        return out;
    }

    private static JsonObject eventJson(Cal cal, Ev ev, long now, String base, boolean sync)
    {
        JsonObject out = new JsonObject();
        out.addProperty("eventId", ev.id);
        out.addProperty("calendarId", cal.id);
        out.addProperty("updateTime", ev.updateTime(now));
        out.addProperty("startTime", ev.start);
        out.addProperty("endTime", ev.start + 30 * 60 * 1000);
        out.addProperty("allDay", false);
        out.addProperty("exact", !ev.json.has("exact") || ev.json.get("exact").getAsBoolean());
        out.addProperty("happened", ev.happened(now));
        if (sync)
        {
            // An aired episode notifies in the sync that first brings it after airing.
            out.addProperty("notify", ev.happened(now) && !ev.remove);
            if (ev.remove)
                out.addProperty("remove", true);
        }
        out.addProperty("vertical", cal.json.get("vertical").getAsString());
        JsonObject content = ev.json.getAsJsonObject("content").deepCopy();
        if (!content.has("dramaName"))
            content.addProperty("dramaName", cal.name());
        if (!content.has("playInfo"))
            content.add("playInfo", new JsonArray());
        for (JsonElement info : content.getAsJsonArray("playInfo"))
            absolute(info.getAsJsonObject(), base);
        absolute(content, base);
        out.add("content", content);
        return out;
    }

    /** Gives the url-like fields that are paths of this server the server's base. */
    private static void absolute(JsonObject object, String base)
    {
        for (String key : new String[] {"cover", "icon", "url", "downloadUrl"})
        {
            JsonElement value = object.get(key);
            if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("/"))
                object.addProperty(key, base + value.getAsString());
        }
    }

    private static JsonObject calendarPage(List<Cal> matched, Map<String, String> query, long now, String base)
    {
        int page = intParam(query, "page", 1);
        int max = intParam(query, "maxResults", 20);
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", matched.size());
        JsonArray item = new JsonArray();
        for (int i = Math.max(page - 1, 0) * max; i < matched.size() && item.size() < max; i++)
            item.add(calendarJson(matched.get(i), now, base));
        out.add("item", item);
        return out;
    }

    private static List<Cal> ofVertical(Map<String, String> query)
    {
        String vertical = query.get("vertical");
        List<Cal> list = new ArrayList<Cal>();
        for (Cal cal : calendars)
            if (vertical == null || vertical.equals(cal.json.get("vertical").getAsString()))
                list.add(cal);
        return list;
    }

    // ---------------------------------------------------------------- HTTP

    static final class Handler implements HttpHandler
    {
        @Override
        public void handle(HttpExchange exchange) throws IOException
        {
            try
            {
                route(exchange);
            } catch (RuntimeException e)
            {
                send(exchange, 400, "application/json", error(String.valueOf(e.getMessage())));
            } finally
            {
                exchange.close();
            }
        }
    }

    private static void route(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
        long now = now();
        String[] parts = path.split("/");

        if (!"GET".equals(exchange.getRequestMethod()))
        {
            send(exchange, 405, "application/json", error("GET only"));
            return;
        }
        if (path.startsWith("/images/") && parts.length == 3)
        {
            File file = dataDir == null ? null : new File(new File(dataDir, "images"), parts[2]);
            if (file == null || !file.isFile())
                send(exchange, 404, "application/json", error("no image " + parts[2]));
            else
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            return;
        }
        if (path.startsWith("/web/") && parts.length == 4)
        {
            Cal cal = findCalendar(Long.parseLong(parts[2]));
            String html = cal == null ? null : "<html><body><h1>" + cal.name() + "</h1><p>Episode "
                + parts[3] + "</p></body></html>";
            if (html == null)
                send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.startsWith("/api/v1/"))
        {
            send(exchange, 404, "application/json", error("unknown path " + path));
            return;
        }
        String api = path.substring("/api/v1".length());
        JsonElement answer;
        synchronized (CalendarServer.class)
        {
            answer = answer(api, parts, query, now, base);
        }
        if (answer == null)
            send(exchange, 404, "application/json", error("not found " + path));
        else
            send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement answer(String api, String[] parts, Map<String, String> query, long now, String base)
    {
        if (api.equals("/calendars"))
            return calendarPage(ofVertical(query), query, now, base);
        if (api.equals("/search"))
        {
            String word = query.containsKey("word") ? query.get("word").toLowerCase() : "";
            List<Cal> matched = new ArrayList<Cal>();
            for (Cal cal : ofVertical(query))
                if (cal.name().toLowerCase().contains(word))
                    matched.add(cal);
            return calendarPage(matched, query, now, base);
        }
        if (api.equals("/tag"))
        {
            String word = query.containsKey("word") ? query.get("word") : "";
            List<Cal> matched = new ArrayList<Cal>();
            for (Cal cal : ofVertical(query))
            {
                JsonArray tags = cal.json.getAsJsonObject("content").getAsJsonArray("tags");
                if (tags != null)
                    for (JsonElement tag : tags)
                        if (tag.getAsString().equalsIgnoreCase(word))
                        {
                            matched.add(cal);
                            break;
                        }
            }
            return calendarPage(matched, query, now, base);
        }
        if (api.equals("/apps"))
        {
            JsonArray out = new JsonArray();
            String ids = query.containsKey("ids") ? query.get("ids") : "";
            for (String id : ids.split(","))
            {
                JsonObject app = id.trim().isEmpty() ? null : apps.get(Long.parseLong(id.trim()));
                if (app != null)
                {
                    JsonObject copy = app.deepCopy();
                    absolute(copy, base);
                    out.add(copy);
                }
            }
            return out;
        }
        // /calendars/{id}/events and /calendars/{id}/sync: parts = "", api, v1, calendars, id, what
        if (parts.length == 6 && parts[3].equals("calendars"))
        {
            long id = Long.parseLong(parts[4]);
            Cal cal = findCalendar(id);
            if (parts[5].equals("events"))
            {
                if (cal == null)
                    return null;
                List<Ev> live = liveEvents(cal);
                int page = intParam(query, "page", 1);
                int max = intParam(query, "maxResults", 20);
                JsonObject out = new JsonObject();
                out.addProperty("totalCount", live.size());
                out.add("calendar", calendarJson(cal, now, base));
                JsonArray item = new JsonArray();
                for (int i = Math.max(page - 1, 0) * max; i < live.size() && item.size() < max; i++)
                    item.add(eventJson(cal, live.get(i), now, base, false));
                out.add("item", item);
                return out;
            }
            if (parts[5].equals("sync"))
            {
                long version = longParam(query, "version", 0);
                long since = longParam(query, "updateTime", 0);
                JsonObject out = new JsonObject();
                out.addProperty("updateTime", now);
                JsonArray item = new JsonArray();
                if (cal == null)
                {
                    JsonObject removed = new JsonObject();
                    removed.addProperty("calendarId", id);
                    removed.addProperty("remove", true);
                    out.add("calendar", removed);
                } else
                {
                    if (cal.version > version)
                        out.add("calendar", calendarJson(cal, now, base));
                    for (Ev ev : cal.events)
                        if (ev.updateTime(now) > since && ev.updateTime(now) <= now)
                            item.add(eventJson(cal, ev, now, base, true));
                }
                out.add("item", item);
                return out;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw)
    {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null || raw.isEmpty())
            return query;
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            try
            {
                if (eq < 0)
                    query.put(URLDecoder.decode(pair, "UTF-8"), "");
                else
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static int intParam(Map<String, String> query, String key, int fallback)
    {
        String value = query.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static long longParam(Map<String, String> query, String key, long fallback)
    {
        String value = query.get(key);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }

    private static byte[] error(String message)
    {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
