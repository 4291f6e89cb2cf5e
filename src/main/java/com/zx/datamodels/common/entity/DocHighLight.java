/*
 * Collects highlight values for each field name. The map and each field's set are created only on
 * first use, and the set drops duplicate values.
 */
package com.zx.datamodels.common.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocHighLight {
private Map<String,Set<Object>> highLightField;

public Map<String, Set<Object>> getHighLightField() {
	return highLightField;
}

public void setHighLightField(Map<String, Set<Object>> highLightField) {
	this.highLightField = highLightField;
}

public void addHightLightWord(String field,Object value)
{
	if(highLightField==null)
	{
		highLightField=new HashMap<String,Set<Object>>();
	}
  Set<Object> values=highLightField.get(field);
  if(values==null)
  {
	  values=new HashSet<Object>();
  }
  values.add(value);
  // Storing the set again is needed when it was just created. For an existing set it rewrites the
  // same entry.
  highLightField.put(field,values);
}
}
