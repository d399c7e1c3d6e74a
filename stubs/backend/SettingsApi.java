// Part of the backend stand-in (see Backend.java): the app's settings: the static JSON supplier
// (its base URLs point at this server), extraCode.json and the remote-config values, loaded from
// settings.json.
package backend;

import org.json.JSONObject;

import java.util.Iterator;

/** Settings files and remote-config key/values. */
public final class SettingsApi {

  private final JSONObject settings;
  private String supplierDate = "2024-06-01 00:00:00.0";

  SettingsApi() {
    try {
      settings = new JSONObject(Backend.resource("/backend/settings.json"));
    } catch (Exception e) {
      throw new IllegalStateException("settings.json", e);
    }
  }

  void register(Backend backend) {
    Backend.Handler supplier = r -> Backend.Response.json(supplier(backend.url()));
    backend.route("/apps/wrappers/config/sports/staticJsonSupplier.json", supplier);
    backend.route("/apps/wrappers/config/winner/staticJsonSupplier.json", supplier);
    backend.route("/apps/wrappers/config/sports/extraCode.json",
        r -> Backend.Response.json(settings.getJSONObject("extraCode").toString()));
    backend.route("/remote-config", r -> Backend.Response.json(remoteConfig()));
  }

  /** Changes the date of the supplier served, "yyyy-MM-dd HH:mm:ss.S". */
  public synchronized void setSupplierDate(String date) {
    supplierDate = date;
  }

  /** The supplier of settings.json with its date, "{backend}" replaced by this server's URL. */
  private synchronized String supplier(String url) throws Exception {
    JSONObject inner = new JSONObject(settings.getJSONObject("staticJsonSupplier").toString())
        .put("date", supplierDate);
    return new JSONObject().put("staticJsonSupplier", inner).toString().replace("{backend}", url);
  }

  /** Every remote-config key with its value as a string, as Remote Config hands them out. */
  private String remoteConfig() throws Exception {
    JSONObject values = settings.getJSONObject("remoteConfig");
    JSONObject out = new JSONObject();
    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
      String key = keys.next();
      out.put(key, values.get(key).toString());
    }
    return out.toString();
  }
}
