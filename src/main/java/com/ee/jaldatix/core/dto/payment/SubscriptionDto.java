/*
 * Gson-mapped record of one subscription entry from the service list, also delivered as a product.
 * Each field binds by @SerializedName to the server's JSON key; keys absent from a response leave
 * object fields null and numeric or boolean fields at 0 or false.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionDto implements Serializable{
	/**
	 * Fixed version so serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("ID")
	public long subscriptionId;
	@SerializedName("StoreID")
	public long storeId;
	@SerializedName("Title")
	public String subscriptionTitle;
	@SerializedName("Description")
	public String description;
	@SerializedName("InUse")
    public boolean isInUse;
	@SerializedName("Price")
    public float price;
	@SerializedName("Options")
	public List<SubscriptionOptionDto> options;
	@SerializedName("Length")
	public int length;
	@SerializedName("DateType")
	public int dateType;
	@SerializedName("Invisible")
	public int Invisible;
	@SerializedName("ArticleAmount")
	public int articleAmount;
	@SerializedName("CategoryAmount")
	public int categoryAmount;
	@SerializedName("InAppKey")
	public String inAppKey;
	@SerializedName("StoreAmount")
	public int storeAmount;
	@SerializedName("Restrictions")
	public int Restrictions;
	@SerializedName("OrderBy")
	public int OrderBy;

}
