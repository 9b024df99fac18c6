package com.eldetor.app.data.domain

import java.net.InetAddress
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * Resolves names through DNS over HTTPS on the bootstrap client; falls back to the system
 * resolver when DoH fails or finds nothing.
 */
class DohProvider(bootstrap: OkHttpClient) : Dns {
    private val doh = DnsOverHttps.Builder()
        .client(bootstrap)
        .url("https://dns.google/dns-query".toHttpUrl())
        .build()

    override fun lookup(hostname: String): List<InetAddress> =
        runCatching { doh.lookup(hostname) }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: Dns.SYSTEM.lookup(hostname)
}
