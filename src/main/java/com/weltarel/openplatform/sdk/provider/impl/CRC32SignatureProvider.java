/*
 * Checks a callback signature by computing the CRC-32 checksum of the configured client secret
 * followed by the packet, as UTF-8 bytes, and comparing its hex form with the given signature.
 */
package com.weltarel.openplatform.sdk.provider.impl;

import com.weltarel.openplatform.sdk.provider.IConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.ISignatureProvider;
import com.weltarel.openplatform.sdk.provider.ProviderLocator;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;
import com.weltarel.openplatform.sdk.utils.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * Implementazione predefinita del provider per la verifica della firma delle 
 * callback. Utilizza l'algoritmo CRC32+Secret
 *  
 *
 */
public class CRC32SignatureProvider implements ISignatureProvider {

    @Override
    public boolean verifyPacketSignature(String packet, String signature) throws MissingProvidersException, NoSuchAlgorithmException {
        // A missing packet or signature, like a missing client secret below, is reported as a
        // failed check rather than an exception.
        if (TextUtils.isNullOrEmpty(packet) || TextUtils.isNullOrEmpty(signature)) {
            return false;
        }

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientSecret = confProvider.getClientSecret();
        if (TextUtils.isNullOrEmpty(clientSecret)) {
            return false;
        }

        byte[] inBytes = (clientSecret + packet).getBytes(StandardCharsets.UTF_8);

        CRC32 crc32 = new CRC32();
        crc32.update(inBytes);

        // Long.toHexString gives lowercase hex without leading zeros, so a checksum of 0x00ab12cd
        // becomes ab12cd; the comparison ignores case.
        String outSignature = Long.toHexString(crc32.getValue());

        return outSignature.equalsIgnoreCase(signature);
    }
}
