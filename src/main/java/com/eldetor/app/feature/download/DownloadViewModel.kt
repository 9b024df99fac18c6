/*
 * Exposes the manager's download rows to the UI as a StateFlow that starts as an empty list. It
 * keeps the upstream collection running for five seconds after the last subscriber leaves, and
 * runs removals in viewModelScope.
 */
package com.eldetor.app.feature.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldetor.app.data.local.DownloadEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DownloadViewModel @Inject constructor(
    private val manager: DownloadManager
) : ViewModel() {

    val downloads: StateFlow<List<DownloadEntity>> = manager
        .observeDownloads()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun remove(episodeId: Int) {
        viewModelScope.launch { manager.remove(episodeId) }
    }
}
