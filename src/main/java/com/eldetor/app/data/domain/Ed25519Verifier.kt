package com.eldetor.app.data.domain

import android.util.Base64
import kotlinx.serialization.json.Json
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Ed25519 公钥验签（PEM 公钥）。
 *
 * 公钥必须 base64 包了一段 SubjectPublicKeyInfo (SPKI)，文件头带 "-----BEGIN PUBLIC KEY-----"
 * 标记。
 */
object Ed25519Verifier {
    /**
     * ignoreUnknownKeys lets a payload with extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** 解 PEM 公钥字符串为 bouncycastle 公钥参数。 */
    private fun parsePublicKey(pem: String): Ed25519PublicKeyParameters? = runCatching {
        // 去掉 BEGIN/END PUBLIC KEY 头/尾和换行
        val body = pem.replace(Regex("-----[^-]+-----"), "")
            .replace(Regex("\\s+"), "")
        val der = Base64.decode(body, Base64.DEFAULT)
        // SubjectPublicKeyInfo 内部是 0x30 ... BIT STRING ...
        // 我们用 BouncyCastle 的 SubjectPublicKeyInfo 直解
        val spki = SubjectPublicKeyInfo.getInstance(der)
        val raw = spki.publicKeyData.bytes
        // The raw key is read from offset 0. Any malformed PEM, Base64 or key error is caught by
        // runCatching and gives null.
        Ed25519PublicKeyParameters(raw, 0)
    }.getOrNull()

    /**
     * 校验 + 解码。失败返回 null。
     */
    fun verify(config: SignedDomainConfig, publicKeyPem: String): DomainPool? {
        // Any other alg value is rejected before decoding.
        if (config.alg != "ed25519") return null
        val key = parsePublicKey(publicKeyPem) ?: return null
        return runCatching {
            val data = Base64.decode(config.payload, Base64.DEFAULT)
            val sig = Base64.decode(config.signature, Base64.DEFAULT)
            val verifier = Ed25519Signer().apply { init(false, key) }
            verifier.update(data, 0, data.size)
            // JSON is parsed only after the signature over the exact payload bytes verifies.
            if (!verifier.verifySignature(sig)) return@runCatching null
            val text = String(data, Charsets.UTF_8)
            json.decodeFromString(DomainPool.serializer(), text)
        }.getOrNull()
    }
}
