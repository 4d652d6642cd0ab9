package com.weltarel.openplatform.sdk.provider.exception;

/**
 * Indica un tentativo di utilizzare uno scope non gestito dall'applicazione.
 * Ogni qualvolta l'applicazione tenta di accedere ad uno scope, visualizzare un
 * elenco di aree disponibili, etc, la lista degli scope indicati viene validata
 * con quella in configurazione
 * 
 */
public class BadScopeException extends Exception {

    /**
     * This exception has no message or fields. The type alone tells callers that no requested
     * scope was accepted.
     */
    private static final long serialVersionUID = -5787439463376934002L;
}
