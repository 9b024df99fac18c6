/*
 * Keeps the app's persisted settings in a Preferences DataStore: domain pool JSON, auth token,
 * device id, attribution ids and an activation flag. Flow properties emit whenever the store
 * changes, while the Once functions suspend for one snapshot and return. All writes go through
 * edit, which applies each change as one atomic update.
 */
package com.eldetor.app.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class AppPreferences @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * Resolves the store on every call rather than holding it in a field.
     */
    private fun getDs(): DataStore<Preferences> = getDataStore(context)

    /**
     * Each flow maps the whole snapshot to one key, so it emits null until that key is written. It
     * also emits again when unrelated keys change.
     */
    val domainPoolJson: Flow<String?> = getDs().data.map { it[KEY_DOMAIN_POOL] }
    val authToken: Flow<String?> = getDs().data.map { it[KEY_TOKEN] }
    val deviceId: Flow<String?> = getDs().data.map { it[KEY_DEVICE_ID] }

    suspend fun domainPoolJsonOnce() = getDs().data.first()[KEY_DOMAIN_POOL]
    suspend fun tokenOnce() = getDs().data.first()[KEY_TOKEN]
    suspend fun deviceIdOnce() = getDs().data.first()[KEY_DEVICE_ID]
    suspend fun channelIdOnce() = getDs().data.first()[KEY_CHANNEL_ID]
    suspend fun clickIdOnce() = getDs().data.first()[KEY_CLICK_ID]
    /**
     * A store where markActivated was never called reads as false.
     */
    suspend fun isActivatedOnce() = getDs().data.first()[KEY_ACTIVATED] ?: false

    suspend fun saveDomainPool(json: String) = getDs().edit { it[KEY_DOMAIN_POOL] = json }
    suspend fun saveToken(token: String) = getDs().edit { it[KEY_TOKEN] = token }
    suspend fun clearToken() = getDs().edit { it.remove(KEY_TOKEN) }
    suspend fun saveDeviceId(id: String) = getDs().edit { it[KEY_DEVICE_ID] = id }
    /**
     * A null argument leaves the stored value untouched, so a later call with only clickId keeps a
     * saved channelId.
     */
    suspend fun saveAttribution(channelId: String?, clickId: String?) = getDs().edit {
        channelId?.let { id -> it[KEY_CHANNEL_ID] = id }
        clickId?.let { cid -> it[KEY_CLICK_ID] = cid }
    }
    suspend fun markActivated() = getDs().edit { it[KEY_ACTIVATED] = true }

    companion object {
        /**
         * These names identify stored entries on disk. Renaming one orphans values already saved
         * under the old name.
         */
        private val KEY_DOMAIN_POOL = stringPreferencesKey("domain_pool_v1")
        private val KEY_TOKEN = stringPreferencesKey("auth_token")
        private val KEY_DEVICE_ID = stringPreferencesKey("device_id")
        private val KEY_CHANNEL_ID = stringPreferencesKey("channel_id")
        private val KEY_CLICK_ID = stringPreferencesKey("click_id")
        private val KEY_ACTIVATED = booleanPreferencesKey("activated")
    }
}
