/*
 * Checks that a purchase JSON string was signed with the private half of an RSA key, using
 * SHA1withRSA over the JSON bytes. verifyPurchaseSignature rejects empty inputs, decodes the
 * Base64 X.509 key with decodePublicKey, then delegates to verifySignature, which returns false
 * for every malformed or mismatched signature.
 */
package com.fenvidor.smash.wordstacks.crossword.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    public static boolean verifyPurchaseSignature(String base64PublicKey,String originalJson, String signature) throws IOException {
        boolean result = false;
        // Any null or empty argument returns false before any decoding is attempted.
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return result;
        }
        result = verifySignature(decodePublicKey(base64PublicKey),originalJson,signature);
        return result;
    }


    public static PublicKey decodePublicKey(String encodePublicKey) throws IOException {
        try {
            byte[] decoded = Base64.decode(encodePublicKey, Base64.DEFAULT);
            // The key bytes must be an X.509 SubjectPublicKeyInfo encoding; a malformed spec
            // becomes an IOException, while a missing RSA provider is rethrown unchecked.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);

        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    public static boolean verifySignature(PublicKey mPublicKey, String originalJson,String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 yields false rather than an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureVerifier = Signature.getInstance("SHA1withRSA");
            signatureVerifier.initVerify(mPublicKey);
            // getBytes uses the platform default charset to turn the JSON into the bytes that are
            // checked.
            signatureVerifier.update(originalJson.getBytes());
            if (!signatureVerifier.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
    }
}
