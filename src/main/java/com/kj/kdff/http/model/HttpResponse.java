package com.kj.kdff.http.model;

/**
 * Outcome of an HttpManager request: HTTP status, the raw body (also kept as the message), the
 * body parsed into the model class, or the error that stopped the call. The status stays 0 when
 * the request never got an answer.
 */
public class HttpResponse<T> {

    private int statusCode;
    private String message;
    private String body;
    private T model;
    private Throwable errorThrowable;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public Throwable getErrorThrowable() {
        return errorThrowable;
    }

    public void setErrorThrowable(Throwable errorThrowable) {
        this.errorThrowable = errorThrowable;
    }
}
