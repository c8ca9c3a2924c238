/*
 * Queries the configured host for the latest SDK update over HTTPS with OkHttp and a 5-second
 * connect timeout. Each request is a GET to api/open/v1/apps/<appId>/<apiPath> on that host and
 * carries the Authorization value given at construction. Calls made on the main thread are handed
 * to a dedicated HandlerThread while the caller blocks until they finish; other threads execute
 * directly. The same HandlerThread also runs tasks queued through commitTask, so those tasks and
 * main-thread requests wait on each other.
 */
package com.taptap.payment.shell;

import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
  private static final long TIMEOUT_MS = 5000;
  private final String hostUrl;
  private final String appId;
  private final String author;
  private final OkHttpClient httpClient;
  private final Handler requestHandler;

  public HttpRequest(String host, String appId, String author) {
    this.hostUrl = host;
    this.appId = appId;
    this.author = author;
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
    this.httpClient = clientBuilder.build();
    // The thread is started before its Looper is taken, because getLooper needs a running thread.
    HandlerThread handlerThread = new HandlerThread("TapSDK Http");
    handlerThread.start();
    this.requestHandler = new Handler(handlerThread.getLooper());
  }

  private String request(String apiPath, Map<String, String> headers, Map<String, String> queries)
      throws TapNetException {
    // hostUrl is a bare host name passed to HttpUrl.Builder.host; apiPath may contain slashes
    // because addPathSegments splits on them.
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
        .scheme("https")
        .host(hostUrl)
        .addPathSegment("api").addPathSegment("open")
        .addPathSegment("v1").addPathSegment("apps").addPathSegment(appId)
        .addPathSegments(apiPath);
    if (queries != null) {
      for (Map.Entry<String, String> entry : queries.entrySet()) {
        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
      }
    }
    Request.Builder builder = new Request.Builder()
        .url(urlBuilder.build())
        .addHeader("Authorization", author)
        .addHeader("Content-Type", "application/json")
        .get();
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        builder.addHeader(entry.getKey(), entry.getValue());
      }
    }
    Request request = builder.build();
    Call call = httpClient.newCall(request);
    // Android rejects network I/O on the main thread, so that call is posted to the handler thread
    // while the main thread waits; open() runs after either outcome, so block() returns. The
    // one-element arrays carry the result or error out of the lambda.
    boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
    Response[] response = new Response[1];
    if (!isMainThread) {
      try {
        response[0] = call.execute();
      } catch (IOException e) {
        throw new TapNetException(e);
      }
    } else {
      ConditionVariable conditionVariable = new ConditionVariable();
      IOException[] ioException = new IOException[1];
      requestHandler.post(() -> {
        try {
          response[0] = call.execute();
        } catch (IOException e) {
          ioException[0] = e;
        }
        conditionVariable.open();
      });
      conditionVariable.block();
      if (ioException[0] != null) {
        throw new TapNetException(ioException[0]);
      }
    }
    // Only 200 returns the body text; any other code becomes a TapNetException carrying that code
    // and the status message.
    if (response[0].code() == 200) {
      try {
        return response[0].body().string();
      } catch (Exception e) {
        throw new TapNetException(e);
      }
    }
    throw new TapNetException(response[0].code(), response[0].message());
  }

  public Update getLatestSDKVersion(String vnCode, int oldCode, String channelID, String cid, String uuid) throws TapNetException {
    HashMap<String, String> queries = new HashMap<>();
    StringBuilder builder = new StringBuilder();
    // Packs version code, channel, uuid, device type PHONE, brand and model into one
    // ampersand-joined string that is sent, encoded, as the single X-UA query value; oldCode and
    // cid are not sent.
    builder.append("VN_CODE=")
        .append(vnCode)
        .append("&CID=")
        .append(channelID)
        .append("&UID=")
        .append(uuid)
        .append("&DT=")
        .append("PHONE")
        .append("&DEB=")
        .append(Build.BRAND)
        .append("&DEM=")
        .append(Build.MODEL);
    queries.put("OSCode", "" + Build.VERSION.SDK_INT);
    queries.put("X-UA", builder.toString());
    try {
      JSONObject root = new JSONObject(request("latestupdates", null, queries));
      String status = root.getString("status");
      // Any status other than "success" throws with code -1 and the status as message. Missing
      // update fields become empty strings through optString, while a missing status or update
      // object raises a JSONException that is wrapped as TapNetException.
      if (TextUtils.equals(status, "success")) {
        JSONObject updateInfo = root.getJSONObject("update");
        return new Update(updateInfo.optString("downloadUrl"), updateInfo.optString("versionCode"));
      } else {
        throw new TapNetException(-1, status);
      }
    } catch (JSONException e) {
      throw new TapNetException(e);
    }
  }

  public static class Update {
    public String downloadUrl;
    public String version;

    public Update(String downloadUrl, String version) {
      this.downloadUrl = downloadUrl;
      this.version = version;
    }
  }

  /**
   * The Callable picks the order: true puts the runnable ahead of pending requests, false appends
   * it. If the Callable throws, the runnable is dropped without notice.
   */
  public void commitTask(final Runnable runnable, Callable<Boolean> shouldRunAtFrontOfQueue) {
    try {
      if (shouldRunAtFrontOfQueue.call()) {
        requestHandler.postAtFrontOfQueue(runnable);
      } else {
        requestHandler.post(runnable);
      }
    } catch (Exception ignore) {
    }

  }
}
