package com.weltarel.openplatform.sdk.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;
import com.weltarel.openplatform.sdk.provider.impl.CRC32SignatureProvider;
import com.weltarel.openplatform.sdk.provider.impl.MD5SignatureProvider;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;

public class SignatureProviderTest {

    private static final String PACKET = "{\"id\":\"m1\"}";

    @Rule
    public final PlatformRule mPlatform = new PlatformRule();

    @Test
    public void eachSignatureCheckAcceptsOnlyTheRightSignature() throws Exception {
        ISignatureProvider md5 = new MD5SignatureProvider();
        assertTrue(md5.verifyPacketSignature(PACKET, "C1B96760D952AD684F1B1ED22FC7160E"));
        assertFalse(md5.verifyPacketSignature(PACKET + " ", "c1b96760d952ad684f1b1ed22fc7160e"));
        ISignatureProvider crc32 = new CRC32SignatureProvider();
        assertTrue(crc32.verifyPacketSignature(PACKET, "c0e0bb49"));
        assertFalse(crc32.verifyPacketSignature(PACKET, "c0e0bb48"));
    }

    @Test
    public void gettersThrowWhileAProviderIsMissing() throws Exception {
        ProviderLocator locator = ProviderLocator.getInstance();
        locator.setConfigurationProvider(null);
        locator.setApiProvider(null);
        locator.setAuthorizationProvider(null);
        locator.setSignatureProvider(null);
        for (Callable<?> call : new Callable<?>[] {locator::getConfigurationProvider, locator::getApiProvider,
            locator::getAuthorizationProvider, locator::getSignatureProvider,
            () -> new MD5SignatureProvider().verifyPacketSignature(PACKET, "c1")}) {
            try {
                call.call();
                fail();
            } catch (MissingProvidersException expected) {
            }
        }
    }
}
