/*
 * Keeps the home state in one StateFlow: a ranking for the selected type, the category list, and a
 * paged drama list for the selected category. Each load runs in viewModelScope and writes its
 * result with update. Results that arrive after the user has switched ranking or category are
 * discarded, by comparing them with the selection captured at launch.
 */
package com.eldetor.app.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldetor.app.data.api.dto.CategoryDto
import com.eldetor.app.data.api.dto.DramaCard
import com.eldetor.app.data.repository.ContentRepository
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * rankType is "hot", "new" or "completed"; category null means all. loading covers the drama list only.
 */
data class HomeUiState(
    val rankType: String = "hot",
    val rank: List<DramaCard> = emptyList(),
    val categories: List<CategoryDto> = emptyList(),
    val category: String? = null,
    val dramas: List<DramaCard> = emptyList(),
    val page: Int = 0,
    val hasMore: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
)

class HomeViewModel @Inject constructor(
    private val repo: ContentRepository,
    private val tracker: Tracker,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * Runs on creation, so the first loads and the page view are sent once per ViewModel, not each
     * time the screen is shown.
     */
    init {
        retry()
        tracker.track(TrackEvents.PAGE_VIEW, page = "home")
    }

    /** Reloads the ranking, the categories and the first page, keeping the current selections. */
    fun retry() {
        // The error is cleared first, so only a failure from these new loads is left showing.
        _state.update { it.copy(error = null) }
        selectRank(_state.value.rankType)
        viewModelScope.launch {
            runCatching { repo.categories() }
                .onSuccess { c -> _state.update { it.copy(categories = c) } }
                .onFailure(::fail)
        }
        loadPage(1)
    }

    fun selectRank(type: String) {
        _state.update { it.copy(rankType = type) }
        viewModelScope.launch {
            runCatching { repo.rank(type) }
                // A result for a ranking no longer selected is dropped.
                .onSuccess { r -> _state.update { if (it.rankType == type) it.copy(rank = r) else it } }
                .onFailure(::fail)
        }
    }

    fun selectCategory(slug: String?) {
        // The old list is cleared at once, so the screen never shows the previous category's
        // dramas under the new chip.
        _state.update { it.copy(category = slug, dramas = emptyList(), page = 0, hasMore = false) }
        loadPage(1)
    }

    fun loadMore() {
        val s = _state.value
        // For example, with page 2 loaded and hasMore true, this asks for page 3. A tap while a
        // page is still loading is ignored.
        if (s.hasMore && !s.loading) loadPage(s.page + 1)
    }

    private fun loadPage(page: Int) {
        val category = _state.value.category
        _state.update { it.copy(loading = true) }
        viewModelScope.launch {
            runCatching { repo.dramas(page, category) }
                .onSuccess { r ->
                    // A page of a category no longer selected is dropped.
                    _state.update {
                        // page is taken from the response, not the request. A request for page 1
                        // replaces the list, and any later page is appended to it.
                        if (it.category != category) it else it.copy(
                            loading = false, page = r.page, hasMore = r.hasMore,
                            dramas = if (page == 1) r.items else it.dramas + r.items,
                        )
                    }
                }
                .onFailure { e -> _state.update { if (it.category != category) it else it.copy(loading = false, error = e.message ?: "Load failed") } }
        }
    }

    /**
     * Used by the ranking and category loads. Unlike a page failure, it leaves loading unchanged,
     * so the footer spinner stays until the page load ends.
     */
    private fun fail(e: Throwable) = _state.update { it.copy(error = e.message ?: "Load failed") }
}
