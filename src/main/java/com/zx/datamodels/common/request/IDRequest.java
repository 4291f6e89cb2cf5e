/*
 * Plain request carrying a single identifier as text, with no validation or parsing here.
 */
package com.zx.datamodels.common.request;

public class IDRequest extends Request {
	
	private static final long serialVersionUID = 6635334641566694405L;
	private String idText;

	public String getIdText() {
		return idText;
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}

}
