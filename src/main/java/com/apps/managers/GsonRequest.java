package com.apps.managers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.apps.weather.WeatherLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GsonRequest is a request class that parses the JSON response into an object
 * of the given class with Gson, optionally decrypting the response body first.
 *
 * @param <T> Model class type for marshalling.
 */
public class GsonRequest<T> extends Request<T> {
  private final Gson gson = new Gson();
  private final Class<T> clazz;
  private final Map<String, String> headers;
  private final Response.Listener<T> listener;

  private boolean decrypt = false;

  /**
   * Make a GET request and return a parsed object from JSON.
   *
   * @param url   URL of the request to make
   * @param clazz Relevant class object, for Gson's reflection
   * @param listener Listener to receive the JSON response
   * @param errorListener Error listener
   */
  public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                     Response.Listener<T> listener, Response.ErrorListener errorListener, boolean decrypt) {

    super(Request.Method.GET, url, errorListener);
    this.clazz = clazz;
    this.headers = headers;
    this.listener = listener;
    this.decrypt = decrypt;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    // Null headers fall back to Volley's defaults.
    return headers != null ? headers : super.getHeaders();
  }

  @Override
  protected void deliverResponse(T response) {
    listener.onResponse(response);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {

      String json;

      // When decrypt is set, the body is decrypted before charset decoding. Without it, the raw
      // bytes are read as text in the response charset.
      if (decrypt) {

        json = new String(WeatherLoader.decryptAes(response.data),
                HttpHeaderParser.parseCharset(response.headers));

        // cut the decrypted text to the length sent in the "message-length" header
        int messageLength = Integer.parseInt(response.headers.get("message-length"));

        json = json.substring(0, messageLength);

      } else {
        json = new String(
                response.data,
                HttpHeaderParser.parseCharset(response.headers));
      }


      // The parsed object is cached according to the response's cache headers.
      return Response.success(
              gson.fromJson(json, clazz),
              HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }
}
