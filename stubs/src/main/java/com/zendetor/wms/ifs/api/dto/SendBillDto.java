/*
 * Serializable bean of three strings and an Object payload, each null until set.
 */
package com.zendetor.wms.ifs.api.dto;

import java.io.Serializable;

/**
 * Stand-in for the WMS interface system's bill that a system passes back to it.
 */
public class SendBillDto implements Serializable {

    private String uuid;
    private String fromStore;
    private String billType;
    private Object data;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFromStore() {
        return fromStore;
    }

    public void setFromStore(String fromStore) {
        this.fromStore = fromStore;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
