/*
 * Sends a ReportSource's data as one POST through a shared OkHttp client and returns a numeric
 * status. The constructor wraps the source in a ReportRequestBody and, for the first instance
 * only, builds the static client with that instance registered as a network interceptor.
 * sendReport builds the request with a browser-style User-Agent and hands the body to the client.
 * While the call runs, intercept writes the connection's local interface name and index onto the
 * source inside the body before the body is sent. On a successful response, parseResponse on the
 * body produces the result.
 */
package org.pelredex;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import report.http.ReportRequestBody;

import org.obvabex.common.net.NetworkUtils;
import org.pelredex.source.ReportSource;
import org.pelredex.util.HeaderValueEncoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpReporter implements Interceptor {
   /**
    * Shared by every instance; the first constructor builds it and later instances reuse it.
    */
   private static OkHttpClient client;
   final Context context;
   final ReportRequestBody body;
   /**
    * Starts false, and while it is false sendReport makes exactly one attempt.
    */
   private boolean retryEnabled;
   private ReportSource source;
   private FlagProvider flagProvider;

   public HttpReporter(Context context, ReportSource source) {
      this.context = context;
      this.retryEnabled = false;
      this.body = new ReportRequestBody(source);
      this.source = source;
      if(client == null) {
         // Timeouts are 10 s to connect, 20 s to write and 30 s to read. The registered
         // interceptor is this first instance, so later requests use its context for the interface
         // index. Each request's own body still receives the values.
         OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).addNetworkInterceptor(this);
         builder.followSslRedirects(true);
         builder.followRedirects(true);
         client = builder.build();
      }
   }

   /**
    * Returns -1 when no response was parsed, -2 when response.isSuccessful() is false, otherwise
    * parseResponse's value. There are at most two attempts.
    */
   public final int sendReport() {
      int attempt = 0;

      // Retries once after a delay when retries are enabled and the device is online.
      while(true) {
         int result = -1;
         if(this.retryEnabled && attempt > 0) {
            // The only retry runs with attempt 1, so it waits 5000 ms.
            int delay = attempt * 5000;
            if(this.flagProvider != null) {
               // The hidden flag is refreshed from the provider before the retry is sent.
               this.source.hidden = this.flagProvider.isEnabled();
            }

            SystemClock.sleep(delay);
         }

         try {
            String release = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            // An empty RELEASE becomes 1.0 and an empty MODEL becomes an empty string. The whole
            // string passes through HeaderValueEncoder before it is set as the header.
            Request.Builder requestBuilder = (new Request.Builder()).url(source.getEndpoint()).cacheControl(CacheControl.FORCE_NETWORK).removeHeader("User-Agent").addHeader("User-Agent", HeaderValueEncoder.encode("Mozilla/5.0 (Linux; Android " + (!TextUtils.isEmpty(release) ? release : "1.0") + "; " + Locale.getDefault().toString() + "; " + (!TextUtils.isEmpty(model) ? model : "") + " Build/" + Build.ID + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36"));
            Request request = requestBuilder.method("POST", this.body).build();
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()) {
               result = this.body.parseResponse(response);
            } else {
               result = -2;
            }
         } catch (Exception e) {
            // Any failure, whether a network error or an exception while parsing, leaves result at
            // -1. That is the only value that can lead to a retry.
            ;
         }

         // Example: retries are on, the first attempt throws and the device is connected. attempt
         // becomes 1 and the loop runs again. The second pass returns whatever it gets, because
         // attempt is then above 0.
         if(result != -1 || !this.retryEnabled || attempt > 0 || !NetworkUtils.isConnected(this.context)) {
            return result;
         }

         ++attempt;
      }
   }

   // Records the local interface of the connection on the report being sent.
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      String interfaceName = null;
      // If the socket lookup throws, these defaults of 0 and null are still written to the body.
      byte interfaceIndex = 0;

      try {
         InetAddress localAddress = chain.connection().socket().getLocalAddress();
         interfaceName = findInterfaceName(localAddress);
         interfaceIndex = NetworkUtils.getInterfaceIndex(this.context, localAddress);
      } catch (Exception e) {
         ;
      }

      Request request = chain.request();
      RequestBody requestBody = request.body();
      // Requests with any other body pass through unchanged.
      if(requestBody instanceof ReportRequestBody) {
         ReportRequestBody reportBody = (ReportRequestBody)requestBody;
         reportBody.source.interfaceName = interfaceName;
         reportBody.source.interfaceIndex = interfaceIndex;
      }

      return chain.proceed(request);
   }

   /**
    * Scans each interface's addresses for one equal to the given address and returns that
    * interface's display name. Returns null when nothing matches or when enumeration throws.
    */
   private static String findInterfaceName(InetAddress address) {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

         while(interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();

            while(addresses.hasMoreElements()) {
               if(address.equals(addresses.nextElement())) {
                  return networkInterface.getDisplayName();
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return null;
   }
}
