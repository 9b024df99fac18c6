/*
 * Loads one drama by the slug in saved navigation state and publishes it as DetailUiState through
 * a read-only StateFlow. load runs on construction and can be called again to retry. It resets the
 * state to loading, then replaces it with either the drama or the error message, logging a page
 * view on success. Progress saving and downloads do nothing until a drama is loaded.
 */
package com.eldetor.app.feature.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldetor.app.data.api.dto.EpisodeDto
import com.eldetor.app.data.local.WatchHistoryDao
import com.eldetor.app.data.local.WatchHistoryEntity
import com.eldetor.app.data.repository.ContentRepository
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import com.eldetor.app.feature.download.DownloadManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val repo: ContentRepository,
    private val downloads: DownloadManager,
    private val history: WatchHistoryDao,
    private val tracker: Tracker,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction when the navigation arguments
     * carry no slug.
     */
    private val slug: String = checkNotNull(savedState["slug"])

    private val _state = MutableStateFlow(DetailUiState())
    val state: StateFlow<DetailUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = DetailUiState(loading = true)
        viewModelScope.launch {
            runCatching { repo.drama(slug) }
                .onSuccess {
                    _state.value = DetailUiState(loading = false, drama = it)
                    tracker.track(TrackEvents.PAGE_VIEW, dramaId = it.id.toString(), page = "detail")
                }
                .onFailure { _state.value = DetailUiState(loading = false, error = it.message) }
        }
    }

    fun rememberProgress(ep: EpisodeDto) {
        // Returns silently while loading or after an error, because there is no drama to record
        // progress against.
        val d = _state.value.drama ?: return
        viewModelScope.launch {
            history.upsert(
                WatchHistoryEntity(
                    dramaId = d.id, dramaSlug = d.slug, title = d.title, coverUrl = d.coverUrl,
                    lastEpNo = ep.epNo, lastEpisodeId = ep.id,
                )
            )
        }
    }

    fun download(ep: EpisodeDto) {
        val d = _state.value.drama ?: return
        // runCatching swallows any enqueue failure, so the caller gets no signal when a download
        // can't be queued.
        viewModelScope.launch { runCatching { downloads.enqueue(d, ep) } }
    }
}
