/*
 * Sends HTTP requests to a list of candidate URLs, retrying with each authorization token
 * candidate until a response maps to success. The three mask-taking entry points pick defaults for
 * method, user agent, timeouts, headers and messages from bits of an int, and each then calls
 * requestWithFallback. requestWithFallback configures every connection through applyHeaders, reads
 * the body through readResponseBody and turns error bodies into messages through extractMessage.
 * bearerList and buildDomainUrls build the token and URL lists those loops walk, and joinQuery
 * builds query strings. Results are Kotlin Result values: either the mapped value or a Failure
 * wrapping the error.
 */
package app.cache;

import app.runner.ReflectHelper;

import app.analytics.TextReaders;

import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.collections.ListUtils;
import app.collections.MapCapacity;

import app.events.QueryEncoder;

import app.functions.PerfTracker;


import app.result.KotlinResult;

import app.text.StringPrefixUtils;
import app.text.StringUtils;

import io.analytics.Analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpRequests {
   /**
    * Sets the method, fixed 15-second connect and read timeouts, and headers. A null or empty
    * authHeader, contentType or accept leaves that header unset, so a null token candidate sends
    * no Authorization header. Extra entries with a null or empty key or value are skipped. Callers
    * that want other timeouts must set them after this call, as requestWithFallback does.
    */
   public static final void applyHeaders(
      HttpURLConnection connection,
      String method,
      String authHeader,
      String userAgent,
      String contentType,
      String accept,
      Map<String, String> extraHeaders
   ) throws ProtocolException {
      connection.setRequestMethod(method);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("User-Agent", userAgent);
      if (authHeader != null && authHeader.length() != 0) {
         connection.setRequestProperty("Authorization", authHeader);
      }

      if (contentType != null && contentType.length() != 0) {
         connection.setRequestProperty("Content-Type", contentType);
      }

      if (accept != null && accept.length() != 0) {
         connection.setRequestProperty("Accept", accept);
      }

      for (Map.Entry entry : extraHeaders.entrySet()) {
         String key = (String)entry.getKey();
         String value = (String)entry.getValue();
         if (!StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value)) {
            connection.setRequestProperty(key, value);
         }
      }
   }

   /**
    * Returns the raw token and its "Bearer "-prefixed form, in that order, so both can be tried:
    * "abc" gives ["abc", "Bearer abc"]. When the token already starts with the prefix, both
    * entries are the same string and distinct leaves one.
    */
   public static final List bearerList(String rawToken) {
      return ListUtils.toList(
         ListUtils.distinct(
            ArrayUtils.asList(
               new String[]{
                  rawToken,
                  StringPrefixUtils.startsWith(rawToken, "Bearer ", true) ? rawToken : "Bearer " + rawToken
               }
            )
         )
      );
   }

   public static final List buildDomainUrls(String path) {
      // Makes sure the path starts with a slash, so "plans" becomes "/plans" before it is joined
      // to any base.
      if (!StringUtils.startsWithSlash(path)) {
         path = "/" + path;
      }

      // The JVM system property panel.url, when set, is the only base (a run or a test points the
      // panel at a local server with it); otherwise the three domains below are used.
      String panelUrl = System.getProperty("panel.url");
      if (panelUrl != null && !panelUrl.trim().isEmpty()) {
         String base = panelUrl.trim();
         while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
         }
         return Collections.singletonList(base + path);
      }

      String[] urls = new String[]{
         ReflectHelper.join("https://primary.example", path),
         ReflectHelper.join("https://secondary.example", path),
         ReflectHelper.join("https://tertiary.example", path)
      };
      // The LinkedHashSet drops duplicate URLs and keeps the primary, secondary, tertiary order in
      // which requestWithFallback tries them.
      LinkedHashSet unique = new LinkedHashSet(MapCapacity.forSize(3));
      CollectionUtils.toCollection(urls, unique);
      return ListUtils.toList(unique);
   }

   /**
    * Pairs whose second value is null are dropped before joining, so optional parameters can be
    * passed unconditionally. The rest are joined with "&", and the QueryEncoder renders each one.
    */
   public static final String joinQuery(Pair... params) {
      ArrayList present = new ArrayList();

      for (Pair param : params) {
         if (param.getSecond() != null) {
            present.add(param);
         }
      }

      return ListUtils.joinToString(present, "&", null, null, new QueryEncoder(5), 30);
   }

   /**
    * Returns the body's JSON "message" field. It returns fallback instead when the body is null or
    * empty, is not a JSON object, lacks the field, or has it empty. For example, {"message":"Quota
    * exceeded"} gives "Quota exceeded", and "<html>" gives the fallback.
    */
   public static final String extractMessage(String body, String fallback) {
      if (StringUtils.isNullOrEmpty(body)) {
         return fallback;
      } else {
         try {
            String message = new JSONObject(body).optString("message", fallback);
            return message.length() != 0 ? message : fallback;
         } catch (Exception ignored) {
            return fallback;
         }
      }
   }

   public static final String readResponseBody(HttpURLConnection connection) throws IOException {
      // For status 400 and above, the error stream is read, since HttpURLConnection puts error
      // bodies there. If that stream is null, or the status is below 400, the normal input stream
      // is used.
      InputStream stream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : null;
      if (stream == null) {
         stream = connection.getInputStream();
      }

      String text;
      if (stream == null) {
         text = "";
      } else {
         // Decodes as UTF-8; try-with-resources closes the reader and its stream even if reading
         // throws.
         try (Reader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192)) {
            text = TextReaders.readAllText((Reader)reader);
         }
      }

      return text;
   }

   /**
    * Fills in defaults from mask bits, fetches JSON with GET, and converts the successful
    * JSONObject into a JSONArray through the mapper. Set bits select: 2 no tokens, 8 a browser
    * user agent, 64 and 128 15-second instead of 5-second timeouts, 1024 no fatal codes, 2048 no
    * message override, 4096 the generic network message, 8192 that message also when the array is
    * missing, 16384 failure on a missing array, 32768 ExtractDataArrayFunction.INSTANCE as mapper.
    */
   public static Object getJsonArray$default(
      List domains,
      List bearerTokens,
      Set expectedFailureCodes,
      Function2<Integer, String, String> httpErrorMapper,
      String fallbackMessage,
      Function1 transform,
      int mask
   ) {
      List tokens;
      if ((mask & 2) != 0) {
         tokens = EmptyList.INSTANCE;
      } else {
         tokens = bearerTokens;
      }

      String userAgent = (mask & 8) != 0 ? "Mozilla/5.0 (Linux; Android 10; K)" : "ClashMetaForAndroid/1.0";
      int connectTimeout = (mask & 64) != 0 ? 15000 : 5000;
      int readTimeout = (mask & 128) != 0 ? 15000 : 5000;
      Set fatalCodes;
      if ((mask & 1024) != 0) {
         fatalCodes = EmptySet.INSTANCE;
      } else {
         fatalCodes = expectedFailureCodes;
      }

      Function2<Integer, String, String> messageOverride;
      if ((mask & 2048) != 0) {
         messageOverride = null;
      } else {
         messageOverride = httpErrorMapper;
      }

      String networkMessage;
      if ((mask & 4096) != 0) {
         networkMessage = "Network Error: All domains failed";
      } else {
         networkMessage = fallbackMessage;
      }

      String emptyMessage;
      if ((mask & 8192) != 0) {
         emptyMessage = networkMessage;
      } else {
         emptyMessage = "Failed to fetch plans: All endpoints failed";
      }

      boolean allowEmpty;
      if ((mask & 16384) != 0) {
         allowEmpty = false;
      } else {
         allowEmpty = true;
      }

      Function1 mapper;
      if ((mask & 32768) != 0) {
         mapper = ExtractDataArrayFunction.INSTANCE;
      } else {
         mapper = transform;
      }

      Object result = requestWithFallback(
         domains,
         tokens,
         "GET",
         userAgent,
         null,
         "application/json",
         connectTimeout,
         readTimeout,
         MapsKt.emptyMap(),
         null,
         fatalCodes,
         messageOverride,
         networkMessage,
         new QueryEncoder(4)
      );
      Throwable error = KotlinResult.exceptionOrNull(result);
      if (error == null) {
         JSONArray array = (JSONArray)mapper.invoke((JSONObject)result);
         // The mapper may return null. With bit 16384 clear this yields an empty JSONArray; with
         // it set, it yields a Failure carrying emptyMessage.
         if (array != null) {
            return array;
         } else {
            return !allowEmpty ? new Failure(new Exception(emptyMessage)) : new JSONArray();
         }
      } else {
         return new Failure(error);
      }
   }

   /**
    * Bit 4 chooses GET over POST, 8 a browser user agent, 16 no Content-Type, 512 no body, 1024 no
    * fatal codes, 2048 no override, and 4096 the generic network message. Accept is always
    * application/json, and both timeouts are 15 seconds whatever the mask.
    */
   public static Object requestDefaults$default(
      List domains,
      List tokens,
      String contentType,
      String jsonBody,
      Set fatalCodes,
      Function2<Integer, String, String> messageOverride,
      String fallbackMessage,
      int mask
   ) {
      String method;
      if ((mask & 4) != 0) {
         method = "GET";
      } else {
         method = "POST";
      }

      String userAgent;
      if ((mask & 8) != 0) {
         userAgent = "Mozilla/5.0 (Linux; Android 10; K)";
      } else {
         userAgent = "clashmetaforandroid/1.0";
      }

      String type;
      if ((mask & 16) != 0) {
         type = null;
      } else {
         type = contentType;
      }

      String body;
      if ((mask & 512) != 0) {
         body = null;
      } else {
         body = jsonBody;
      }

      Set codes;
      if ((mask & 1024) != 0) {
         codes = EmptySet.INSTANCE;
      } else {
         codes = fatalCodes;
      }

      Function2<Integer, String, String> override;
      if ((mask & 2048) != 0) {
         override = null;
      } else {
         override = messageOverride;
      }

      String message;
      if ((mask & 4096) != 0) {
         message = "Network Error: All domains failed";
      } else {
         message = fallbackMessage;
      }

      return requestWithFallback(
         domains, tokens, method, userAgent, type, "application/json", 15000, 15000, MapsKt.emptyMap(), body, codes, override, message, new QueryEncoder(4)
      );
   }

   // Tries every domain with every token candidate and returns the first successfully mapped response.
   public static final Object requestWithFallback(
      List domains,
      List tokenCandidates,
      String method,
      String userAgent,
      String contentType,
      String accept,
      int connectTimeout,
      int readTimeout,
      Map headers,
      String body,
      Set fatalCodes,
      Function2<Integer, String, String> messageOverride,
      String fallbackMessage,
      Function1 mapSuccess
   ) {
      // An empty candidate list becomes a single null token, so each domain is still tried once,
      // with no Authorization header.
      List tokens = tokenCandidates.isEmpty() ? Collections.singletonList(null) : tokenCandidates;
      Throwable lastError = null;

      // Domains are the outer loop, so every token is tried against the first domain before moving
      // on; 3 domains and 2 tokens mean up to 6 requests.
      for (String domain : (List<String>)domains) {
         for (String token : (List<String>)tokens) {
            HttpURLConnection connection = null;
            try {
               connection = (HttpURLConnection)new URL(domain).openConnection();
               applyHeaders(connection, method, token, userAgent, contentType, accept, headers);
               // These override the 15-second timeouts that applyHeaders has just set, so they
               // must come after that call.
               connection.setConnectTimeout(connectTimeout);
               connection.setReadTimeout(readTimeout);
               if (body != null) {
                  connection.setDoOutput(true);
                  try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream())) {
                     writer.write(body);
                     writer.flush();
                  }
               }

               // Exceptions from connecting, writing or reading land in the catch below, become
               // lastError, and the loop moves to the next candidate.
               int responseCode = connection.getResponseCode();
               String responseBody = readResponseBody(connection);
               if (responseCode == 200) {
                  // A 200 body goes to mapSuccess. If the mapped result is a failure, that error
                  // is kept and the next token or domain is tried instead of returning.
                  Object value = ((KotlinResult)mapSuccess.invoke(new TextResponse(responseCode, responseBody))).value;
                  lastError = KotlinResult.exceptionOrNull(value);
                  if (lastError == null) {
                     return value;
                  }
                  continue;
               }

               String message = extractMessage(responseBody, "HTTP " + responseCode);
               // A code in fatalCodes ends all attempts at once, and no other token or domain is
               // tried. messageOverride, when present and returning non-null, replaces the
               // extracted message.
               if (fatalCodes.contains(responseCode)) {
                  if (messageOverride != null) {
                     String override = (String)messageOverride.invoke(responseCode, responseBody);
                     if (override != null) {
                        message = override;
                     }
                  }
                  return new Failure(new Exception(message));
               }

               // Any other non-200 status, for example 503 with body {"message":"busy"}, is
               // recorded as an exception reading "busy", and the next candidate is tried.
               lastError = new Exception(message);
               continue;
            } catch (Exception e) {
               lastError = e;
            } finally {
               // The finally block also runs on return and continue, so each attempt's connection
               // is released before the next one opens.
               if (connection != null) {
                  connection.disconnect();
               }
            }
         }
      }

      // Reached only after every attempt failed without a fatal code. Reports an analytics event
      // with the first domain's URL path, the number of domains rather than attempts, and the
      // simple class name of the last error. Any throwable while reporting is swallowed so it
      // cannot replace the request's own failure.
      try {
         String errorCode = "unknown";
         String firstDomain = (String)ListUtils.firstOrNull(domains);
         String endpoint = null;
         if (firstDomain != null) {
            try {
               endpoint = new URL(firstDomain).getPath();
            } catch (Throwable pathError) {
               endpoint = null;
            }
         }

         if (endpoint == null) {
            endpoint = "unknown";
         }

         // reads the tracker state before the event is built
         LinkedHashMap records = PerfTracker.startTimes;
         Pair endpointParam = new Pair("endpoint", endpoint);
         Pair triedParam = new Pair("domains_tried", String.valueOf(domains.size()));
         if (lastError != null) {
            errorCode = lastError.getClass().getSimpleName();
         }

         Pair[] params = new Pair[]{endpointParam, triedParam, new Pair("error_code", errorCode)};
         Map properties = new LinkedHashMap(MapCapacity.forSize(3));
         for (int index = 0; index < 3; index++) {
            Pair param = params[index];
            properties.put(param.getFirst(), param.getSecond());
         }

         Analytics.track("net_request_fail", properties);
      } catch (Throwable ignored) {
      }

      // Every attempt sets lastError, so it is null, and fallbackMessage is used, only when
      // domains is empty.
      return new Failure(lastError == null ? new Exception(fallbackMessage) : lastError);
   }

   /**
    * Unlike requestDefaults$default, method, user agent, accept and timeouts are all selectable.
    * Set bits select: 2 no tokens, 4 GET, 8 a browser user agent, 16 no Content-Type, 32 Accept
    * application/json (clear sends no Accept header), 64 and 128 15-second instead of 5-second
    * timeouts, 256 no extra headers, 512 no body, 1024 no fatal codes, 2048 no override, 4096 the
    * generic network message.
    */
   public static Object requestWithOptions$default(
      List domains,
      List tokens,
      String method,
      String userAgent,
      String contentType,
      Map headers,
      String jsonBody,
      Set fatalCodes,
      Function2<Integer, String, String> messageOverride,
      String fallbackMessage,
      int mask
   ) {
      List tokenList;
      if ((mask & 2) != 0) {
         tokenList = EmptyList.INSTANCE;
      } else {
         tokenList = tokens;
      }

      String requestMethod;
      if ((mask & 4) != 0) {
         requestMethod = "GET";
      } else {
         requestMethod = method;
      }

      String agent;
      if ((mask & 8) != 0) {
         agent = "Mozilla/5.0 (Linux; Android 10; K)";
      } else {
         agent = userAgent;
      }

      String type;
      if ((mask & 16) != 0) {
         type = null;
      } else {
         type = contentType;
      }

      String accept;
      if ((mask & 32) != 0) {
         accept = "application/json";
      } else {
         accept = null;
      }

      int connectTimeout;
      if ((mask & 64) != 0) {
         connectTimeout = 15000;
      } else {
         connectTimeout = 5000;
      }

      int readTimeout;
      if ((mask & 128) != 0) {
         readTimeout = 15000;
      } else {
         readTimeout = 5000;
      }

      Map extraHeaders;
      if ((mask & 256) != 0) {
         extraHeaders = MapsKt.emptyMap();
      } else {
         extraHeaders = headers;
      }

      String body;
      if ((mask & 512) != 0) {
         body = null;
      } else {
         body = jsonBody;
      }

      Set codes;
      if ((mask & 1024) != 0) {
         codes = EmptySet.INSTANCE;
      } else {
         codes = fatalCodes;
      }

      Function2<Integer, String, String> override;
      if ((mask & 2048) != 0) {
         override = null;
      } else {
         override = messageOverride;
      }

      String message;
      if ((mask & 4096) != 0) {
         message = "Network Error: All domains failed";
      } else {
         message = fallbackMessage;
      }

      return requestWithFallback(
         domains,
         tokenList,
         requestMethod,
         agent,
         type,
         accept,
         connectTimeout,
         readTimeout,
         extraHeaders,
         body,
         codes,
         override,
         message,
         new QueryEncoder(3)
      );
   }
}
