package com.eldetor.app.data.domain

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * API host 选择拦截器。
 *
 *  - 把当前选中的 API host 替换到每个请求 URL 上
 *  - IOException 或 5xx 触发 host rotation + 自动重试，最多尝试 api.size × HOST_FAIL_THRESHOLD 次
 *  - 2xx/3xx/4xx 视为 host 健康
 */
class DomainInterceptor(
    private val domains: DomainConfigManager,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // HOST_FAIL_THRESHOLD attempts per configured API host, since a host rotates out only after
        // that many failures; coerceAtLeast(1) still allows a try when the api list is empty.
        val attempts = domains.pool.value.api.size.coerceAtLeast(1) * DomainDefaults.HOST_FAIL_THRESHOLD
        var lastError: IOException? = null

        repeat(attempts) {
            // Read again on each attempt, because a failure report may have rotated the current
            // host.
            val apiHost = domains.host(HostKind.API)
            val rewritten = original.newBuilder()
                .url(rewrite(original.url.toString(), apiHost))
                .build()

            try {
                val resp = chain.proceed(rewritten)
                if (resp.code < 500) {
                    domains.reportSuccess(HostKind.API, apiHost)
                    return resp
                }
                // 5xx 触发 rotate，丢掉 body 让出连接
                resp.close()
                // With another host in the pool (selected now or after more failures), return@repeat
                // moves on to the next attempt.
                if (domains.reportFailureAndRotate(HostKind.API, apiHost) || domains.pool.value.api.size > 1) {
                    return@repeat
                }
                // 没有可切换的 host 了，最后再请求一次并原样返回结果
                return retryFinal(chain, original, apiHost)
            } catch (e: IOException) {
                lastError = e
                domains.reportFailureAndRotate(HostKind.API, apiHost)
            }
        }
        // lastError stays null when every attempt ended in a rotated 5xx, so a generic exception
        // is thrown instead.
        throw lastError ?: IOException("所有 API host 均不可用")
    }

    private fun retryFinal(
        chain: Interceptor.Chain,
        original: Request,
        apiHost: String,
    ): Response {
        val rewritten = original.newBuilder()
            .url(rewrite(original.url.toString(), apiHost))
            .build()
        return chain.proceed(rewritten)
    }

    /**
     * Only scheme, host and port come from apiHost; the path, query and fragment of the request
     * are kept unchanged.
     */
    private fun rewrite(rawUrl: String, apiHost: String): HttpUrl {
        val hostUrl = apiHost.toHttpUrl()
        val src = rawUrl.toHttpUrl()
        return src.newBuilder()
            .scheme(hostUrl.scheme)
            .host(hostUrl.host)
            .port(hostUrl.port)
            .build()
    }
}
