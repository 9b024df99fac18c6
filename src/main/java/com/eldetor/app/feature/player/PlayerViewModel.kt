/*
 * Drives one ExoPlayer through a drama's episodes. At start it fetches the drama detail, loads the
 * requested episode and starts a five-second progress poll. loadEpisode gets a playback URL from
 * the repository, updates the UI state flow and plays the URL; failures whose message contains
 * "403" or "LOCKED" mark the episode locked, which unlockCurrent handles. The player listener
 * reports time to first frame, moves to the next playable episode at the end, and on errors
 * switches video hosts while keeping the position. These paths share fields such as currentUrl,
 * videoHostIndex and preloadedNext, and each load resets them.
 */
package com.eldetor.app.feature.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.eldetor.app.data.api.dto.DramaDetail
import com.eldetor.app.data.domain.DomainConfigManager
import com.eldetor.app.data.domain.HostKind
import com.eldetor.app.data.repository.ContentRepository
import com.eldetor.app.data.repository.WalletRepository
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive

/**
 * Owns the ExoPlayer lifecycle, episode playback, the unlock gate, auto-advance,
 * and preloading of the next episode at 70% progress.
 */
class PlayerViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val repo: ContentRepository,
    private val wallet: WalletRepository,
    private val playerManager: PlayerManager,
    private val preloader: PreloadController,
    private val domains: DomainConfigManager,
    private val tracker: Tracker,
) : ViewModel() {

    /**
     * Created once per view model and released in onCleared, so every episode and host switch
     * reuses this instance.
     */
    val player: ExoPlayer = playerManager.createPlayer()

    private val _state = MutableStateFlow(PlayerUiState())
    val state: StateFlow<PlayerUiState> = _state.asStateFlow()

    /**
     * Stays null if the detail fetch failed; auto-advance and preload then return early, and
     * titles fall back to the episode number.
     */
    private var drama: DramaDetail? = null
    /**
     * Makes the preload happen at most once per episode; loadEpisode clears it.
     */
    private var preloadedNext = false
    /**
     * Wall-clock start of the latest load; the listener subtracts it on STATE_READY.
     */
    private var startAtMs = 0L
    private var currentUrl: String = ""
    /**
     * Position in domains.videoHosts() that failover treats as the current host; each load resets
     * it to 0.
     */
    private var videoHostIndex = 0
    private val dramaSlug: String = savedState.get<String>("dramaSlug").orEmpty()
    /**
     * Kept in a field so onCleared can remove the same instance.
     */
    private val playerListener: Player.Listener = createPlayerListener()

    init {
        // The episode id may arrive either as a route string or as an Int
        val epStr = savedState.get<Any>("episodeId") as? String
        // A route string "12" gives 12, an Int 12 fails the String cast and is read directly, and
        // a missing or non-numeric value gives 0.
        val epId = epStr?.toIntOrNull() ?: savedState.get<Any>("episodeId") as? Int ?: 0
        // Attached before the first load so the first episode's ready, end and error events reach
        // the listener.
        player.addListener(playerListener)
        viewModelScope.launch {
            drama = runCatching { repo.drama(dramaSlug) }.getOrNull()
            // Runs only after the detail fetch, so the title lookup can use the drama's episode
            // list.
            loadEpisode(epId)
            watchProgress()
        }
    }

    // ------------------------------------------------------------------
    // Episode loading (resolve playback URL + unlock handling)
    // ------------------------------------------------------------------
    fun loadEpisode(episodeId: Int) {
        // Cleared before the request so an earlier lock or error is not shown while the new
        // episode loads.
        _state.value = _state.value.copy(
            loading = true,
            locked = false,
            error = null,
            currentEpisodeId = episodeId,
        )
        videoHostIndex = 0
        preloadedNext = false
        startAtMs = System.currentTimeMillis()

        viewModelScope.launch {
            runCatching { repo.play(episodeId) }
                .onSuccess { play ->
                    currentUrl = play.url
                    val ep = drama?.episodes?.firstOrNull { it.id == episodeId }
                    // Used when the drama detail has no entry for this id.
                    val title = ep?.title ?: "第${play.epNo}集"
                    _state.value = _state.value.copy(
                        loading = false,
                        epNo = play.epNo,
                        title = title,
                    )
                    playUrl(currentUrl)
                    tracker.track(TrackEvents.PLAY_START, play.dramaId.toString(), play.epNo)
                }
                .onFailure { e ->
                    val locked = e.message?.contains("403") == true ||
                        e.message?.contains("LOCKED") == true
                    // The lock check reads only the exception message: "HTTP 403" sets locked with
                    // no error text, and any other message becomes the error.
                    _state.value = _state.value.copy(
                        loading = false,
                        locked = locked,
                        error = if (locked) null else e.message,
                    )
                }
        }
    }

    private fun playUrl(url: String) {
        // Replaces the current media source, so the previous episode or host stops playing.
        player.setMediaSource(playerManager.buildSource(url))
        player.prepare()
        player.playWhenReady = true
    }

    /** Unlocks the current episode, then reloads it. */
    fun unlockCurrent() {
        // The id is read now, so the reload after unlocking targets the same episode even if the
        // state changes meanwhile.
        val epId = _state.value.currentEpisodeId
        viewModelScope.launch {
            runCatching { wallet.unlock(epId) }
                .onSuccess { loadEpisode(epId) }
                .onFailure { e ->
                    _state.value = _state.value.copy(error = e.message)
                }
        }
    }

    fun setSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
        _state.value = _state.value.copy(speed = speed)
    }

    // ------------------------------------------------------------------
    // Auto-advance
    // ------------------------------------------------------------------
    private fun playNext() {
        val eps = drama?.episodes ?: return
        val curIdx = eps.indexOfFirst { it.id == _state.value.currentEpisodeId }
        val next = eps.getOrNull(curIdx + 1) ?: return
        // A next episode that is not playable ends auto-advance on the current one.
        if (next.playable) loadEpisode(next.id)
    }

    // ------------------------------------------------------------------
    // Preload-next pipeline @70%
    // ------------------------------------------------------------------
    private fun watchProgress() {
        viewModelScope.launch {
            while (true) {
                // Samples every 5 s for as long as viewModelScope lives.
                delay(5000)
                val duration = player.duration
                val position = player.currentPosition
                if (duration > 0 && position > 0 && !preloadedNext) {
                    // For example, duration 120000 ms and position 84000 ms give 0.7, which
                    // triggers the preload.
                    if (position.toFloat() / duration >= 0.7f) {
                        // Set before the launch so the next tick cannot start a second preload.
                        preloadedNext = true
                        preloadNextEpisode()
                    }
                }
            }
        }
    }

    private fun preloadNextEpisode() {
        val eps = drama?.episodes ?: return
        val curIdx = eps.indexOfFirst { it.id == _state.value.currentEpisodeId }
        val next = eps.getOrNull(curIdx + 1) ?: return
        if (!next.playable) return
        viewModelScope.launch {
            // Failures are dropped; preloading never changes the UI state.
            runCatching { repo.play(next.id) }
                .getOrNull()
                ?.let { nextPlay ->
                    preloader.preload(nextPlay.url)
                }
        }
    }

    // ------------------------------------------------------------------
    // Video-host failover via DomainConfigManager (host rotation)
    // ------------------------------------------------------------------
    private fun failoverVideoHost(cause: PlaybackException?) {
        val hosts = domains.videoHosts()
        val prevHost = hosts.getOrNull(videoHostIndex)
        tracker.track(
            TrackEvents.PLAY_ERROR,
            epNo = _state.value.epNo,
            props = mapOf(
                "host" to JsonPrimitive(prevHost ?: ""),
                "code" to JsonPrimitive(cause?.errorCodeName ?: "unknown"),
            ),
        )
        // Reports the failing host, or an empty string once the index is past the list, before
        // moving on.
        domains.reportFailureAndRotate(HostKind.VIDEO, prevHost.orEmpty())
        videoHostIndex++
        val nextHost = hosts.getOrNull(videoHostIndex)
        if (nextHost != null && currentUrl.isNotEmpty()) {
            // Read before the source is replaced, because setMediaSource starts the new source
            // from its beginning; the seek after prepare restores the position.
            val seekTo = player.currentPosition
            currentUrl = playerManager.swapVideoHost(currentUrl, nextHost)
            playUrl(currentUrl)
            player.seekTo(seekTo)
        } else {
            // Reached when no host is left or no URL was ever resolved.
            _state.value = _state.value.copy(error = "视频源不可用")
        }
    }

    // ------------------------------------------------------------------
    // Listener
    // ------------------------------------------------------------------
    private fun createPlayerListener(): Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // Measured from the start of loadEpisode, URL resolution included; later READY
                    // transitions after rebuffering also land here but are dropped once 30 s have
                    // passed.
                    val ttff = System.currentTimeMillis() - startAtMs
                    if (ttff in 1..30000) {
                        tracker.track(TrackEvents.PLAY_HEARTBEAT, epNo = _state.value.epNo,
                            props = mapOf("ttff" to JsonPrimitive(ttff)))
                    }
                }
                Player.STATE_ENDED -> {
                    tracker.track(TrackEvents.PLAY_COMPLETE, epNo = _state.value.epNo)
                    // Playback ends and auto-advance starts from the same event, so every
                    // completion is tracked before the next load.
                    playNext()
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // Every player error goes to host failover.
            failoverVideoHost(error)
        }
    }

    override fun onCleared() {
        // Removed before release so no callback runs against a released player.
        player.removeListener(playerListener)
        player.release()
        super.onCleared()
    }
}
