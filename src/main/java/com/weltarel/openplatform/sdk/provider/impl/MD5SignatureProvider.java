/*
 * Checks a callback signature by hashing the configured client secret followed by the packet with
 * MD5 and comparing the hex digest with the given signature.
 */
package com.weltarel.openplatform.sdk.provider.impl;

import com.weltarel.openplatform.sdk.provider.IConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.ISignatureProvider;
import com.weltarel.openplatform.sdk.provider.ProviderLocator;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;
import com.weltarel.openplatform.sdk.utils.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Implementazione predefinita del provider per la verifica della firma delle 
 * callback. Utilizza l'algoritmo MD5+Secret
 *  
 *
 */
public class MD5SignatureProvider implements ISignatureProvider {

    @Override
    public boolean verifyPacketSignature(String packet, String signature) throws MissingProvidersException, NoSuchAlgorithmException {
        // Null or empty inputs, like an empty client secret below, make the check return false
        // rather than throw.
        if (TextUtils.isNullOrEmpty(packet) || TextUtils.isNullOrEmpty(signature)) {
            return false;
        }
        
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientSecret = confProvider.getClientSecret();
        if(TextUtils.isNullOrEmpty(clientSecret)) {
            return false;
        }
        
        // The secret is prepended, not appended, and both are encoded as UTF-8, so the signature
        // must be built over the same bytes in the same order.
        byte[] inBytes = (clientSecret + packet).getBytes(StandardCharsets.UTF_8);
        
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] outBytes = digest.digest(inBytes);
        
        // Produces 32 lowercase hex characters for the 16-byte digest; equalsIgnoreCase also
        // accepts an uppercase signature.
        String outSignature = Hex.encodeHexString(outBytes);
        
        return outSignature.equalsIgnoreCase(signature);
    }

}
