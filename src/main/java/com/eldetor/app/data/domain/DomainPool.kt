package com.eldetor.app.data.domain

import kotlinx.serialization.Serializable

/**
 * 域名池数据结构（签名后下发的 payload）。
 */
@Serializable
data class DomainPool(
    val version: Int,
    val issuedAt: Long = 0L,
    /** 业务 API host 列表 */
    val api: List<String> = emptyList(),
    /** 视频 CDN */
    val video: List<String> = emptyList(),
    /** 客户端 beacon 目标 */
    val track: List<String> = emptyList(),
    /** seed 域名 */
    val seed: List<String> = emptyList(),
    val minAppVersion: String? = null,
    val tag: String? = null,
)
