/*
 * Covers the signed domain pool in two ways. The first test lets refresh fetch the backend's
 * config, which is signed with a key other than the app's. It then checks that the pool stays at
 * version 1 and that the cached JSON is still the seeded one. The second test generates a fresh
 * Ed25519 key pair with Bouncy Castle and signs a pool payload. It passes payload, signature and
 * PEM public key to Ed25519Verifier, which must return the parsed pool only while the bytes match
 * the signature.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.domain.Ed25519Verifier
import com.eldetor.app.data.domain.SignedDomainConfig
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: signed domain pool (DomainConfigManager.refresh, Ed25519Verifier). */
@RunWith(RobolectricTestRunner::class)
class DomainConfigTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()

    @Test
    fun refreshRefusesTheStandInsConfigSignedWithAnotherKeyAndKeepsThePool() = runBlocking {
        app.startup.join()
        // The call count before refresh; a missing key means no fetch yet and counts as 0.
        val fetched = backend.calls()["GET /seed/config"] ?: 0
        app.domains.refresh()
        // Other tests' apps share the stand-in, so the count may have grown by more.
        assertTrue(backend.calls().getValue("GET /seed/config") > fetched)
        // The refused config must not replace anything: both the in-memory pool and the saved JSON
        // stay as seeded.
        assertEquals(1, app.domains.pool.value.version)
        assertEquals(backend.poolJson(), AppPreferences(app).domainPoolJsonOnce())
    }

    @Test
    fun verifierAcceptsOnlyThePayloadItsKeySigned() {
        val keys = Ed25519KeyPairGenerator().run { init(Ed25519KeyGenerationParameters(SecureRandom())); generateKeyPair() }
        val b64 = Base64.getEncoder()
        // The verifier takes the key as PEM: the X.509 SubjectPublicKeyInfo DER, base64 encoded
        // between the header and footer lines.
        val pem = "-----BEGIN PUBLIC KEY-----\n" +
            b64.encodeToString(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(keys.public).encoded) +
            "\n-----END PUBLIC KEY-----\n"
        val payload = backend.poolJson(7).toByteArray()
        val sig = Ed25519Signer().run { init(true, keys.private); update(payload, 0, payload.size); generateSignature() }
        // Payload and signature travel base64 encoded, and verify re-encodes the current bytes on
        // every call, so a later change to payload is seen.
        fun verify() = Ed25519Verifier.verify(SignedDomainConfig(payload = b64.encodeToString(payload), signature = b64.encodeToString(sig)), pem)
        assertEquals(7, verify()?.version)
        // Changing one byte changes the signed bytes, so the same signature must no longer verify.
        payload[payload.size - 2]++
        assertNull(verify())
    }
}
