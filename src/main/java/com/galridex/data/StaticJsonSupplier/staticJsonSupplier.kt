/*
 * Data classes that mirror the supplier JSON: a wrapper holding one Supplier, whose properties
 * each describe a remote service or setting.
 */
package com.galridex.data.StaticJsonSupplier

/**
 * The static JSON supplier, bundled and fetched. Flags are the strings "true" / "false"; date is
 * "yyyy-MM-dd HH:mm:ss.S".
 */
data class staticJsonSupplier(val staticJsonSupplier: Supplier)

/**
 * Every property except date is nullable, so code reading a service must handle null before using
 * it.
 */
data class Supplier(
    val date: String,
    val loginNative: Service?,
    val passwordWeak: Service?,
    val servicesSystemId: ServicesSystemId?,
    val loginAndGetTempToken: Service?,
    val getTempToken: Service?,
    val loginPAS: Service?,
    val validateLoginSession: Service?,
    val reCAPTCHAPublicKey: Service?,
    val validateChallenge: Service?,
    val playerInfo: Service?,
    val registrationNative: Service?,
    val checkIfExists: CheckIfExists?,
    val docVerification: Service?,
    val dynamicBalances: Service?,
    val SMSVerification: Service?,
    val facebook: Service?,
    val trackingService: Service?,
    val crossSellMenu: Service?,
    val facebookBypass: FacebookBypass?,
    val masHelp: Service?
)

/**
 * active is text rather than a Boolean, so callers compare it with "true".
 */
data class Service(val baseUrl: String?, val active: String?)

/**
 * Adds useChalToken to the shape of Service, and it is also text.
 */
data class CheckIfExists(val baseUrl: String?, val active: String?, val useChalToken: String?)

data class ServicesSystemId(val systemId: String?)

data class FacebookBypass(val active: String?, val value: String?)
