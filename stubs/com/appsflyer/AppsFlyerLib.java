// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which no registry serves: the
// members the app calls. The customer id and the logged events are kept in memory.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
  private static final AppsFlyerLib instance = new AppsFlyerLib();

  /** Logged events, oldest first: name and values. */
  public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

  /** The id given to the last setCustomerUserId call, or null. */
  public String customerUserId;

  /** The listener given to init; attribution data would reach the app through it. */
  public AppsFlyerConversionListener conversionListener;

  public static AppsFlyerLib getInstance() {
    return instance;
  }

  public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
    conversionListener = listener;
    return this;
  }

  /** The SDK would start reporting here; the stand-in has no attribution server. */
  public void start(Context context) {
  }

  public void setCustomerUserId(String id) {
    customerUserId = id;
  }

  public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    events.add(new AbstractMap.SimpleEntry<>(eventName, new HashMap<>(eventValues)));
  }
}
