/*
 * Password reset request: adds the new password to the inherited verification-code request.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.utils.StringUtils;

/**
 * 重置密码请求实体
 *
 */
public class ResetPasswordRequest extends VCodeCheckRequest {
    private static final long serialVersionUID = -3635113652649257893L;
    private String password; //密码

    public ResetPasswordRequest() {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String validate() {
        String errorMsg = null;
        if (StringUtils.isEmpty(password) || !StringUtils.isValidPhone(getIdText()) || StringUtils.isEmpty(getVCode())) {
            errorMsg = "对不起，您请求的参数有错误";
        }
        return errorMsg;
    }
}
