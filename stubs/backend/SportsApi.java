// Part of the backend stand-in (see Backend.java): the sports-odds endpoints the widget calls,
// serving the events held in memory, first loaded from events.json.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Events, their markets and the upcoming schedule, in the odds feed's JSON shape. */
public final class SportsApi {

  /** One scheduled game: its id, start time, two teams and the prices of its first market. */
  public static final class Event {
    public final String id;
    public final String startTime;
    public final String home;
    public final String away;
    public final List<String> prices;

    public Event(String id, String startTime, String home, String away, List<String> prices) {
      this.id = id;
      this.startTime = startTime;
      this.home = home;
      this.away = away;
      this.prices = prices;
    }
  }

  private static final Pattern EV_ID = Pattern.compile("ev_id:([^;]+)");

  private final List<Event> events = new ArrayList<>();
  /** When set, a list of one sport is sent as a bare object, without the outer brackets. */
  private boolean bare;

  SportsApi() {
    reset();
  }

  /** Loads the events of events.json again, replacing those in memory. */
  public synchronized void reset() {
    events.clear();
    bare = false;
    try {
      JSONArray data = new JSONArray(Backend.resource("/backend/events.json"));
      for (int i = 0; i < data.length(); i++) {
        JSONObject e = data.getJSONObject(i);
        JSONArray p = e.getJSONArray("prices");
        List<String> prices = new ArrayList<>();
        for (int j = 0; j < p.length(); j++) {
          prices.add(p.getString(j));
        }
        events.add(new Event(e.getString("id"), e.getString("start_time"), e.getString("home"),
            e.getString("away"), prices));
      }
    } catch (Exception e) {
      throw new IllegalStateException("events.json", e);
    }
  }

  void register(Backend backend) {
    backend.route("/caliente-central/widget/index.php", r -> Backend.Response.json(index()));
    backend.route("/caliente-central/geneity-wrapper.php", r -> {
      String method = r.param("method");
      if ("getAllMarketsForEvent".equals(method)) {
        Matcher m = EV_ID.matcher(String.valueOf(r.param("params")));
        Event event = m.find() ? find(m.group(1)) : null;
        return event == null ? new Backend.Response(404, "text/plain", "no such event")
            : Backend.Response.json(markets(event));
      }
      if ("getInplayUpcomingSchedule".equals(method)) {
        return Backend.Response.json(schedule());
      }
      return new Backend.Response(400, "text/plain", "unknown method " + method);
    });
  }

  /** Replaces the events held in memory. */
  public synchronized void setEvents(List<Event> list, boolean bareObject) {
    events.clear();
    events.addAll(list);
    bare = bareObject;
  }

  public synchronized List<Event> events() {
    return new ArrayList<>(events);
  }

  private synchronized Event find(String id) {
    for (Event e : events) {
      if (e.id.equals(id)) {
        return e;
      }
    }
    return null;
  }

  /** The widget's event list: "[[]]" when nothing is scheduled; Ev an object for one event. */
  private synchronized String index() throws Exception {
    if (events.isEmpty()) {
      return "[[]]";
    }
    JSONObject sport = new JSONObject();
    JSONArray ev = new JSONArray();
    for (Event e : events) {
      JSONArray teams = new JSONArray()
          .put(new JSONObject().put("@attributes", new JSONObject().put("name", e.home)))
          .put(new JSONObject().put("@attributes", new JSONObject().put("name", e.away)));
      ev.put(new JSONObject()
          .put("@attributes", new JSONObject().put("ev_id", e.id).put("start_time", e.startTime))
          .put("Teams", new JSONObject().put("Team", teams)));
    }
    sport.put("Sport", new JSONObject().put("@attributes", new JSONObject().put("name", "Fútbol"))
        .put("SBClass", new JSONObject().put("SBType",
            new JSONObject().put("Ev", ev.length() == 1 ? ev.get(0) : ev))));
    return bare ? sport.toString() : new JSONArray().put(sport).toString();
  }

  /** The event's first market, with one selection per price. */
  private String markets(Event event) throws Exception {
    JSONArray seln = new JSONArray();
    for (String price : event.prices) {
      seln.put(new JSONObject().put("Price",
          new JSONObject().put("@attributes", new JSONObject().put("us_prc", price))));
    }
    JSONObject ev = new JSONObject()
        .put("@attributes", new JSONObject().put("ev_id", event.id))
        .put("Mkt", new JSONArray().put(new JSONObject().put("Seln", seln)));
    return new JSONObject().put("Sport", new JSONObject().put("SBClass",
        new JSONObject().put("SBType", new JSONObject().put("Ev", ev)))).toString();
  }

  /** The upcoming schedule: one sport with its class. */
  private String schedule() throws Exception {
    JSONObject attributes = new JSONObject().put("msg_stamp", "0").put("request", "schedule")
        .put("status", "ok").put("timezone", "UTC").put("version", "1");
    JSONObject sbClass = new JSONObject().put("@attributes",
        new JSONObject().put("disporder", "1").put("name", "Liga MX").put("sb_class_id", "1"));
    JSONObject sport = new JSONObject()
        .put("@attributes", new JSONObject().put("allow_cash_out", "N").put("disporder", "1")
            .put("name", "Fútbol").put("sport_code", "FOOT"))
        .put("SBClass", new JSONObject().put("SBClass", sbClass));
    return new JSONObject().put("@attributes", attributes)
        .put("Sport", new JSONArray().put(sport)).toString();
  }
}
