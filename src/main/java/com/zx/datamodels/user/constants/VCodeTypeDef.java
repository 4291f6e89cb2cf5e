/*
 * Int codes for why a verification code is sent: register, reset password, bind phone, fund
 * appointment.
 */
package com.zx.datamodels.user.constants;

/**
 * 验证码的分类
 */
public class VCodeTypeDef {
    public static final int REGISTER = 0;
    public static final int RESET_PASSWORD = 1;
    public static final int BIND_PHONE = 2;
    public static final int FUND_APPOINTMENT = 3; //基金预约
}
