// Stand-in for the app's backend: the API host, the tracking host (POST /v1/batch), the seed host
// (GET /seed/config) and the video host (GET /hls/...). Test-only. It runs hostCount in-process
// HTTP servers on 127.0.0.1 over one shared in-memory state, and reads stubs/catalogue.json and
// stubs/media/ relative to the working directory (the project root).
//
// stubs/media/seg0.ts..seg2.ts (3 x 2 s MPEG-TS: 160x90 H.264 baseline test pattern + 64 kbps mono
// AAC 440 Hz tone, ~100 KB in all) were made once, inside stubs/media, with:
//   ffmpeg -hide_banner -loglevel error -y -f lavfi -i testsrc=size=160x90:rate=15 -f lavfi -i sine=frequency=440:sample_rate=44100 -t 6 -c:v libx264 -profile:v baseline -pix_fmt yuv420p -b:v 64k -g 30 -keyint_min 30 -sc_threshold 0 -c:a aac -b:a 64k -ac 1 -f hls -hls_time 2 -hls_list_size 0 -hls_segment_filename 'seg%d.ts' /tmp/stub_index.m3u8
// ffmpeg's own playlist is thrown away; this server writes the playlist from the files present.
package com.eldetor.stubs

import com.eldetor.app.data.api.dto.*
import com.eldetor.app.data.domain.DomainPool
import com.eldetor.app.data.domain.SignedDomainConfig
import com.eldetor.app.data.track.TrackBatch
import com.eldetor.app.data.track.TrackPayload
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.bouncycastle.crypto.AsymmetricCipherKeyPair
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendStandIn(private val hostCount: Int = 2) {
    private class Req(val params: List<String>, val query: Map<String, String>, val text: String, val user: User?)
    private class Res(val code: Int, val type: String, val bytes: ByteArray)
    private class Route(val method: String, val pattern: String, val handle: (Req) -> Res) {
        val regex = Regex(pattern.split('/').joinToString("/") { if (it.startsWith("{")) "([^/]+)" else Regex.escape(it) })
    }

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }
    private val lock = Any()
    private val catalogue = Catalogue.load(File("stubs/catalogue.json"), json)
    private val mediaDir = File("stubs/media")
    private val accounts = Accounts(startCoins = 100)
    private val events = mutableListOf<TrackPayload>()
    private val attributions = mutableListOf<AttributionRequest>()
    private val conversions = mutableListOf<ConversionRequest>()
    private val callCount = linkedMapOf<String, Int>()
    private val servers = mutableListOf<HttpServer>()
    private val ports = mutableListOf<Int>()
    private val stopped = ConcurrentHashMap.newKeySet<Int>()
    private var executor: ExecutorService? = null
    private var startedAt = 0L
    private lateinit var seedKeys: AsymmetricCipherKeyPair

    /** Milliseconds each media segment waits before its answer, so that a download can be caught running. */
    @Volatile var segmentDelayMs = 0L

    /** Host indices that answer 503 to every request. */
    val failing: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Device ids of the attribution bindings received, in order. */
    val attributionDevices: List<String?> get() = synchronized(lock) { attributions.map { it.deviceId } }

    /** Event names received by POST /v1/batch, in order. */
    val trackEvents: List<String> get() = synchronized(lock) { events.map { it.event } }

    /** The events received by POST /v1/batch, in order, with all their fields. */
    val trackPayloads: List<TrackPayload> get() = synchronized(lock) { events.toList() }

    /** PEM (SPKI) of the key the seed config is signed with; the app ships a different one. */
    val seedPublicKeyPem: String
        get() = "-----BEGIN PUBLIC KEY-----\n" +
            Base64.getEncoder().encodeToString(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(seedKeys.public).encoded) +
            "\n-----END PUBLIC KEY-----\n"

    fun start(): BackendStandIn {
        check(servers.isEmpty()) { "already started" }
        seedKeys = Ed25519KeyPairGenerator().run { init(Ed25519KeyGenerationParameters(SecureRandom())); generateKeyPair() }
        startedAt = System.currentTimeMillis()
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        executor = pool
        repeat(hostCount) { i ->
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            server.createContext("/") { handle(i, it) }
            server.executor = pool
            server.start()
            servers += server
            ports += server.address.port
        }
        return this
    }

    fun url(i: Int = 0): String = "http://127.0.0.1:${ports[i]}"

    fun poolJson(version: Int = 1): String {
        val all = ports.indices.map(::url)
        val pool = DomainPool(version, startedAt, api = all, video = all, track = all, seed = listOf(url(0) + "/seed/config"))
        return json.encodeToString(DomainPool.serializer(), pool)
    }

    fun stopHost(i: Int) {
        if (stopped.add(i)) servers[i].stop(0)
    }

    fun stop() {
        servers.indices.forEach(::stopHost)
        executor?.shutdownNow()
    }

    fun calls(): Map<String, Int> = synchronized(lock) { LinkedHashMap(callCount) }

    fun coins(token: String): Int? = synchronized(lock) { accounts.byToken(token)?.coins }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private fun handle(host: Int, ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            var params = emptyList<String>()
            val route = routes.firstOrNull { r ->
                r.method == ex.requestMethod && r.regex.matchEntire(path)?.also { params = it.groupValues.drop(1) } != null
            }
            val key = route?.let { "${it.method} ${it.pattern}" } ?: "${ex.requestMethod} (no route)"
            synchronized(lock) { callCount[key] = (callCount[key] ?: 0) + 1 }
            if (route?.pattern == "/hls/{episodeId}/{segment}") Thread.sleep(segmentDelayMs)
            val res = when {
                host in failing -> err(503, "HOST_FAILING")
                route == null -> err(404, "NOT_FOUND")
                else -> try {
                    val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                    synchronized(lock) { route.handle(Req(params, query(ex.requestURI.rawQuery), text, accounts.byToken(token))) }
                } catch (e: IllegalArgumentException) { // also bad JSON (SerializationException)
                    err(400, "BAD_REQUEST")
                }
            }
            ex.responseHeaders.set("Content-Type", res.type)
            ex.sendResponseHeaders(res.code, if (res.bytes.isEmpty()) -1 else res.bytes.size.toLong())
            if (res.bytes.isNotEmpty()) ex.responseBody.write(res.bytes)
        } catch (e: Exception) {
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }

    private inline fun <reified T> ok(value: T) = Res(200, JSON, json.encodeToString(serializer<T>(), value).toByteArray())
    private inline fun <reified T> Req.body(): T = json.decodeFromString(serializer<T>(), text)
    private fun err(code: Int, error: String) = Res(code, JSON, """{"error":"$error"}""".toByteArray())
    private fun authed(r: Req, f: (User) -> Res): Res = r.user?.let(f) ?: err(401, "UNAUTHORIZED")
    private fun Req.int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default

    // ---- content -------------------------------------------------------------------------------

    private fun canPlay(e: Episode, user: User?) = e.isFree || user?.unlocked?.contains(e.id) == true

    private fun detail(d: DramaRow, user: User?) = DramaDetail(
        id = d.id, slug = d.slug, title = d.title, description = d.description, status = d.status,
        year = d.year, score = d.score, totalEpisodes = d.episodes.size, isFree = d.freeEpCount >= d.episodes.size,
        coinPerEp = d.coinPerEp, freeEpCount = d.freeEpCount, category = catalogue.category(d.category),
        episodes = d.episodes.mapIndexed { i, title ->
            val e = Episode(d, i + 1)
            EpisodeDto(e.id, e.epNo, title, durationSec = segments().size * SEGMENT_SEC, isFree = e.isFree,
                coinPrice = d.coinPerEp, playable = canPlay(e, user))
        },
    )

    private fun play(e: Episode) = PlayResponse(
        episodeId = e.id, dramaId = e.drama.id, epNo = e.epNo, unlockType = if (e.isFree) "free" else "coin",
        origin = url(0), url = "${url(0)}/hls/${e.id}/index.m3u8", expiresAt = System.currentTimeMillis() + 3_600_000,
    )

    private fun unlock(user: User, e: Episode): Res = when {
        e.isFree -> ok(UnlockResponse(free = true))
        e.id in user.unlocked -> ok(UnlockResponse(alreadyOwned = true))
        user.coins >= e.drama.coinPerEp -> {
            user.coins -= e.drama.coinPerEp
            user.unlocked += e.id
            ok(UnlockResponse(unlocked = true))
        }
        else -> err(402, "INSUFFICIENT_COINS")
    }

    // ---- video host ----------------------------------------------------------------------------

    /** Numbers k of the stubs/media/seg<k>.ts files present, in order. */
    private fun segments(): List<Int> = mediaDir.listFiles().orEmpty()
        .mapNotNull { SEGMENT.matchEntire(it.name)?.groupValues?.get(1)?.toInt() }.sorted()

    private fun playlist() = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SEC\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
        segments().forEach { append("#EXTINF:$SEGMENT_SEC.0,\nseg$it.ts\n") }
        append("#EXT-X-ENDLIST\n")
    }

    private fun segment(name: String): Res {
        val file = File(mediaDir, name)
        return if (SEGMENT.matches(name) && file.isFile) Res(200, "video/mp2t", file.readBytes()) else err(404, "NOT_FOUND")
    }

    // ---- seed host -----------------------------------------------------------------------------

    /** Version 99 of this stand-in's pool, signed with its own key (so the app's key refuses it). */
    private fun signedPool(): SignedDomainConfig {
        val bytes = poolJson(99).toByteArray()
        val signature = Ed25519Signer().run { init(true, seedKeys.private); update(bytes, 0, bytes.size); generateSignature() }
        val b64 = Base64.getEncoder()
        return SignedDomainConfig("ed25519", b64.encodeToString(bytes), b64.encodeToString(signature))
    }

    // ---- routes (each runs under the lock) -----------------------------------------------------

    private fun episode(r: Req, i: Int = 0) = catalogue.episode(r.params[i].toInt())

    private val routes = listOf(
        Route("GET", "/dramas") { r ->
            val page = r.int("page", 1).coerceAtLeast(1)
            val size = r.int("pageSize", 20).coerceIn(1, 100)
            val category = r.query["category"]?.takeIf { it.isNotEmpty() }
            val all = catalogue.dramas.filter { category == null || it.category == category }
            val items = all.drop((page - 1) * size).take(size).map { it.card() }
            ok(DramaListResponse(items, page, size, all.size, page * size < all.size))
        },
        Route("GET", "/dramas/{slug}") { r -> catalogue.drama(r.params[0])?.let { ok(detail(it, r.user)) } ?: err(404, "NOT_FOUND") },
        Route("GET", "/ranks/{type}") { r ->
            catalogue.rank(r.params[0])?.let { list -> ok(RankResponse(r.params[0], list.map { it.card() })) } ?: err(404, "UNKNOWN_RANK")
        },
        Route("GET", "/categories") { ok(catalogue.categories) },
        Route("GET", "/play/{episodeId}") { r ->
            val e = episode(r)
            when {
                e == null -> err(404, "NOT_FOUND")
                !canPlay(e, r.user) -> err(403, "LOCKED")
                else -> ok(play(e))
            }
        },
        Route("POST", "/auth/guest") { r ->
            val b = r.body<GuestRequest>()
            require(b.deviceId.isNotBlank())
            ok(accounts.guest(b.deviceId))
        },
        Route("POST", "/auth/register") { r ->
            val b = r.body<RegisterRequest>()
            require(b.email.contains('@') && b.password.isNotEmpty())
            accounts.register(b.email, b.password, b.nickname, b.deviceId)?.let { ok(it) } ?: err(409, "EMAIL_TAKEN")
        },
        Route("POST", "/auth/login") { r ->
            val b = r.body<LoginRequest>()
            accounts.login(b.email, b.password)?.let { ok(it) } ?: err(401, "BAD_CREDENTIALS")
        },
        Route("GET", "/wallet") { r -> authed(r) { ok(WalletResponse(it.coins, 0, it.coins)) } },
        Route("POST", "/wallet/unlock") { r ->
            authed(r) { u -> catalogue.episode(r.body<UnlockRequest>().episodeId)?.let { unlock(u, it) } ?: err(404, "NOT_FOUND") }
        },
        Route("POST", "/wallet/recharge") { r ->
            authed(r) { u ->
                val plan = catalogue.plan(r.body<RechargeRequest>().planId) ?: return@authed err(400, "UNKNOWN_PLAN")
                val order = accounts.order(u, plan)
                ok(RechargeResponse(order.id, "${url(0)}/pay/${order.id}", plan.amount))
            }
        },
        Route("GET", "/pay/{orderId}") { r ->
            accounts.orders[r.params[0]]?.let {
                Res(200, "text/plain; charset=utf-8", "Order ${it.id}: ${it.plan.coins} coins for ${it.plan.amount}. Unpaid: this billing stand-in takes no payment.\n".toByteArray())
            } ?: err(404, "NOT_FOUND")
        },
        Route("POST", "/channel/attribution") { r -> attributions += r.body<AttributionRequest>(); ok(OkResponse()) },
        Route("POST", "/channel/conversion") { r -> conversions += r.body<ConversionRequest>(); ok(OkResponse()) },
        Route("POST", "/v1/batch") { r -> events += r.body<TrackBatch>().events; ok(OkResponse()) },
        Route("GET", "/seed/config") { ok(signedPool()) },
        Route("GET", "/hls/{episodeId}/index.m3u8") { r ->
            if (episode(r) == null) err(404, "NOT_FOUND") else Res(200, "application/vnd.apple.mpegurl", playlist().toByteArray())
        },
        Route("GET", "/hls/{episodeId}/{segment}") { r -> if (episode(r) == null) err(404, "NOT_FOUND") else segment(r.params[1]) },
    )

    private companion object {
        const val JSON = "application/json; charset=utf-8"
        const val SEGMENT_SEC = 2 // the -hls_time of the ffmpeg command above
        val SEGMENT = Regex("seg(\\d+)\\.ts")
    }
}
