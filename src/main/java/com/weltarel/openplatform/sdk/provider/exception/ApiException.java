package com.weltarel.openplatform.sdk.provider.exception;

/**
 * Indica uno scenario di errore remoto. Oltre al tipico messaggio fornito dalle
 * eccezioni, è possibile accedere allo status code della risposta HTTP
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = -5325509746816342946L;
    
    /** Codice di stato HTTP accompagnato dalla condizione di errore */
    private final int mStatusCode;
    
    /** Frase accompagnante il codice di stato HTTP */
    private final String mReasonPhrase;
    
    /** Eventuale descrizione di errore */
    private String mDescription;

    /**
     * Crea una nuova istanza del tipo {@link ApiException} con il codice di
     * stato HTTP accompagnato dalla condizione di errore e la frase relativa
     * alla chiamata HTTP.
     * 
     * @param statusCode
     *            codice di stato HTTP
     * @param reasonPhrase
     *            frase di stato HTTP
     */
    public ApiException(int statusCode, String reasonPhrase) {
        // The message is the status code and the phrase joined by one space, so 404 with "Not
        // Found" gives "404 Not Found".
        super(statusCode + " " + reasonPhrase);
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
        // Starts as an empty string rather than null, so getDescription returns "" until
        // setDescription is called.
        mDescription = "";
    }

    /**
     * Restituisce il codice di stato HTTP accompagnato dalla condizione di
     * errore
     * 
     * @return codice di stato HTTP
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Restituisce la frase di stato HTTP accompagnata dalla condizione di
     * errore
     * 
     * @return frase di stato HTTP
     */
    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    /**
     * Restituisce la descrizione di errore fornita dal server remoto
     * 
     * @return descrizione di errore
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Imposta la descrizione di errore ottenuta dal server remoto
     * 
     * @param description
     *            descrizione di errore
     */
    public void setDescription(String description) {
        // This is the only field that can change after construction. The exception message set in
        // the constructor does not include it.
        mDescription = description;
    }

}
