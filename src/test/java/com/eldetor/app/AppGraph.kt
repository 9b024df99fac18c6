package com.eldetor.app

import com.eldetor.app.TestEldetorApp.Companion.backend
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * The app's own singleton for a binding EldetorApp does not expose: read from its provider field
 * in Dagger's generated SingletonC (e.g. "apiServiceProvider"), since SingletonC has no getter.
 */
inline fun <reified T> EldetorApp.graph(provider: String): T = generatedComponent().let { c ->
    (c.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(c) as javax.inject.Provider<*>).get() as T
}

/** Events named [event] of this app's tracking session that the stand-in received. */
fun EldetorApp.sent(event: String) =
    backend.trackPayloads.filter { it.sessionId == tracker.sessionId && it.event == event }

/** Runs [step] until [done] (within 5 s): track() adds its event off the caller's thread. */
suspend fun until(step: suspend () -> Unit = {}, done: suspend () -> Boolean) =
    withTimeout(5_000) { while (!done()) { step(); delay(20) } }
