// Part of the backend stand-in (see Backend.java): the IP-location endpoint MainViewModel calls.
package backend;

import org.json.JSONObject;

/**
 * Answers the caller's country. Every caller of this server is on the loopback address, which
 * stands for Mexico unless the system property backend.ipCountry names another country.
 */
public final class LocationApi {

  void register(Backend backend) {
    backend.route("/ip-location", r -> Backend.Response.json(
        new JSONObject().put("country", System.getProperty("backend.ipCountry", "MX")).toString()));
  }
}
