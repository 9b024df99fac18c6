package com.eldetor.app.data.domain

import android.util.Base64

/**
 * 出包内置默认域名池。
 */
object DomainDefaults {

    /** 验签用公钥（由 Base64 解码得到） */
    val DOMAIN_CONFIG_PUBLIC_KEY_PEM: String = String(
        Base64.decode("", Base64.DEFAULT)
    )

    /** 换一个 host 用的连续失败阈值（≥2 即换） */
    const val HOST_FAIL_THRESHOLD: Int = 2

    private fun csv(v: String): List<String> =
        v.split(",").map { it.trim().trimEnd('/') }.filter { it.isNotEmpty() }

    /** 默认池：从逗号分隔的字面量解析 */
    val DEFAULT_POOL: DomainPool = DomainPool(
        version = 0,
        expire  = 0L,
        api   = csv("https://api.shortplay.example"),
        video = csv("https://video-a.shortplay.example"),
        track = csv("https://track.shortplay.example"),
        seed  = csv("https://seed.shortplay.example/seed/config,https://shortplay.example/config.json")
    )
}
