package com.ee.jaldatix.core.model;

/**
 * What buying a paid article or edition costs, and under which store identifier.
 */
public class PurchaseInfoResultModel {
    public String price;
    public String original_price;
    public String identifier;
    public long editionid;
}
