package io.garnevan.lib.analytics.session

import io.garnevan.lib.utils.GarnevanStorage
import io.garnevan.lib.utils.IdGenerator
import javax.inject.Inject

/**
 * Keeps the current session's id in storage, so that it survives a restart until the session ends.
 */
class SessionIdProvider @Inject constructor(storage: GarnevanStorage) {
    private var storedSessionId by storage.storedValue("analytics_session_id", String::class.java, "")

    /**
     * An empty stored value means no session yet, so the first call generates, stores and returns
     * a new id.
     */
    fun getSessionId(): String = storedSessionId.ifEmpty { renewSessionId() }

    fun renewSessionId(): String = IdGenerator.generateId().also { storedSessionId = it }
}
