// Stand-in for the Urban Airship SDK (urbanairship-message-center), which no registry serves: the
// inbox the app reads.
package com.urbanairship.messagecenter

class MessageCenter private constructor() {
    private val inbox = Inbox()

    /** How many times the inbox screen was asked for; the stand-in shows no screen. */
    var shownCount = 0

    fun getInbox(): Inbox = inbox

    fun showMessageCenter() {
        shownCount++
    }

    companion object {
        private val instance = MessageCenter()

        @JvmStatic
        fun shared(): MessageCenter = instance
    }
}

class Inbox {
    /** Ids of the messages in the inbox that are not read yet. */
    val unreadMessageIds = mutableSetOf<String>()

    fun getUnreadCount(): Int = unreadMessageIds.size
}
