package com.zendetor.wms.base.api.dto;

import java.io.Serializable;

/**
 * Stand-in for the WMS base API's result: a code, a message and the data.
 */
public class ResultDto<T> implements Serializable {

    private String code;
    private String message;
    private T data;

    public ResultDto(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
