// Part of the backend stand-in (see Backend.java): the IP-location endpoint MainViewModel calls.
package backend;

import org.json.JSONObject;

/**
 * Answers the caller's country. Every caller of this server is on the loopback address, which
 * stands for Mexico unless the system property backend.ipCountry names another country; an empty
 * one stands for a lookup that fails.
 */
public final class LocationApi {

  void register(Backend backend) {
    backend.route("/ip-location", r -> {
      String country = System.getProperty("backend.ipCountry", "MX");
      if (country.isEmpty()) return new Backend.Response(503, "text/plain", "no location");
      return Backend.Response.json(new JSONObject().put("country", country).toString());
    });
  }
}
