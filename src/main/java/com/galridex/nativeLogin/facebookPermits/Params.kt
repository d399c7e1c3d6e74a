package com.galridex.nativeLogin.facebookPermits

/**
 * The Facebook profile fields a sign-up needs; any of them may be missing.
 */
class Params {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var username: String? = null
    var version: String? = null
    var birthday: String? = null
    var token: String? = null
}
