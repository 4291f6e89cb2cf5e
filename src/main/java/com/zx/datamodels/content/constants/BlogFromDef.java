/*
 * Holds a string constant that labels the source a blog entry came from.
 */
package com.zx.datamodels.content.constants;

public class BlogFromDef {
    public static final String YOUBIQUAN_APP="邮币圈";
}
