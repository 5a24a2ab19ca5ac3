/*
 * Groups the string constants shared by the module in nested interfaces, whose fields Java makes
 * implicitly public, static and final. The groups cover response map keys, platform codes, result
 * codes and a charset name. Among the result codes, "0" means success and each kind of failure is
 * a negative number in string form. Because every code is a String, callers must compare codes
 * with equals rather than as numbers.
 */
package com.zendetor.sms.constant;

public interface Constants {

    /**
     * 系统本身接口返回信息参数
     */
    interface ResultKey {
        /**
         * MSG maps to the key "message", not "msg", so code reading these maps must use the
         * constant rather than the field name.
         */
        String CODE   = "code";
        String MSG    = "message";
        String RESULT = "result";
    }

    /**
     * 不同平台代码
     */
    interface PlatformCode {

        // 淘宝 1
        String TAOBAO     = "1";
        // 京东 2
        String JINGDONG   = "2";
        // 阿里巴巴 3
        String ALIBABA    = "3";
        // 拼多多 4
        String PINDUODUO  = "4";
        // 微店 5
        String WEIDIAN    = "5";
        // 有赞 6
        String YOUZAN     = "6";
        // 考拉 7
        String KAOLA      = "7";
        // 唯品会 8
        String VIP        = "8";
        // 蘑菇街 9
        String MOGUJIE    = "9";
        // 国美 10
        String GOME       = "10";
        // 贝贝 11
        String BEIBEI     = "11";
        // 美丽说 12
        String MEILISHUO  = "12";
        // 爱库存 13
        String AIKUCUN    = "13";
        // 苏宁 14
        String SUNING     = "14";
        // 当当 15
        String DANGDANG   = "15";
        // 楚楚街 16
        String CHUCHUJIE  = "16";
        // 天猫 17
        String TMALL      = "17";
    }

    /**
     * 返回码 & 返回信息状态
     */
    interface ResultMapCodeState {

        // 成功
        String OK                    = "0";
        // 系统错误
        String SYSTEM_ERROR          = "-1";
        // 业务错误
        String BUSINESS_ERROR        = "-2";
        // 需要授权
        String NEED_PURCHASE         = "-3";
        // oauth2授权，code码为空
        String OAUTH_CODE_EMPTY      = "-4";
        // 参数校验错误
        String PARAMS_VALIDATOR_ERROR= "-5";
    }

    interface Charset {

        // utf-8格式
        String UTF_8 = "UTF-8";
    }

}
