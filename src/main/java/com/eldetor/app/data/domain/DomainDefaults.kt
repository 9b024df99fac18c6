/*
 * Builds the bundled defaults from build-time config: a verification key decoded from Base64 and
 * comma-separated host lists parsed into a version-0 pool.
 */
package com.eldetor.app.data.domain

import android.util.Base64
import com.eldetor.app.BuildConfig

/**
 * 出包内置默认域名池。
 */
object DomainDefaults {

    /** 验签用公钥（由 Base64 解码得到） */
    val DOMAIN_CONFIG_PUBLIC_KEY_PEM: String = String(
        Base64.decode(BuildConfig.DOMAIN_CONFIG_PUBLIC_KEY_B64, Base64.DEFAULT)
    )

    /** 换一个 host 用的连续失败阈值（≥2 即换） */
    const val HOST_FAIL_THRESHOLD: Int = 2

    /**
     * For example, " a.com/ , ,b.com" gives [a.com, b.com], with blank entries dropped.
     */
    private fun csv(v: String): List<String> =
        v.split(",").map { it.trim().trimEnd('/') }.filter { it.isNotEmpty() }

    /** 默认池：从 BuildConfig 的逗号分隔值解析 */
    val DEFAULT_POOL: DomainPool = DomainPool(
        version = 0,
        issuedAt = 0L,
        api   = csv(BuildConfig.DEFAULT_API_HOSTS),
        video = csv(BuildConfig.DEFAULT_VIDEO_HOSTS),
        track = csv(BuildConfig.DEFAULT_TRACK_HOSTS),
        seed  = csv(BuildConfig.DEFAULT_SEED_URLS)
    )
}
