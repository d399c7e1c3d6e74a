/*
 * Drives the app's main WebView and bridges it to native features. As each page starts, it injects
 * a script bridge. Network errors either open a network-error screen or reload the page once.
 * Phone, mail, streaming, government and casino links go to other apps. After each page finishes,
 * it stores session cookies, injects inbox, cross-sell and login scripts, and starts attribution
 * iframe injection. Scripts come from UserPreferences when stored there and from built-in defaults
 * otherwise. retriedUrl is shared by onPageStarted and onReceivedError to cap reloads, and the
 * iframe step polls each second until App holds a usable URL, then clears App.loadIframe so it
 * runs once.
 */
package com.galridex.webview

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galridex.App
import com.galridex.MainActivity
import com.galridex.MainViewModel
import com.galridex.R
import com.galridex.common.convertionBypass.DecryptedAd
import com.galridex.common.convertionBypass.FacebookConversionBypass
import com.galridex.preference.UserPreferences
import com.google.gson.Gson
import com.urbanairship.messagecenter.MessageCenter
import org.json.JSONObject
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Uses the activity for the splash screen, preferences and app launches, the Application whose
 * context is cast to App for attribution state, and the view model to report finished pages and
 * network errors.
 */
class WebViewClientCaliente
	(val context: MainActivity, var application: Application, private val viewModel: MainViewModel) : WebViewClient() {

		// The bet-host page last reloaded after a closed or reset connection; it is not reloaded
		// again until another page starts.
		private var retriedUrl: String? = null
		
		override fun onPageStarted(
		view: WebView?,
		url: String?,
		favicon: Bitmap?
	) {
		
		super.onPageStarted(view, url, favicon)
		// The retry's own reload starts with url equal to retriedUrl, so the mark survives and a
		// second failure of that URL is not reloaded again; any other page clears it.
		if (url != retriedUrl) retriedUrl = null
		
		val interface_handler = UserPreferences.getEventId(context,"interface_handler")
		
		// A non-empty stored bridge script replaces the built-in one.
		if (interface_handler.length > 0) {
			view?.loadUrl(interface_handler)
		} else {
			// Defines window.webkit.messageHandlers.observe.postMessage so that page calls written
			// against that shape are forwarded to window.jsInterface.messageHandlers.
			view?.loadUrl("javascript: window.webkit = {\n" +"\"messageHandlers\":{\n" +"\"observe\":{\n" + "\"postMessage\":function(string){window.jsInterface.messageHandlers(string);}\n"+"}\n"+"}\n"+"};")
		}
		
		
	}
	
	
	override fun onReceivedError(
		view: WebView?,
		request: WebResourceRequest?,
		error: WebResourceError?
	) {
		
		// Errors are matched on their description text. Errors not listed here are ignored, and so
		// are closed or reset connections of a page's resources.
		when {
			// Applies to any frame, so a failing subresource also opens the network-error screen.
			error?.description?.contains("net::ERR_ADDRESS_UNREACHABLE") == true || (error?.description?.contains("net::ERR_INTERNET_DISCONNECTED") == true) -> {
				viewModel.launchNetworkError()
			}
			error?.description?.contains("net::ERR_CONNECTION_CLOSED") == true || (error?.description?.contains("net::ERR_CONNECTION_RESET") == true) -> {
				val url = request?.url.toString()
				// For example, ERR_CONNECTION_RESET on a main-frame bet page stores the URL and
				// reloads it; if that reload fails the same way, url equals retriedUrl and nothing
				// more is done.
				if (request?.isForMainFrame == true && url.contains("bet.sportsbook.example") && url != retriedUrl) {
					retriedUrl = url
					view?.loadUrl(url)
				}
			}
			
		}
		
	}
	
	// Defers to the default WebViewClient handling, which cancels the load.
	override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
		super.onReceivedSslError(view, handler, error)
	}
	
	override fun shouldOverrideUrlLoading(
		view: WebView?,
		request: WebResourceRequest?
	): Boolean {
		// A null request gives the text "null", which passes the emptiness check but matches no
		// branch below, so false is returned.
		val url = request?.url.toString()
		if (url.isNotEmpty()) {
			Log.d("Tagsda", url)
			// The scheme is lowercased and matched by prefix, so both rtsp and rtsps open in an
			// outside app.
			if (Uri.parse(url).scheme?.lowercase()?.startsWith("rtsp") == true) {
				val uri = Uri.parse(url)
				val intent = Intent(Intent.ACTION_VIEW, uri)
				context.open(intent)
				return true
			}
			// Opens the dialer with the number filled in; no call is placed.
			if (url.startsWith("tel:")) {
				val intent = Intent(Intent.ACTION_DIAL)
				intent.data = Uri.parse(url)
				context.open(intent)
				return true
			}
			// Matched without the colon, by case-sensitive prefix.
			if (url.startsWith("mailto")) {
				val intent = Intent(Intent.ACTION_SENDTO)
				intent.data = Uri.parse(url)
				context.open(intent)
				return true
			}
			// Only hosts ending in ".gob.mx" match, so a bare "gob.mx" host stays in the WebView;
			// the current page is reloaded after the outside app opens.
			if (Uri.parse(url).host?.lowercase()?.endsWith(".gob.mx") == true) {
				val uri = Uri.parse(url)
				val intent = Intent(Intent.ACTION_VIEW, uri)
				view?.context?.open(intent)
				view?.reload()
				return true
			}
			
			// Uses the installed casino app when there is one, and its store listing otherwise;
			// either way the WebView does not load the link.
			if (url.contains("https://www.sportsbook.example/casino")) {
				view?.reload()
				val launchIntent = context.packageManager
					.getLaunchIntentForPackage("com.example.casino")
				if (launchIntent != null) {
					context.startActivity(launchIntent)
				} else {
					view?.context?.open(
						Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.casino")
						)
					)
				}
				return true
			}
			
		}
		
		// False lets the WebView load the URL itself.
		return false
	}

	
	
	// A link that no installed app handles is left where it is.
	private fun Context.open(intent: Intent) {
		try {
			startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			Log.i("link not handled", intent.toString())
		}
	}
	
	override fun onLoadResource(view: WebView?, url: String?) {
		super.onLoadResource(view, url)
	}
	
	override fun onPageFinished(view: WebView, url: String) {
		
		// Runs on every finished page, not only the first.
		context.hideSplashScreen()
		viewModel.pageLoadFinish()
		
		try {
			val cookieManager: CookieManager = CookieManager.getInstance()
			val cookie: String? = cookieManager.getCookie(url)
			// getCookie returns null when there are no cookies, which is read as none, so the
			// stored session is cleared as it is when the cookies lack it.
			val cookieEntries: List<String> = cookie.orEmpty().split(";")
			
			// Names are matched with contains, so the leading space each entry keeps after
			// splitting on ';' does not matter.
			val tokenCookie = cookieEntries.firstOrNull { it.contains("pas[calienteclub][real][token]") }
			val usernameCookie = cookieEntries.firstOrNull { it.contains("pas[calienteclub][real][username]") }
			
			
			// Takes the text after the first '=', '=' inside the value included. If the cookie is
			// absent, null is stored.
			val token = tokenCookie?.split("=", limit = 2)?.get(1)
			val username = usernameCookie?.split("=", limit = 2)?.get(1)
			
			UserPreferences.setEventId(context, "username", username)
			UserPreferences.setEventId(context, "token", token)
			
		} catch (e: Exception) {
		
		}
	
		
		// Backslashes are stripped from the stored inbox script before use.
		var appxInbox = UserPreferences.getEventId(context, "inbox_android").replace("\\","")
		
		if (appxInbox.isEmpty()) appxInbox = "javascript:function runAppxInbox() {window.webkit.messageHandlers.observe.postMessage( \"lunchInbox\");};jQuery(document).ready(function() {try{if(jQuery(\"#left-panel .navigation ul li.icon-bonus\")[0] && !jQuery(\".appx-inbox\")[0]){jQuery(\"#left-panel .navigation ul li.icon-bonus\").after('<li class=\"appx-inbox\"><a href=\"#\" onClick=\"runAppxInbox()\">Inbox (%d)</a></li><style>li.appx-inbox a:before {background:url(\"https://m.sportsbook.example/img/Inbox-icon.png?v=1.1\") no-repeat;background-size:contain;}</style>');} else {jQuery('body').on('DOMNodeInserted', '#left-panel .navigation',function (){if(!jQuery(\".appx-inbox\")[0]){jQuery(\"#left-panel .navigation ul li.icon-bonus\").after('<li class=\"appx-inbox\"><a href=\"#\" onClick=\"runAppxInbox()\">Inbox (%d)</a></li><style>li.appx-inbox a:before {background:url(\"https://m.sportsbook.example/img/Inbox-icon.png?v=1.1\") no-repeat;background-size:contain;}</style>');}});}}catch(e){}});"

		
		// Every %d is replaced, in stored and default scripts alike: with 3 unread messages the
		// menu entry reads "Inbox (3)".
		view.loadUrl(appxInbox.replace("%d", MessageCenter.shared().getInbox().getUnreadCount().toString()))
		
		
		var script =  UserPreferences.getEventId(context, "cross_sell_menu")
		
		// A stored cross-sell script is a template whose <URL>, <TITLE> and <MESSAGE> are filled
		// here; the default has these values written in.
		if (script.isEmpty()) {
			script = "javascript:function runCrossSellMenu(){window.webkit.messageHandlers.observe.postMessage(\"openCrossSellMenu\")}jQuery(\"body\").on(\"DOMNodeInserted\",\"#left-panel .navigation\",function(){if(!jQuery(\".cross-sell\")[0]){jQuery(\"#left-panel .navigation ul li.icon-bonus\").after('<li class=\"cross-sell\"><a href=\"#\" onClick=\"runCrossSellMenu()\">Ver todas las app de Sportsbook</a></li><style>li.cross-sell a:before {background:url(\\'https://static.sportsbook.example/apps/sportsbook/wrappers/assets/sportsbook-more.png\\') no-repeat;background-size:contain;}</style>')}});"
			view.loadUrl(script)
		} else {
			view.loadUrl(script.replace("<URL>", "https://static.sportsbook.example/apps/sportsbook/wrappers/assets/sportsbook-more.png")
				.replace("<TITLE>", "Ver todas las app de Sportsbook")
				.replace("<MESSAGE>", "openCrossSellMenu"))
		}
		
		try {
			// With the flag off, nothing is injected. With it on, both stored scripts must be
			// non-empty to be joined with a space and run; otherwise both window flags are set to
			// true.
			if (UserPreferences.getEventIdBool(context, "NativeLogin_Active")) {
				if (UserPreferences.getEventId(context, "use_native_login").isNotEmpty() &&
					UserPreferences.getEventId(context, "use_native_reg_form").isNotEmpty()
				) {
					
					view.evaluateJavascript(
						"javascript:" + UserPreferences.getEventId(context, "use_native_login") + " " + UserPreferences.getEventId(context, "use_native_reg_form")
						,
						null
					)
					
					
				} else {
					view.evaluateJavascript(
						"javascript:window.useNativeRegistration=true; window.useNativeLoginPopup=true;",
						null
					)
				}
			}
		} catch (_: Exception) {
			// Any failure while reading the login preferences falls back to setting both flags.
			view.evaluateJavascript(
				"javascript:window.useNativeRegistration=true; window.useNativeLoginPopup=true;",
				null
			)
		}

		
		try {
			UserPreferences.setEventId(context, "userAgent", view.settings.userAgentString.toString())
			// For a device on Android 14 this stores "Android/Sports/186; (<model>; Android14;
			// Scale/3.00)", with Build.MODEL in place of <model>.
			UserPreferences.setEventId(context, "calienteApp", "Android/Sports/186; (${Build.MODEL}; Android${Build.VERSION.RELEASE}; Scale/3.00)")
		} catch (e: Exception) {
		
		}
		newLoadAppsFlyerIframe(view)
		
		
		// On bet host pages the back stack is cleared, so back navigation cannot return to earlier
		// pages.
		if (url.contains("https://bet.sportsbook.example")) {
			view.clearHistory()
		}
		
		
	
		
	
	}
	
	
	
	// Reads attribution state from App and waits while the URL is not ready. Once it is, it clears
	// App.loadIframe and injects two scripts that load the URL in hidden iframes.
	private fun loadAppsFlyerIframe(webView: WebView) {
		
		if ((application.applicationContext as App).loadIframe) {
			
			val appsFlyerData = (application.applicationContext as App).appsFlyerData
			val url = (application.applicationContext as App).url
			// The data is parsed before the readiness check, so it is parsed again on every poll.
			val compoundDataJSON = JSONObject(appsFlyerData)
			
			// A URL equal to this promo redirect or empty counts as not ready; the check repeats
			// 1000 ms later on the main thread, with no limit on attempts.
			if (url == "https://online.sportsbook.example/promoRedirect?tab=${context.getString(R.string.tab)}&zone=55402473&lp=56307928" || url == "") {
				// If condition is true, wait and check again
				Handler(Looper.getMainLooper()).postDelayed({ loadAppsFlyerIframe(webView) }, 1000)
			} else {
				Log.d("Prueba", url)
				(application.applicationContext as App).loadIframe = false
				// JSONObject.quote gives a quoted, escaped string literal, so the URL enters the
				// script as a single JavaScript string.
				val urlLiteral = JSONObject.quote(url)
				// Passes the data to tracking.appTracking; if that call throws, for example
				// because tracking is undefined, a hidden iframe loads the URL instead.
				injectJS("javascript: try{ tracking.appTracking($compoundDataJSON); console.dir($compoundDataJSON); }catch(e){console.dir(e); var iframe=document.createElement('iframe');iframe.style.display=\"none\";iframe.src=${urlLiteral};iframe.onload=function(){if (typeof window.reloadAffData !== \"undefined\")window.reloadAffData();};document.body.appendChild(iframe); }", webView)
				// This iframe is added regardless, so when tracking fails the URL is loaded in two
				// iframes.
				injectJS("javascript: (function(){ var a=document.createElement(\"iframe\");a.style.display=\"none\";a.src=${urlLiteral};a.onload=function(){if(window.reloadAffData){window.reloadAffData()}console.log(\"iframe loaded\")};document.body.appendChild(a);})();",webView)
				
			}
		
		}
		
	}
	// Follows the same polling and once-only rule as loadAppsFlyerIframe. When Facebook ad info is
	// stored, the iframes load a tracker URL built from the decrypted ad values instead of
	// App.url.
	private fun newLoadAppsFlyerIframe(webView: WebView) {
		
		if ((application.applicationContext as App).loadIframe) {
			
			val appsFlyerData = (application.applicationContext as App).appsFlyerData
			val url = (application.applicationContext as App).url
			val compoundDataJSON = JSONObject(appsFlyerData)
			
			if (url == "https://online.sportsbook.example/promoRedirect?tab=${context.getString(R.string.tab)}&zone=55402473&lp=56307928" || url == "") {
				// If condition is true, wait and check again
				Handler(Looper.getMainLooper()).postDelayed({ newLoadAppsFlyerIframe(webView) }, 1000)
			} else {
				(application.applicationContext as App).loadIframe = false
				val facebookData = UserPreferences.getEventId(context,"fb_ad_info")
				try {
					// Any exception from decrypting or parsing the ad info falls through to the
					// catch, which injects the App.url scripts as in the empty case.
					if (facebookData.isNotEmpty()) {
						val bypassUrlLiteral = JSONObject.quote(facebookBypass(facebookData))
						// Here appTracking is called without arguments.
						injectJS("javascript: try{ tracking.appTracking(); console.dir(); }catch(e){console.dir(e); var iframe=document.createElement('iframe');iframe.style.display=\"none\";iframe.src=${bypassUrlLiteral};iframe.onload=function(){if (typeof window.reloadAffData !== \"undefined\")window.reloadAffData();};document.body.appendChild(iframe); }", webView)
						injectJS("javascript: (function(){ var a=document.createElement(\"iframe\");a.style.display=\"none\";a.src=${bypassUrlLiteral};a.onload=function(){if(window.reloadAffData){window.reloadAffData()}console.log(\"iframe loaded\")};document.body.appendChild(a);})();",webView)
					} else {
						val urlLiteral = JSONObject.quote(url)
						injectJS("javascript: try{ tracking.appTracking($compoundDataJSON); console.dir($compoundDataJSON); }catch(e){console.dir(e); var iframe=document.createElement('iframe');iframe.style.display=\"none\";iframe.src=${urlLiteral};iframe.onload=function(){if (typeof window.reloadAffData !== \"undefined\")window.reloadAffData();};document.body.appendChild(iframe); }", webView)
						injectJS("javascript: (function(){ var a=document.createElement(\"iframe\");a.style.display=\"none\";a.src=${urlLiteral};a.onload=function(){if(window.reloadAffData){window.reloadAffData()}console.log(\"iframe loaded\")};document.body.appendChild(a);})();",webView)
					}
				} catch (e: Exception) {
					val urlLiteral = JSONObject.quote(url)
					injectJS("javascript: try{ tracking.appTracking($compoundDataJSON); console.dir($compoundDataJSON); }catch(e){console.dir(e); var iframe=document.createElement('iframe');iframe.style.display=\"none\";iframe.src=${urlLiteral};iframe.onload=function(){if (typeof window.reloadAffData !== \"undefined\")window.reloadAffData();};document.body.appendChild(iframe); }", webView)
					injectJS("javascript: (function(){ var a=document.createElement(\"iframe\");a.style.display=\"none\";a.src=${urlLiteral};a.onload=function(){if(window.reloadAffData){window.reloadAffData()}console.log(\"iframe loaded\")};document.body.appendChild(a);})();",webView)
				}
				
			}
		
		}
		
	}
	
	
	// Decrypts stored Facebook ad info and builds a tracker query from its ad group name, ad group
	// id and ad id.
	private fun facebookBypass (data: String): String {
		
		// Decode the stored decryption key from Base64
		val decodedKey = Base64.getDecoder().decode(UserPreferences.getEventId(context,"FacebookBypass_Value"))
		
		// The stored value is Base64 of hex text: the decoded bytes are read as UTF-8 to get the
		// hex, which becomes the key bytes below, so 64 hex characters give a 32-byte AES-256 key.
		val decryptionKey = String(decodedKey, Charsets.UTF_8) // Convert ByteArray to a String
		
		val gson = Gson()
		// The JSON carries hex-encoded ciphertext and nonce under source.data and source.nonce.
		val obj = gson.fromJson(data, FacebookConversionBypass::class.java)
		
		val encryptedAdData = hexStringToByteArray(obj.source?.data)
		val customDecryptionKey = hexStringToByteArray(decryptionKey)
		val cipherNonce = hexStringToByteArray(obj.source?.nonce)
		val decrypted = decryptAESGCM(encryptedAdData, customDecryptionKey, cipherNonce)
		
		// The decrypted text is itself JSON, mapped to DecryptedAd.
		val objResponse = gson.fromJson(decrypted, DecryptedAd::class.java)
		
		// The values are URL-encoded for the query, all but their spaces, which are removed below.
		val adgroupName = Uri.encode(objResponse.adgroupName, " ")
		val adgroupId = Uri.encode(objResponse.adgroupId, " ")
		val adId = Uri.encode(objResponse.adId, " ")
		// Build the final fetchedCpa link
		val fetchedCpa = "https://tracker.example/go?uid=YOUR_TRACKER_UID&area=$adgroupName&campaign_id=$adgroupId&creative_id=$adId&App_id=YOUR_APP_ID"
		// Removes space separators from the ad values, so "Promo Verano" becomes "PromoVerano".
		val regex = "\\p{Zs}+".toRegex() // Matches all space-like whitespace
		return fetchedCpa.replace(regex, "")
	}
	
	// Decrypts with AES-GCM and a 128-bit tag, which must be the last 16 bytes of encryptedData.
	// The key must be 16, 24 or 32 bytes. doFinal throws AEADBadTagException when the tag does not
	// match the key, nonce and data.
	private fun decryptAESGCM(encryptedData: ByteArray?, key: ByteArray?, iv: ByteArray?): String {
		
		val cipher = Cipher.getInstance("AES/GCM/NoPadding")
		val secretKey = SecretKeySpec(key, "AES")
		val gcmSpec = GCMParameterSpec(128, iv)
		
		cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)
		val decryptedBytes = cipher.doFinal(encryptedData)
		
		return String(decryptedBytes, Charsets.UTF_8)
	}
	
	// Turns each pair of hex characters into one byte, so "0aff" gives [10, -1], since 0xff as a
	// signed byte is -1; null gives null.
	private fun hexStringToByteArray(hexString: String?): ByteArray? {
		if (hexString == null) {
			return null;
		}
		val length = hexString.length
		val byteArray = ByteArray(length / 2)
		var i = 0
		while (i < length) {
			// Input is expected to be of even length; with an odd length, the final substring call
			// runs past the end and throws.
			byteArray[i / 2] = hexString.substring(i, i + 2).toInt(16).toByte()
			i += 2
		}
		return byteArray
	}
	
	private fun injectJS(js: String, webView: WebView) {
		// Posting queues the script on the view's UI thread after current work, and the null
		// callback drops the script's result.
		webView.post {
			webView.evaluateJavascript(js,null)
		}
	}

	
	
}
