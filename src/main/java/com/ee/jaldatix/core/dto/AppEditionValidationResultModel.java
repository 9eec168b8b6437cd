/*
 * Gson-mapped, serializable result holding an edition number and a boolean status flag.
 */
package com.ee.jaldatix.core.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppEditionValidationResultModel implements Serializable {
	
	@SerializedName("edition")
	public int edition;
	@SerializedName("status")
	public boolean status;
	
}
