// Part of the backend stand-in (see Backend.java): the account endpoints of login, registration,
// Facebook sign-in (the Facebook token is taken as given), tracking and passwords, with the
// accounts held in memory. Answers are JSON with result "SUCCESS" or "ERROR" (err / resultMsg /
// error say why); a missing required field is a 400.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/** Accounts, their sessions, and the tracking hits received. */
public final class AccountsApi {

  /** Failed logins after which a challenge token is required. */
  static final int MAX_FAILS = 3;
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

  private static final class Account {
    String username;
    String email;
    String password;
    String fbUser;
    String playerCode;
    String promoCode;
    String sessionToken;
    String tempToken;
    int fails;
    boolean banned;
    /** Set by forgot-password: the next login answers status 2 (reset the password). */
    boolean mustReset;
    /** Set by reset-password: Facebook sign-in then asks for the password. */
    boolean passwordChanged;
  }

  private final Map<String, Account> accounts = new LinkedHashMap<>();
  private final List<Map<String, String>> trackingHits = new ArrayList<>();
  private int nextPlayerCode = 1000;
  private boolean challengeLogins;

  void register(Backend backend) {
    backend.route("/services/authentication/login/", this::login);
    backend.route("/services/authentication/check-existing/", this::checkExisting);
    backend.route("/services/registration/sign-up/", this::signUp);
    backend.route("/services/authentication/facebook/auth/", this::facebookAuth);
    backend.route("/services/authentication/facebook/sign-up/", this::facebookSignUp);
    backend.route("/services/authentication/facebook/link/", this::facebookLink);
    backend.route("/services/tracking/", this::tracking);
    backend.route("/services/authentication/add-password/", this::addPassword);
    backend.route("/services/authentication/forgot-password/", this::forgotPassword);
    backend.route("/services/authentication/reset-password/", this::resetPassword);
  }

  /** Bars an account: its Facebook sign-in and any Facebook sign-up with its email are refused. */
  public synchronized void ban(String username) {
    find(username).banned = true;
  }

  /** The temporary password forgot-password mailed to the account, while it must be reset. */
  public synchronized String mailedPassword(String username) {
    Account a = find(username);
    return a.mustReset ? a.password : null;
  }

  /** The promotional code the account signed up with ("" for none). */
  public synchronized String promoCode(String username) {
    return find(username).promoCode;
  }

  /** The tracking hits received, oldest first. */
  public synchronized List<Map<String, String>> trackingHits() {
    return new ArrayList<>(trackingHits);
  }

  /** While on, a login or check without a challenge token gets the bot check's challenge page. */
  public synchronized void challengeLogins(boolean on) {
    challengeLogins = on;
  }

  /** POST username, password [, challengeToken]. */
  private synchronized Backend.Response login(Backend.Request r) throws Exception {
    if (challengeLogins && empty(r.param("challengeToken"))) {
      return challengePage();
    }
    Account a = find(r.param("username"));
    if (a == null) {
      return json(error("err", "Can not find user"));
    }
    if (a.fails >= MAX_FAILS && empty(r.param("challengeToken"))) {
      return json(error("err", "too many hits"));
    }
    if (a.banned) {
      return json(error("err", "Account is banned"));
    }
    if (a.password == null || !a.password.equals(r.param("password"))) {
      a.fails++;
      return json(error("err", "Can not login"));
    }
    a.fails = 0;
    return json(session(a).put("status", a.mustReset ? 2 : 1));
  }

  /**
   * GET username or email: answers only for what was asked, whether the username is taken, or
   * whether the email is well formed and taken.
   */
  private synchronized Backend.Response checkExisting(Backend.Request r) throws Exception {
    if (challengeLogins && empty(r.param("challengeToken"))) {
      return challengePage();
    }
    String username = r.param("username");
    String email = r.param("email");
    JSONObject answer = new JSONObject();
    if (!empty(username)) {
      answer.put("usernameInUse", find(username) != null);
    }
    if (!empty(email)) {
      answer.put("emailValid", EMAIL.matcher(email).matches())
          .put("emailInUse", byEmail(email) != null);
    }
    return json(answer);
  }

  private static Backend.Response challengePage() {
    return new Backend.Response(403, "text/html", "<html><body>Checking your browser</body></html>");
  }

  /** POST JSON firstName, lastName, birthday, email, username, password, promoCode, userAgent. */
  private synchronized Backend.Response signUp(Backend.Request r) throws Exception {
    JSONObject body = new JSONObject(r.body);
    for (String field : new String[] {"firstName", "birthday", "email", "username", "password"}) {
      if (body.optString(field).isEmpty()) {
        return new Backend.Response(400, "text/plain", "missing " + field);
      }
    }
    String taken = taken(body.getString("username"), body.getString("email"));
    if (taken != null) {
      return json(error("err", taken));
    }
    Account a = create(body.getString("username"), body.getString("email"));
    a.password = body.getString("password");
    a.promoCode = body.optString("promoCode");
    return json(new JSONObject().put("result", "SUCCESS").put("status", 1)
        .put("username", a.username).put("playerCode", a.playerCode).put("email", a.email));
  }

  /** POST user (the Facebook user), token. */
  private synchronized Backend.Response facebookAuth(Backend.Request r) throws Exception {
    if (empty(r.param("token"))) {
      return json(error("error", "Invalid Facebook token"));
    }
    Account a = byFbUser(r.param("user"));
    if (a == null) {
      return json(error("err", "User not found"));
    }
    if (a.banned) {
      return json(error("resultMsg", "Login attempt from banned account " + a.username));
    }
    if (a.passwordChanged) {
      return json(error("resultMsg", "Invalid password."));
    }
    return json(session(a));
  }

  /** POST firstName, lastName, email, username, version, birthday, token, userAgent. */
  private synchronized Backend.Response facebookSignUp(Backend.Request r) throws Exception {
    if (empty(r.param("token")) || empty(r.param("username")) || empty(r.param("email"))) {
      return new Backend.Response(400, "text/plain", "token, username and email are required");
    }
    Account emailOwner = byEmail(r.param("email"));
    if (emailOwner != null && emailOwner.banned) {
      return json(error("resultMsg", "User with email " + r.param("email") + " is banned.")
          .put("err", "Can not register"));
    }
    String taken = taken(r.param("username"), r.param("email"));
    if (taken != null) {
      return json(error("err", taken));
    }
    Account a = create(r.param("username"), r.param("email"));
    a.fbUser = a.username;
    return json(session(a));
  }

  /** POST fbUser, username, token, password: joins the Facebook user to an existing account. */
  private synchronized Backend.Response facebookLink(Backend.Request r) throws Exception {
    if (empty(r.param("token"))) {
      return json(error("error", "Invalid Facebook token"));
    }
    Account a = find(r.param("username"));
    if (a == null) {
      return json(error("err", "Can not find user"));
    }
    if (a.password == null || !a.password.equals(r.param("password"))) {
      return json(error("err", "Can not login"));
    }
    a.fbUser = r.param("fbUser");
    return json(session(a));
  }

  /** POST member, channel, var1, var2, tab, var8, var10, var6. */
  private synchronized Backend.Response tracking(Backend.Request r) throws Exception {
    if (empty(r.param("member")) || empty(r.param("channel"))) {
      return new Backend.Response(400, "text/plain", "member and channel are required");
    }
    Map<String, String> hit = new HashMap<>();
    for (String key : new String[] {"member", "channel", "var1", "var2", "tab", "var8", "var10", "var6"}) {
      hit.put(key, r.param(key));
    }
    trackingHits.add(hit);
    return json(new JSONObject().put("result", "SUCCESS"));
  }

  /** POST username, password, sessionToken: sets the password of a signed-in account. */
  private synchronized Backend.Response addPassword(Backend.Request r) throws Exception {
    Account a = signedIn(r);
    if (a == null) {
      return json(error("err", "Invalid session"));
    }
    if (empty(r.param("password"))) {
      return json(error("err", "Invalid password"));
    }
    a.password = r.param("password");
    return json(session(a));
  }

  /**
   * POST username or email: issues a temporary password (mailed) that must be reset, and a temp
   * token with which reset-password sets a new one straight away.
   */
  private synchronized Backend.Response forgotPassword(Backend.Request r) throws Exception {
    Account a = empty(r.param("username")) ? byEmail(r.param("email")) : find(r.param("username"));
    if (a == null) {
      return json(error("err", "Can not find user"));
    }
    a.password = UUID.randomUUID().toString().substring(0, 8);
    a.mustReset = true;
    a.tempToken = UUID.randomUUID().toString();
    return json(new JSONObject().put("result", "SUCCESS").put("email", a.email).put("tempToken", a.tempToken));
  }

  /** POST username, sessionToken or tempToken, password: replaces the password of a signed-in account. */
  private synchronized Backend.Response resetPassword(Backend.Request r) throws Exception {
    Account a = signedIn(r);
    if (a == null) {
      return json(error("err", "Invalid session"));
    }
    if (empty(r.param("password"))) {
      return json(error("err", "Invalid password"));
    }
    a.password = r.param("password");
    a.mustReset = false;
    a.passwordChanged = true;
    return json(session(a).put("status", 1));
  }

  private Account create(String username, String email) {
    Account a = new Account();
    a.username = username;
    a.email = email;
    a.playerCode = String.valueOf(nextPlayerCode++);
    accounts.put(username.toLowerCase(), a);
    return a;
  }

  private String taken(String username, String email) {
    if (find(username) != null) {
      return "Username already in use";
    }
    return byEmail(email) != null ? "Email already in use" : null;
  }

  /** By username, or else by email. */
  private Account find(String username) {
    if (empty(username)) {
      return null;
    }
    Account a = accounts.get(username.toLowerCase());
    return a != null ? a : byEmail(username);
  }

  private Account byEmail(String email) {
    for (Account a : accounts.values()) {
      if (a.email != null && a.email.equalsIgnoreCase(email)) {
        return a;
      }
    }
    return null;
  }

  private Account byFbUser(String fbUser) {
    for (Account a : accounts.values()) {
      if (a.fbUser != null && a.fbUser.equals(fbUser)) {
        return a;
      }
    }
    return null;
  }

  private Account signedIn(Backend.Request r) {
    Account a = find(r.param("username"));
    return a != null && (a.sessionToken != null && a.sessionToken.equals(r.param("sessionToken"))
        || a.tempToken != null && a.tempToken.equals(r.param("tempToken"))) ? a : null;
  }

  /** Opens a new session: a SUCCESS answer with the account's tokens. */
  private JSONObject session(Account a) throws Exception {
    a.sessionToken = UUID.randomUUID().toString();
    a.tempToken = UUID.randomUUID().toString();
    return new JSONObject().put("result", "SUCCESS").put("username", a.username)
        .put("sessionToken", a.sessionToken).put("tempToken", a.tempToken)
        .put("playerCode", a.playerCode).put("email", a.email);
  }

  private static JSONObject error(String key, String message) throws Exception {
    return new JSONObject().put("result", "ERROR").put(key, message);
  }

  private static Backend.Response json(JSONObject o) {
    return Backend.Response.json(o.toString());
  }

  private static boolean empty(String s) {
    return s == null || s.isEmpty();
  }
}
