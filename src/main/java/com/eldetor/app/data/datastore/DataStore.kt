/*
 * Hands out the process's one Preferences DataStore, kept in the eldetor_prefs file.
 */
package com.eldetor.app.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one instance per name, and going through applicationContext gives every
 * caller that same one.
 */
private val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "eldetor_prefs")

/** The one preferences DataStore of the process. */
fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.appDataStore
