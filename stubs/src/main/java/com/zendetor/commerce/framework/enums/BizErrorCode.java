/*
 * Each constant's getCode returns the string fixed at its declaration.
 */
package com.zendetor.commerce.framework.enums;

/**
 * Stand-in for the maker's framework error codes.
 */
public interface BizErrorCode {

    String getCode();

    enum ReturnType implements BizErrorCode {
        IS_SUCCESS("0"), IS_FAIL("1");

        private final String code;

        ReturnType(String code) {
            this.code = code;
        }

        @Override
        public String getCode() {
            return code;
        }
    }

    enum UserErrorType implements BizErrorCode {
        USER_NOT_EXIST("10001"), USER_HAS_EXIST("10002"), USER_ACCOUNT_ERROR("10003"), USER_ACCOUNT_FORBIDDEN("10004");

        private final String code;

        UserErrorType(String code) {
            this.code = code;
        }

        @Override
        public String getCode() {
            return code;
        }
    }
}
