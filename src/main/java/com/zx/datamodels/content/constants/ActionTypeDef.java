/*
 * Holds integer action type codes; one push code, valued 1, is defined.
 */
package com.zx.datamodels.content.constants;

public class ActionTypeDef {

    public static final int PUSH_UMENG=1;

}
