/*
 * Serializable bean for one key/value row with a name, code, description, three free-form params
 * and a sequence number; it has no logic beyond one getter and setter per field.
 */
package com.zx.datamodels.market.request;

import java.io.Serializable;

/***
 * 系统字典表
 */

public class SystemProp implements Serializable {
   
    /**
     * Fixed so instances serialized before a compatible field change can still be read back.
     */
    private static final long serialVersionUID = 1227880184640427020L;
    /**
     * Boxed Integer: null until assigned, which is distinct from an id of 0.
     */
    private Integer systemPropId;
    private String systemPropName;
    private String systemPropCode;
    private String systemPropKey;
    /**
     * Stored as a String whatever its logical type; any conversion is left to callers.
     */
    private String systemPropValue;
    private String systemPropDesc;
    /**
     * param1 to param3 carry no meaning inside this class; the setters store any string, null
     * included.
     */
    private String param1;
    private String param2;
    private String param3;
    /**
     * Also a boxed Integer; unboxing it while null, for example in int arithmetic or comparison,
     * throws NullPointerException.
     */
    private Integer seq;
    public Integer getSystemPropId() {
        return systemPropId;
    }
    public void setSystemPropId(Integer systemPropId) {
        this.systemPropId = systemPropId;
    }
    public String getSystemPropName() {
        return systemPropName;
    }
    public void setSystemPropName(String systemPropName) {
        this.systemPropName = systemPropName;
    }
    public String getSystemPropCode() {
        return systemPropCode;
    }
    public void setSystemPropCode(String systemPropCode) {
        this.systemPropCode = systemPropCode;
    }
    public String getSystemPropKey() {
        return systemPropKey;
    }
    public void setSystemPropKey(String systemPropKey) {
        this.systemPropKey = systemPropKey;
    }
    public String getSystemPropValue() {
        return systemPropValue;
    }
    public void setSystemPropValue(String systemPropValue) {
        this.systemPropValue = systemPropValue;
    }
    public String getSystemPropDesc() {
        return systemPropDesc;
    }
    public void setSystemPropDesc(String systemPropDesc) {
        this.systemPropDesc = systemPropDesc;
    }
    public String getParam1() {
        return param1;
    }
    public void setParam1(String param1) {
        this.param1 = param1;
    }
    public String getParam2() {
        return param2;
    }
    public void setParam2(String param2) {
        this.param2 = param2;
    }
    public String getParam3() {
        return param3;
    }
    public void setParam3(String param3) {
        this.param3 = param3;
    }
    public Integer getSeq() {
        return seq;
    }
    public void setSeq(Integer seq) {
        this.seq = seq;
    }

}
