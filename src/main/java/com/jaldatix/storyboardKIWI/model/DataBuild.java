/*
 * Plain holder of a store key, an ID and two data build counts, all nullable until set.
 */
package com.jaldatix.storyboardKIWI.model;

public class DataBuild  {
    /**
     * Boxed Integer fields stay null until a setter runs, so callers that unbox them must check
     * first.
     */
    private Integer DatabuildNew;
    private Integer DatabuildUpdate;
    private Integer ID;
    private String StoreKey;

    public Integer  getID() { return ID; }
    public void setID(Integer value) { this.ID = value; }



    public String getStoreKey() { return StoreKey; }
    public void setStoreKey(String value) { this.StoreKey = value; }

    public Integer getDatabuildNew() { return DatabuildNew; }
    public void setDatabuildNew(Integer value) { this.DatabuildNew = value; }

    public Integer getDatabuildUpdate() { return DatabuildUpdate; }
    public void setDatabuildUpdate(Integer value) { this.DatabuildUpdate = value; }
}
