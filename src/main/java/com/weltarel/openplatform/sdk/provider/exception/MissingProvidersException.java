package com.weltarel.openplatform.sdk.provider.exception;

/**
 * Indica che uno o più provider obbligatori non sono stati forniti per l'utilizzo
 * dell'SDK. E' sufficiente utilizzare la classe {@link ProviderLocator} per
 * iniettare tutte le implementazioni di interfacce del tipo {@link IProvider}.
 */
public class MissingProvidersException extends Exception {

    /**
     * This exception has no message or fields. Callers can only tell the failure apart by its
     * type.
     */
    private static final long serialVersionUID = 3419012090861550139L;
}
