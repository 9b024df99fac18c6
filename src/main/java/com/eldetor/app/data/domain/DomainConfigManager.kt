/*
 * Keeps an in-memory pool of hosts for each HostKind, starting from the bundled defaults, and
 * replaces it either with a cached copy in init or with a signed pool fetched from the seeds in
 * refresh. host picks one entry per kind through a per-kind pointer. Callers report failures and
 * successes per host, and once a host reaches the threshold the pointer moves on and listeners
 * receive the old and new host. Every pool replacement goes through setPool, which resets the
 * pointers and the failure counts together.
 */
package com.eldetor.app.data.domain

import com.eldetor.app.data.datastore.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * 域名池管理器：按 [HostKind] 给出当前可用 host。
 *
 * - 默认：用打包内 [DomainDefaults.DEFAULT_POOL]；
 * - 缓存：[init] 读取 DataStore 中缓存的池，version 不低于当前才覆盖；
 * - 换域：[refresh] 从 seed 拉签名新池，验签通过且 version 更高才落地；
 * - 失败：HOST_FAIL_THRESHOLD 次失败后在同 kind 池内 round-robin 到下一个。
 */
@Singleton
class DomainConfigManager @Inject constructor(
    private val prefs: AppPreferences,
    @Named("bootstrap") private val seedClient: OkHttpClient
) {
    /**
     * ignoreUnknownKeys lets cached or downloaded JSON carry extra fields without failing to
     * decode, and encodeDefaults writes default-valued fields when the pool is cached.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /** 内存当前池（读到缓存前用内置 default；落地后被覆盖） */
    private val _pool = MutableStateFlow(DomainDefaults.DEFAULT_POOL)
    val pool: StateFlow<DomainPool> = _pool

    /** 每个 kind 的当前游标 */
    private val pointer = ConcurrentHashMap<HostKind, AtomicInteger>().apply {
        // Every kind gets a pointer up front, so getValue in host and reportFailureAndRotate
        // always finds one.
        HostKind.entries.forEach { put(it, AtomicInteger(0)) }
    }

    /** 每个 host 连续失败计数 */
    private val failCount = ConcurrentHashMap<String, AtomicInteger>()

    /** 同一时间只允许一个拉新池协程 */
    private val refreshMutex = Mutex()

    /** 切换域名回调订阅 */
    private val failoverListeners = mutableSetOf<(HostKind, oldHost: String, newHost: String) -> Unit>()
    /**
     * Registration and dispatch share the set's monitor, and adding the same lambda instance twice
     * keeps only one entry.
     */
    fun onFailover(cb: (HostKind, String, String) -> Unit) { synchronized(failoverListeners) { failoverListeners += cb } }

    /** 从 DataStore 读上一次缓存的池（如有）覆盖内置 default */
    suspend fun init() {
        val raw = prefs.domainPoolJsonOnce()
        if (raw != null) {
            val cached = runCatching { json.decodeFromString(DomainPool.serializer(), raw) }.getOrNull()
            // An equal version also replaces the current pool, so a cached pool at version 0 still
            // overrides the version-0 defaults.
            if (cached != null && cached.version >= _pool.value.version) {
                setPool(cached)
            }
        }
    }

    /** 拿当前可用 host（已去尾斜杠），kind 决定走哪一池 */
    fun host(kind: HostKind): String {
        val list = poolOf(kind)
        if (list.isEmpty()) return fallbackHost(kind)
        // Modulo keeps the index inside the list: pointer 3 with two hosts gives index 1.
        val idx = pointer.getValue(kind).get() % list.size
        return list[idx].trimEnd('/')
    }

    private fun poolOf(kind: HostKind): List<String> = when (kind) {
        HostKind.API -> _pool.value.api
        HostKind.VIDEO -> _pool.value.video
        HostKind.TRACK -> _pool.value.track
    }

    private fun fallbackHost(kind: HostKind): String = when (kind) {
        HostKind.API -> DomainDefaults.DEFAULT_POOL.api.firstOrNull().orEmpty()
        HostKind.VIDEO -> DomainDefaults.DEFAULT_POOL.video.firstOrNull().orEmpty()
        HostKind.TRACK -> DomainDefaults.DEFAULT_POOL.track.firstOrNull().orEmpty()
    }.trimEnd('/')

    /**
     * 视频 CDN 整池（已去尾斜杠）；池为空时回落到内置默认的第一个。
     */
    fun videoHosts(): List<String> =
        _pool.value.video.map { it.trimEnd('/') }.ifEmpty { listOf(fallbackHost(HostKind.VIDEO)) }

    /**
     * 上报一次失败；累计 [DomainDefaults.HOST_FAIL_THRESHOLD] 次后切到同 kind 下一个 host，
     * 并通知订阅者。返回 *是否已切*。
     */
    fun reportFailureAndRotate(kind: HostKind, host: String): Boolean {
        val list = poolOf(kind)
        // With zero or one host there is nothing to rotate to, so the failure is not even counted.
        if (list.size <= 1) return false
        val key = host.trimEnd('/')
        val counter = failCount.getOrPut(key) { AtomicInteger(0) }
        val n = counter.incrementAndGet()
        // With a threshold of 2, the first failure returns false and the second one goes on.
        if (n < DomainDefaults.HOST_FAIL_THRESHOLD) return false
        val old = host(kind)
        // A host already rotated out no longer moves the pointer off the current one.
        if (old != key) return false
        // Advances with wrap-around: with three hosts, pointer 2 becomes 0.
        pointer.getValue(kind).updateAndGet { (it + 1) % list.size }
        // Clears the rotated-out host's count, so it needs a full threshold again if rotation
        // cycles back to it.
        failCount[key]?.set(0)
        val new = host(kind)
        // Callbacks run synchronously on the reporting thread while the listener set's lock is
        // held.
        synchronized(failoverListeners) { failoverListeners.forEach { it(kind, old, new) } }
        return true
    }

    /** 上报成功，清零该 host 的失败计数 */
    fun reportSuccess(kind: HostKind, host: String) {
        // Only resets an existing counter; a host that never failed gets no entry.
        failCount[host.trimEnd('/')]?.set(0)
    }

    /**
     * 依次从各 seed 拉签名新池。拉取或解析失败则试下一个 seed；
     * 验签不过或 version 不高于当前时结束，保持旧池；验签通过且 version 更高才落地并缓存。
     */
    suspend fun refresh() = refreshMutex.withLock {
        // Seeds are read from the current pool, so a newly installed pool's seed list is what the
        // next refresh uses.
        for (seedUrl in _pool.value.seed) {
            val body = runCatching {
                val req = Request.Builder().url(seedUrl).get().build()
                // execute blocks the calling thread. A non-2xx response or a missing body yields
                // null, and the elvis then moves on to the next seed.
                seedClient.newCall(req).execute().use { if (!it.isSuccessful) null else it.body?.string() }
            }.getOrNull() ?: continue
            val signed = runCatching { json.decodeFromString(SignedDomainConfig.serializer(), body) }.getOrNull() ?: continue
            val verified = Ed25519Verifier.verify(signed, DomainDefaults.DOMAIN_CONFIG_PUBLIC_KEY_PEM)
            if (verified == null || verified.version <= _pool.value.version) return@withLock   // 验签失败或旧池不覆盖
            setPool(verified)
            // The in-memory pool is set before it is cached; init reads this cached JSON back on
            // the next start.
            prefs.saveDomainPool(json.encodeToString(DomainPool.serializer(), verified))
            return@withLock
        }
    }

    private fun setPool(p: DomainPool) {
        _pool.value = p
        // Pointers and counts refer to the old lists, so both are reset to match the new pool.
        pointer.values.forEach { it.set(0) }
        failCount.clear()
    }
}
