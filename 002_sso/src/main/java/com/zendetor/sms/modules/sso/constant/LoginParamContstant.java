/*
 * Holds login parameter key names and device types, each device type pairing a code string with a
 * description; getValue maps a code back to its description.
 */
package com.zendetor.sms.modules.sso.constant;

public class LoginParamContstant {


    /**
     * @see LoginParamContstant.DeviceTypeEnum
     * 参数:DEVICE_TYPE
     */
    public static final String DEVICE_TYPE = "deviceType";

    public static final String QC_STAND_NO = "qcStandNo";

    public static final String BAR_SCANNER_NO = "barScannerNo";


    public static enum DeviceTypeEnum {
        PC("0", "pc"),
        BAR_CODE_SCANNER("1", "bar枪"),
        QC_CHECK_TOOL("2", "QC/复核工具"),
        ;

        /**
         * Both fields are public and have setters, so any caller can change a constant's code or
         * description for every user of the enum.
         */
        public String type;
        public String explain;

        private DeviceTypeEnum(String type, String explain) {
            this.type = type;
            this.explain = explain;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public static String getValue(String type) {
            DeviceTypeEnum[] values = DeviceTypeEnum.values();
            for (DeviceTypeEnum enumV : values) {
                // Returns the description of the first constant whose code equals the argument, so
                // getValue("1") gives BAR_CODE_SCANNER's description; a null or unknown code
                // matches nothing.
                if (enumV.getType().equals(type)) {
                    return enumV.getExplain();
                }
            }
            // Unknown codes yield null rather than an exception, so callers must check the result.
            return null;
        }
    }



}
