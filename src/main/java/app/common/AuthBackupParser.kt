/*
 * Turns an encrypted auth-backup QR payload into Credentials. It checks the schema tag and version
 * 1, decodes the URL-safe unpadded Base64 fields, derives a 256-bit AES key from the password with
 * PBKDF2, and opens the ciphertext with AES-GCM to recover the stored password.
 */
package app.common

import android.util.Base64
import app.update.Credentials
import org.json.JSONObject
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal object AuthBackupParser {
    fun decryptAuthBackup(payload: String, password: String): Credentials {
        val root = JSONObject(payload)
        if (root.optString("schema") != "vpn6-auth-backup" || root.optInt("version") != 1) {
            throw IllegalArgumentException("Unsupported auth backup QR")
        }
        val email = root.optString("email")
        val salt = Base64.decode(root.getString("salt"), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val iv = Base64.decode(root.getString("iv"), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val ciphertext = Base64.decode(root.getString("ciphertext"), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // Missing iterations fall back to 120000. A blank kdf picks the SHA-256 variant when this
        // runtime provides it, and SHA-1 otherwise.
        val iterations = root.optInt("iterations", 120000)
        val kdfName = root.optString("kdf").ifBlank {
            val hasSha256 = runCatching { SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256") }.isSuccess
            if (hasSha256) "PBKDF2WithHmacSHA256" else "PBKDF2WithHmacSHA1"
        }
        val keySpec = PBEKeySpec(password.toCharArray(), salt, iterations, 256)
        val key = SecretKeyFactory.getInstance(kdfName).generateSecret(keySpec).encoded
        val secretKey = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // With the 128-bit GCM tag, doFinal throws instead of returning garbage when the password
        // is wrong or the data was altered.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
        val plaintext = cipher.doFinal(ciphertext).toString(Charsets.UTF_8)
        return Credentials(email = email, password = plaintext)
    }
}
