/*
 * Serializable pair of strings, a consume code and a status, with plain accessors; status is free
 * text, so callers compare it as a string.
 */
package com.quavonex.zadobo.model;

import java.io.Serializable;

public class OrderDetail1 implements Serializable {
    private String consumeCode;
    private String status;

    public String getConsumeCode() {
        return consumeCode;
    }

    public void setConsumeCode(String consumeCode) {
        this.consumeCode = consumeCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
