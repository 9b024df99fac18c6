/*
 * Collects analytics events in an in-memory buffer and posts them as JSON batches to /v1/batch,
 * trying each tracking host in turn. track builds a payload on an IO coroutine, appends it under a
 * mutex and flushes once the buffer reaches BATCH. flush empties the buffer and sends it; if the
 * send fails, each event is stored as a row in Room. After a successful or empty flush, stored
 * rows are resent page by page. API failovers reported by the domain manager are tracked as events
 * themselves.
 */
package com.eldetor.app.data.track

import com.eldetor.app.BuildConfig
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.domain.DomainConfigManager
import com.eldetor.app.data.domain.HostKind
import com.eldetor.app.data.local.TrackEventDao
import com.eldetor.app.data.local.TrackEventEntity
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 埋点：内存缓冲批量发送到 /v1/batch，失败时写入 Room 落盘，之后再补发。
 *
 * 监听 API 故障切换 → 自动发 api_failover 事件。
 */
@Singleton
class Tracker @Inject constructor(
    private val prefs: AppPreferences,
    private val domains: DomainConfigManager,
    private val dao: TrackEventDao,
    @Named("track") private val client: OkHttpClient
) {
    /**
     * With encodeDefaults off, fields left at their defaults are omitted from the JSON;
     * ignoreUnknownKeys lets stored rows still decode if they carry extra keys.
     */
    private val json = Json { encodeDefaults = false; ignoreUnknownKeys = true }
    private val scope = CoroutineScope(Dispatchers.IO)
    private val buffer = ArrayDeque<TrackPayload>()
    private val lock = Mutex()
    /**
     * Created once per Tracker instance, so every event from this singleton carries the same
     * session id.
     */
    val sessionId = UUID.randomUUID().toString()

    init {
        // 监听 API 通道的故障切换 → 上报
        domains.onFailover { kind, from, to ->
            if (kind == HostKind.API) {
                track(
                    event = TrackEvents.API_FAILOVER,
                    props = mapOf(
                        "from" to JsonPrimitive(from),
                        "to" to JsonPrimitive(to)
                    )
                )
            }
        }
    }

    /** fire-and-forget */
    fun track(
        event: String,
        dramaId: String? = null,
        epNo: Int? = null,
        page: String? = null,
        props: Map<String, JsonElement>? = null
    ) {
        scope.launch {
            // ts is read when the coroutine runs, not when track was called.
            val payload = TrackPayload(
                event = event,
                ts = System.currentTimeMillis(),
                deviceId = prefs.deviceIdOnce().orEmpty(),
                sessionId = sessionId,
                channelId = prefs.channelIdOnce(),
                clickId = prefs.clickIdOnce(),
                page = page,
                dramaId = dramaId,
                epNo = epNo,
                props = props,
                appVersion = BuildConfig.VERSION_NAME
            )
            // Only the append is locked; when the 20th event lands, flush runs inside this same
            // coroutine.
            lock.withLock {
                buffer.addLast(payload)
            }
            // 触发批量 flush
            if (buffer.size >= BATCH) flush()
        }
    }

    /** 立即尝试发送 buffer 中所有事件；失败落盘。 */
    suspend fun flush() {
        // Swapping the buffer out under the lock means events tracked during the network call go
        // into the emptied buffer and are neither lost nor sent twice.
        val batch: List<TrackPayload> = lock.withLock {
            val copy = buffer.toList()
            buffer.clear()
            copy
        }
        // An empty batch counts as success, so stored events are still retried when nothing new is
        // queued.
        if (batch.isEmpty() || send(batch)) {
            // 同时尝试发送老的落盘事件
            drainDisk()
            return
        }
        // 失败 → 落盘
        dao.insertAll(batch.map {
            // Each event becomes its own row holding its serialized payload.
            TrackEventEntity(payload = json.encodeToString(TrackPayload.serializer(), it))
        })
    }

    private suspend fun drainDisk() {
        while (true) {
            // Rows are deleted only after a successful send, so a failed page stays stored for a
            // later flush.
            val pending = dao.peek(BATCH)
            if (pending.isEmpty()) return
            val payloads = pending.mapNotNull {
                // Rows that fail to decode are skipped but still deleted below if the rest of the
                // page sends.
                runCatching { json.decodeFromString(TrackPayload.serializer(), it.payload) }.getOrNull()
            }
            if (payloads.isEmpty() || !send(payloads)) return
            dao.deleteByIds(pending.map { it.id })
        }
    }

    /**
     * Blocking call on the IO scope; the same body is posted to each host until one accepts it.
     */
    private fun send(batch: List<TrackPayload>): Boolean {
        val body = json.encodeToString(
            TrackBatch.serializer(),
            TrackBatch(batch)
        ).toRequestBody("application/json".toMediaType())
        val pool = domains.pool.value
        // Falls back to the single current track host when the pool lists none.
        val hosts = pool.track.ifEmpty { listOf(domains.host(HostKind.TRACK)) }
        for (host in hosts) {
            val base = host.trimEnd('/')
            val ok = runCatching {
                val req = Request.Builder()
                    .url("$base/v1/batch")
                    .post(body)
                    .build()
                // Any exception counts as failure; only a 2xx response counts as success.
                client.newCall(req).execute().use { it.isSuccessful }
            }.getOrDefault(false)
            if (ok) {
                domains.reportSuccess(HostKind.TRACK, base)
                return true
            } else {
                // Marks this host failed and moves on; returns false once every host has failed.
                domains.reportFailureAndRotate(HostKind.TRACK, base)
            }
        }
        return false
    }

    private companion object {
        /**
         * Used both as the buffer size that triggers a flush and as the page size read from disk.
         */
        const val BATCH = 20
    }
}
