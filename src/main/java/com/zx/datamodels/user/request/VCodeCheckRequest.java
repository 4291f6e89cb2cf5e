/*
 * Request carrying a verification code on top of the inherited type and id fields;
 * ResetPasswordRequest builds on it.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.TypeIDRequest;

/**
 * 验证码验证请求实体
 *
 */
public class VCodeCheckRequest extends TypeIDRequest {
    private static final long serialVersionUID = -927060388214805720L;
    private String vCode; //验证码

    /**
     * Bean introspection names this property VCode, since a name starting with two capitals is not
     * lowercased.
     */
    public String getVCode() {
        return vCode;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }
}
