/*
 * Declares the contract for login credentials kept on the device: a check for whether smart-login
 * credentials exist, a call that encrypts a password and stores it under a named key, and a call
 * that reads credentials back as a pair of strings.
 */
package evlaria.account

import android.os.Build
import android.util.Pair

import androidx.annotation.RequiresApi

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface CredentialsActionsProvider {
    fun hasSmartLoginCredentials(): Boolean

    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        BadPaddingException::class,
        UnsupportedEncodingException::class,
        IllegalBlockSizeException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class
    )
    fun encryptAndStorePassword(
        email: String,
        passwordKeyName: String,
        plainPassword: String,
        callback: KeyStoreUtils.OnUserNotAuthenticatedCallback
    ): Boolean

    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(
        IOException::class,
        CertificateException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        InvalidKeyException::class,
        DataNotEncryptedException::class,
        InvalidAlgorithmParameterException::class,
        NoSuchPaddingException::class,
        BadPaddingException::class,
        KeyStoreException::class,
        IllegalBlockSizeException::class
    )
    /**
     * No email is passed here, so the returned pair is found only by the key name that was used
     * when storing.
     */
    fun getCredentialsWithFingerprint(
        passwordKeyName: String,
        callback: KeyStoreUtils.OnUserNotAuthenticatedCallback
    ): Pair<String, String>
}
