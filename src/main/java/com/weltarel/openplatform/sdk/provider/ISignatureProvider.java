package com.weltarel.openplatform.sdk.provider;

import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;

import java.security.NoSuchAlgorithmException;

/**
 * Provider that verifies the signature of the packets received through the realtime callbacks.
 */
public interface ISignatureProvider {

    /**
     * Tells whether the signature matches the packet, signed with the configured client secret.
     */
    boolean verifyPacketSignature(String packet, String signature) throws MissingProvidersException, NoSuchAlgorithmException;
}
