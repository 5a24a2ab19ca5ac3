package com.zendetor.wms.ifs.api.dto;

import java.io.Serializable;

/**
 * Stand-in for the WMS interface system's answer to a pass-back.
 */
public class ResultDto implements Serializable {

    private String code;
    private String message;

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
}
