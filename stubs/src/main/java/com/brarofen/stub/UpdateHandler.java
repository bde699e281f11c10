/*
 * Stand-in for the update server of the Umeng update agent, written from its callers in this
 * project (UmengUpdateAgent, UpdateUtils): serves the files of an update directory under /update/.
 */
package com.brarofen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /update/{file}: a file of the directory named by the system property update.dir
 * (stubs/update by default), read at each request; update.json there is the update description
 * (version, versionCode, updateLog, path of the APK relative to it). Point the app at it with
 * {@code update.url=http://127.0.0.1:<port>/update/update.json}.
 */
public class UpdateHandler implements HttpHandler
{
    public static final String PATH = "/update/";
    public static final String DEFAULT_DIR = "stubs/update";

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            File file = new File(System.getProperty("update.dir", DEFAULT_DIR), name);
            byte[] body;
            int status;
            if (name.isEmpty() || name.contains("/") || !file.isFile())
            {
                status = 404;
                body = ("no file " + name).getBytes(StandardCharsets.UTF_8);
            } else
            {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/json; charset=UTF-8");
            }
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally
        {
            exchange.close();
        }
    }
}
