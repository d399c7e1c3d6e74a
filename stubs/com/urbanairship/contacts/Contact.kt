// Stand-in for the Urban Airship SDK (urbanairship-core), which no registry serves: the contact
// member the app calls.
package com.urbanairship.contacts

class Contact {
    /** The id given to the last identify call, or null. */
    var namedUserId: String? = null
        private set

    fun identify(externalId: String) {
        namedUserId = externalId
    }
}
