/*
 * Static entry points for the calendar service's HTTP API, with results delivered through
 * listeners the caller supplies. Each calendar call picks the Gson result type from the vertical;
 * only anime is supported, and the others throw UnknownFormatFlagsException. The call builds a
 * GsonRequest on the host chosen by getHostUrl, adds query parameters, and adds it to one shared
 * Volley queue under a tag so cancelAll can drop it. sync instead runs its request on the caller's
 * thread and calls the listeners before it returns.
 */
package com.brarofen.calendar.io.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.AppInfo;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.IEventContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatFlagsException;

/**
 * 网络请求接口
 */
public class RequestManager {
    /**
     * One queue for the whole process, built when the class loads. The app context from
     * GlobalConfig must be ready by then.
     */
    private static final RequestQueue REQUEST_QUEUE = Volley.newRequestQueue(GlobalConfig.getAppContext());

    /**
     * A shared Gson passed to every queued request.
     */
    private static final Gson GSON = new Gson();

    private RequestManager() {

    }

    /**
     * Picks the base in order: the system property when it is set, then the debug host when the
     * pref_debug_mode preference is true, and otherwise the default host. Each adds "/api/v1" and
     * the path, so a property value of X and the path "/calendars" give X + "/api/v1/calendars".
     */
    private static String getHostUrl(String path) {
        // The system property calendar.api.host (e.g. http://127.0.0.1:8080), when set, replaces
        // both hosts below.
        String host = System.getProperty("calendar.api.host");
        if (host != null) {
            return host + "/api/v1" + path;
        }
        if (PreferenceUtils.getBoolean("pref_debug_mode", false)) {
            return "http://cal.staging.example/api/v1" + path;
        } else {
            return "http://cal.service.example/api/v1" + path;
        }
    }

    /**
     * Drops every queued request carrying this tag. sync never goes through the queue, so it
     * cannot be cancelled this way.
     */
    public static void cancelAll(Object tag) {
        REQUEST_QUEUE.cancelAll(tag);
    }

    /**
     * 获取日历列表
     */
    public static <T extends ICalendarContent> void fetchCalendarList(Vertical vertical, int page,
            Response.Listener<CalendarListResponse<T>> listener, Response.ErrorListener errorListener,
            Object tag) {
        // Gson needs the concrete content class, which the caller's generic T cannot supply at
        // runtime. The anonymous TypeToken subclass records CalendarListResponse<Anime> instead.
        Type type;
        switch (vertical) {
            case anime:
                type = new TypeToken<CalendarListResponse<Anime>>() {}.getType();
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }

        String host = getHostUrl("/calendars");

        GsonRequest<CalendarListResponse<T>> request = new GsonRequest<CalendarListResponse<T>>(
                Request.Method.GET, host, type, listener, errorListener, GSON);
        request.addQueryParameter("vertical", vertical.name());
        request.addQueryParameter("page", String.valueOf(page));
        // The page size is fixed at 20 for the list, keyword and tag queries alike.
        request.addQueryParameter("maxResults", "20");
        request.setTag(tag);
        REQUEST_QUEUE.add(request);

    }

    /**
     * 搜索关键字
     */
    public static <T extends ICalendarContent> void searchCalendar(Vertical vertical, String word,
            int page, Response.Listener<CalendarListResponse<T>> listener,
            Response.ErrorListener errorListener, Object tag) {
        // Same as fetchCalendarList except for the /search path and the keyword sent as word.
        Type type;
        switch (vertical) {
            case anime:
                type = new TypeToken<CalendarListResponse<Anime>>() {}.getType();
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }

        String host = getHostUrl("/search");

        GsonRequest<CalendarListResponse<T>> request = new GsonRequest<CalendarListResponse<T>>(
                Request.Method.GET, host, type, listener, errorListener, GSON);
        request.addQueryParameter("vertical", vertical.name());
        request.addQueryParameter("page", String.valueOf(page));
        request.addQueryParameter("maxResults", "20");
        request.addQueryParameter("word", word);
        request.setTag(tag);
        REQUEST_QUEUE.add(request);
    }

    /**
     * 搜索标签
     */
    public static <T extends ICalendarContent> void searchTag(Vertical vertical, String word,
            int page, Response.Listener<CalendarListResponse<T>> listener,
            Response.ErrorListener errorListener, Object tag) {
        // Same as searchCalendar except for the /tag path.
        Type type;
        switch (vertical) {
            case anime:
                type = new TypeToken<CalendarListResponse<Anime>>() {}.getType();
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }

        String host = getHostUrl("/tag");

        GsonRequest<CalendarListResponse<T>> request = new GsonRequest<CalendarListResponse<T>>(
                Request.Method.GET, host, type, listener, errorListener, GSON);
        request.addQueryParameter("vertical", vertical.name());
        request.addQueryParameter("page", String.valueOf(page));
        request.addQueryParameter("maxResults", "20");
        request.addQueryParameter("word", word);
        request.setTag(tag);
        REQUEST_QUEUE.add(request);
    }

    /**
     * 获取日历与对应事件
     */
    public static <T extends ICalendarContent, K extends IEventContent> void fetchCalendar(
            Vertical vertical, long calendarId, int offset, int max,
            Response.Listener<CalendarResponse<T, K>> listener, Response.ErrorListener errorListener,
            Object tag) {
        String url;

        switch (vertical) {
            case anime:
                Type type = new TypeToken<CalendarResponse<Anime, Episode>>() {}.getType();
                // getHostUrl returns a template that still contains %d, and String.format fills
                // it: calendarId 42 gives .../api/v1/calendars/42/events.
                url = String.format(getHostUrl("/calendars/%d/events"), calendarId);
                GsonRequest<CalendarResponse<T, K>> request = new GsonRequest<CalendarResponse<T, K>>(
                        Request.Method.GET, url, type, listener, errorListener, GSON);
                // The offset argument is sent as the page parameter, and max replaces the fixed 20
                // as maxResults.
                request.addQueryParameter("page", String.valueOf(offset));
                request.addQueryParameter("maxResults", String.valueOf(max));
                request.setTag(tag);
                REQUEST_QUEUE.add(request);
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }
    }

    /**
     * 同步接口
     */
    public static <T extends ICalendarContent, K extends IEventContent> void sync(
            Calendar calendar, Response.Listener<SyncResponse<T, K>> listener,
            Response.ErrorListener errorListener) {

        // Uses the same %d template approach: calendar id 7 gives .../api/v1/calendars/7/sync.
        String host = getHostUrl("/calendars/%d/sync");
        String url = String.format(host, calendar.getCalendarId());

        Type type;
        switch (calendar.getVertical()) {
            case anime:
                type = new TypeToken<SyncResponse<Anime, Episode>>() {}.getType();
                break;
            default:
                throw new UnknownFormatFlagsException(calendar.getVertical().name());
        }

        GsonRequest<SyncResponse<T, K>> request = new GsonRequest<SyncResponse<T, K>>(
                Request.Method.GET, url, type, listener, errorListener, GSON);
        // The local calendar's version and updateTime go along as query parameters.
        request.addQueryParameter("version", String.valueOf(calendar.getVersion()));
        request.addQueryParameter("updateTime", String.valueOf(calendar.getUpdateTime()));

        // 在当前线程直接执行请求，不经过请求队列
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // performRequest blocks until the response arrives, so the caller's thread waits. The
        // listeners run on that same thread before sync returns, and the request's own
        // parseNetworkResponse is never used.
        try {
            // BasicNetwork builds the connection from request.getUrl(), so the query parameters
            // added above are included.
            NetworkResponse response = network.performRequest(request);
            // Decodes the body here with the same UTF-8 fallback as GsonRequest.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            listener.onResponse(new Gson().fromJson(json, type));
        } catch (VolleyError e) {
            errorListener.onErrorResponse(e);
        } catch (UnsupportedEncodingException e) {
            errorListener.onErrorResponse(new VolleyError(e));
        } catch (JsonSyntaxException e) {
            errorListener.onErrorResponse(new VolleyError(e));
        }

    }

    /**
     * 根据ids批量获取应用信息
     *
     * @param ids 应用id列表
     * @param listener 结果处理listener
     * @param errorListener 错误处理listener
     * @param tag 用于cancel
     */
    public static void fetchAppInfos(List<Long> ids, Response.Listener<ArrayList<AppInfo>> listener,
            Response.ErrorListener errorListener, Object tag) {
        // This call has no vertical switch; the reply parses as a plain list of AppInfo.
        Type type = new TypeToken<ArrayList<AppInfo>>() {}.getType();
        String url = getHostUrl("/apps");
        GsonRequest<ArrayList<AppInfo>> request = new GsonRequest<ArrayList<AppInfo>>(
                Request.Method.GET, url, type, listener, errorListener, GSON);
        // Joins the ids with commas and no trailing comma: [3, 5, 8] gives "3,5,8". An empty list
        // sends ids as an empty string.
        StringBuilder param = new StringBuilder();
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            param.append(ids.get(i));
            if (i != size - 1) {
                param.append(",");
            }
        }
        request.addQueryParameter("ids", param.toString());
        request.setTag(tag);
        REQUEST_QUEUE.add(request);
    }
}
