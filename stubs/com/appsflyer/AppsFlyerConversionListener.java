// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which no registry serves: the
// listener of conversion (attribution) data that the app registers.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
  void onConversionDataSuccess(Map<String, Object> data);

  void onConversionDataFail(String error);

  void onAppOpenAttribution(Map<String, String> data);

  void onAttributionFailure(String error);
}
