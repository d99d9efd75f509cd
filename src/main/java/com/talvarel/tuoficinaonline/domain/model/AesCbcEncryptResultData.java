/*
 * Carries the result of an AES-CBC encryption: the IV and the ciphertext bytes, both needed to
 * decrypt.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class AesCbcEncryptResultData {
    public final byte[] iV;
    public final byte[] encodeResult;

    public AesCbcEncryptResultData(byte[] iV, byte[] encodeResult) {
        this.iV = iV;
        this.encodeResult = encodeResult;
    }
}
