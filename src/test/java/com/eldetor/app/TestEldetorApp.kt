package com.eldetor.app

import androidx.datastore.preferences.core.edit
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.datastore.getDataStore
import com.eldetor.stubs.BackendStandIn
import kotlinx.coroutines.runBlocking

/**
 * The app as Robolectric starts it for the tests and the start command: EldetorApp, with its
 * cached domain pool (the setting) pointed at the backend stand-in before it starts. Each start is
 * a first launch: the process-wide DataStore is emptied first.
 */
class TestEldetorApp : EldetorApp() {
    override fun onCreate() {
        runBlocking {
            getDataStore(this@TestEldetorApp).edit { it.clear() }
            AppPreferences(this@TestEldetorApp).saveDomainPool(backend.poolJson())
        }
        super.onCreate()
    }

    companion object {
        val backend: BackendStandIn by lazy { BackendStandIn().start() }
    }
}
