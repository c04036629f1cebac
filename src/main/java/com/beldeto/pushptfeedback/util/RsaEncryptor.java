/*
 * Encrypts text with an RSA public key built into the class and returns the ciphertext as Base64.
 * encryptString turns the text into UTF-8 bytes, encryptBytes decodes the embedded key text and
 * parses it into a key, and encryptWithKey runs the cipher. Any failure along this chain yields
 * null rather than an exception.
 */
package com.beldeto.pushptfeedback.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import com.beldeto.pushptfeedback.net.NetUtils;

public final class RsaEncryptor {
    private static String algorithm = "RSA";
    /**
     * Base64 of the key XML that parsePublicKey reads; encryptBytes decodes it again on every
     * call.
     */
    private static String keyData = "PFJTQUtleVZhbHVlPjxNb2R1bHVzPmtuVU1YRDR2R1VrcHZPdGUvUFBkakwzUHFIM3l4cUlHQnFmUkd0cThDV2ovV05mTEI1dGZOby9LK2xoTTBPSmpoSUM0bDQzRytHYmFVMkNYOU85SXkycm5kS3VLRlZ3Y0pldmRVMks5djRuNjRVMytueUdkZytKdGFkcUk5M3NGU3gvcUdCUXh0SXdlTHJlQjVDRzZXdGgrQ0tqV3BDZzk3d01FNXh3RFlHTT08L01vZHVsdXM+PEV4cG9uZW50PkFRQUI8L0V4cG9uZW50PjwvUlNBS2V5VmFsdWU+";

    // Builds an RSA public key from the <Modulus> and <Exponent> elements of the given XML text
    private static PublicKey parsePublicKey(final String xml) {
        RSAPublicKeySpec spec;
        // Line breaks are stripped so that none end up inside the Base64 text between the tags.
        String cpy = xml.replaceAll("\r", "").replaceAll("\n", "");
        // Signum 1 keeps the decoded big-endian bytes non-negative even when the first byte has
        // its high bit set.
        BigInteger modulus = new BigInteger(1, Base64Util.decode(NetUtils.substringBetween(cpy,
                "<Modulus>", "</Modulus>")));
        BigInteger exponent = new BigInteger(1, Base64Util.decode(NetUtils.substringBetween(cpy,
                "<Exponent>", "</Exponent>")));
        spec = new RSAPublicKeySpec(modulus, exponent);

        try {
            return KeyFactory.getInstance(algorithm).generatePublic(spec);
        } catch (final Exception xx) {
            // A null key here is passed on to encryptWithKey, where init fails and null is
            // returned.
            return null;
        }
    }

    public static String encryptString(String input) {
        try {
            return encryptBytes(input.getBytes("utf-8"));
        } catch (Exception xx) {
            xx.printStackTrace();
        }
        return null;
    }

    private static String encryptBytes(byte[] input) {
        try {
            String keyXml = new String(Base64Util.decode(keyData));
            PublicKey publicKey = parsePublicKey(keyXml);
            return encryptWithKey(input, publicKey);

        } catch (final Exception xx) {
            xx.printStackTrace();
        }
        return null;
    }

    private static String encryptWithKey(byte[] input, PublicKey publicKey)  {
        try {
            // PKCS#1 v1.5 padding limits input to the key length in bytes minus 11. Longer input
            // makes doFinal throw, so null is returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64Util.encode(cipher.doFinal(input));

        } catch (final Exception xx) {
            xx.printStackTrace();
        }
        return null;
    }
}
