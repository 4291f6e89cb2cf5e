/*
 * Declares an empty class with no fields or methods.
 */
package com.zx.datamodels.common.entity;

public class UserSearchCommand {
}
