/*
 * One process-wide instance holds one provider of each of the four kinds. Callers put them in
 * through the setters, and the SDK's classes fetch them through the getters, so injection has to
 * happen first. A set replaces the previous provider, which is how PlatformRule installs fresh
 * providers before each test.
 */
package com.weltarel.openplatform.sdk.provider;

import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;

/**
 * Holds the providers that the caller injects, one of each kind, and hands them to the SDK's
 * classes. A getter throws {@link MissingProvidersException} while its provider has not been
 * injected.
 */
public class ProviderLocator {

    /**
     * Created eagerly at class load, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final ProviderLocator sInstance = new ProviderLocator();

    private IConfigurationProvider mConfigurationProvider;
    private IApiProvider mApiProvider;
    private IAuthorizationProvider mAuthorizationProvider;
    private ISignatureProvider mSignatureProvider;

    private ProviderLocator() {
    }

    public static ProviderLocator getInstance() {
        return sInstance;
    }

    public IConfigurationProvider getConfigurationProvider() throws MissingProvidersException {
        return required(mConfigurationProvider);
    }

    public void setConfigurationProvider(IConfigurationProvider configurationProvider) {
        mConfigurationProvider = configurationProvider;
    }

    public IApiProvider getApiProvider() throws MissingProvidersException {
        return required(mApiProvider);
    }

    public void setApiProvider(IApiProvider apiProvider) {
        mApiProvider = apiProvider;
    }

    public IAuthorizationProvider getAuthorizationProvider() throws MissingProvidersException {
        return required(mAuthorizationProvider);
    }

    public void setAuthorizationProvider(IAuthorizationProvider authorizationProvider) {
        mAuthorizationProvider = authorizationProvider;
    }

    public ISignatureProvider getSignatureProvider() throws MissingProvidersException {
        return required(mSignatureProvider);
    }

    public void setSignatureProvider(ISignatureProvider signatureProvider) {
        mSignatureProvider = signatureProvider;
    }

    /**
     * The null check shared by all four getters; passing null to a setter makes its getter throw
     * again.
     */
    private static <T> T required(T provider) throws MissingProvidersException {
        if (provider == null) {
            throw new MissingProvidersException();
        }
        return provider;
    }
}
