// Stand-in for the app's backend servers (sports odds, accounts, settings): one small HTTP server
// on this machine that does the work of every endpoint the app's clients call, with its state in
// memory. Tests start it in-process; the start command runs it. The system property backend.url
// points the app's HTTP clients at it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server: routes a request path to the area that answers it. */
public final class Backend {

  /** One request: method, path, query and form or JSON body. */
  public static final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final String body;

    Request(String method, String path, Map<String, String> query, String body) {
      this.method = method;
      this.path = path;
      this.query = query;
      this.body = body;
    }

    /** A query parameter, or else a form field of the body. */
    public String param(String name) {
      String value = query.get(name);
      return value != null ? value : parseQuery(body).get(name);
    }
  }

  /** One answer: status, content type and text. */
  public static final class Response {
    public final int status;
    public final String contentType;
    public final String body;

    public Response(int status, String contentType, String body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    public static Response json(String body) {
      return new Response(200, "application/json; charset=utf-8", body);
    }
  }

  /** Answers the requests of one path. */
  public interface Handler {
    Response handle(Request request) throws Exception;
  }

  private static Backend running;

  private final HttpServer server;
  private final Map<String, Handler> routes = new ConcurrentHashMap<>();
  public final SportsApi sports = new SportsApi();
  public final AccountsApi accounts = new AccountsApi();
  public final SettingsApi settings = new SettingsApi();

  private Backend(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::serve);
    sports.register(this);
    accounts.register(this);
    settings.register(this);
    new LocationApi().register(this);
  }

  /** Adds the handler of a path. */
  public void route(String path, Handler handler) {
    routes.put(path, handler);
  }

  /** This server's base URL, with the trailing slash Retrofit wants. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /**
   * Starts the server once per JVM on a free port (or the given one) and points backend.url at it.
   */
  public static synchronized Backend start(int port) throws IOException {
    if (running == null) {
      running = new Backend(port);
      running.server.start();
      System.setProperty("backend.url", running.url());
    }
    return running;
  }

  public static void main(String[] args) throws IOException {
    Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("backend stand-in at " + backend.url());
  }

  private void serve(HttpExchange exchange) throws IOException {
    Response response;
    try {
      String path = exchange.getRequestURI().getPath();
      Handler handler = routes.get(path);
      if (handler == null) {
        response = new Response(404, "text/plain", "no such path: " + path);
      } else {
        Request request = new Request(exchange.getRequestMethod(), path,
            parseQuery(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
        response = handler.handle(request);
      }
    } catch (Exception e) {
      response = new Response(500, "text/plain", String.valueOf(e));
    }
    byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", response.contentType);
    exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static Map<String, String> parseQuery(String raw) {
    Map<String, String> map = new LinkedHashMap<>();
    if (raw == null || raw.isEmpty() || raw.startsWith("{") || raw.startsWith("[")) {
      return map;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
          URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return map;
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toString(StandardCharsets.UTF_8);
  }

  /** Reads a data file of this folder from the class path. */
  static String resource(String name) throws IOException {
    try (InputStream in = Backend.class.getResourceAsStream(name)) {
      return read(in);
    }
  }
}
