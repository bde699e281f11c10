/*
 * Volley request that fetches a URL and parses the body into any type with the given Gson. Query
 * parameters added before the request runs are URL-encoded onto the URL that getUrl returns.
 * Volley calls parseNetworkResponse to decode the body, turning charset and JSON syntax failures
 * into a ParseError for the error listener. deliverResponse then passes the parsed object to the
 * listener.
 */
package com.brarofen.calendar.io.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gson请求类
 * 
 * @param <T>
 *            解析结果的类型
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson;
    /**
     * The full generic type, usually built with a TypeToken, so that Gson can fill nested generic
     * fields that a plain Class would lose.
     */
    private final Type type;
    private final Response.Listener<T> listener;
    /**
     * Created lazily by addQueryParameter. Null means no query string is appended.
     */
    private List<BasicNameValuePair> queryParams;

    /**
     * Make a request and return a parsed object from JSON.
     * 
     * @param method HTTP method of the request
     * @param url URL of the request to make
     * @param type type to parse the response into, for Gson's reflection
     */
    public GsonRequest(int method, String url, Type type, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Gson gson) {
        super(method, url, errorListener);
        this.type = type;
        this.listener = listener;
        this.gson = gson;
    }

    /**
     * Returns this so calls can be chained. A repeated key is kept as a second pair, and both are
     * sent.
     */
    public GsonRequest addQueryParameter(String key, String value) {
        if (queryParams == null) {
            queryParams = new ArrayList<BasicNameValuePair>();
        }
        queryParams.add(new BasicNameValuePair(key, value));
        return this;
    }

    @Override
    public String getUrl() {
        // Example: a base ending in /apps with ids = "3,5" becomes /apps?ids=3%2C5, because format
        // encodes each name and value as UTF-8 form data.
        String url = super.getUrl();
        if (queryParams != null) {
            StringBuilder urlBuilder = new StringBuilder(url);
            String queryString = URLEncodedUtils.format(queryParams, "UTF-8");
            urlBuilder.append("?").append(queryString);
            url = urlBuilder.toString();
        }
        return url;

    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cast is unchecked; Gson builds whatever the stored type describes. The parsed
            // cache headers let Volley cache the response.
            return Response.success((T)gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
