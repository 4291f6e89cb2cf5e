/*
 * Serializable page type that declares no fields or methods.
 */
package com.zx.datamodels.cms.bean.entity;

import java.io.Serializable;

public class CmsPage implements Serializable
{
}
