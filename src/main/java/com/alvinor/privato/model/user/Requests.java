package com.alvinor.privato.model.user;

/**
 * A request as kept in the Firebase database under requests/&lt;user&gt;/&lt;id&gt;. status is one of
 * RequestConstantStatus; requestedBy is the key of the requesting user under users/.
 */
public class Requests {
    private int status;
    private String requestedBy;

    public Requests() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public void setRequestedBy(String requestedBy) {
        this.requestedBy = requestedBy;
    }
}
