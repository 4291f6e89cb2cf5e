/*
 * Int codes for how often a credit rule may fire: once, daily, hourly, per minute, or without
 * limit, numbered 0 to 4.
 */
package com.zx.datamodels.user.constants;

public class CreditCycleTypeDef {
    public static final int ONCE =0; //执行一次
    public static final int EVERY_DAY = 1; //每日执行
    public static final int EVERY_HOUR = 2; //每小时执行
    public static final int EVERY_MINUTE =3; //每分钟执行
    public static final int NO_LIMIT =4; //不限
}
