/*
 * Holds a build record: an id, a store key, and two build numbers, one for new data and one for
 * updates. The fields are private, and the comment block shows the JSON shape they mirror, with
 * matching key names. All numbers are boxed Integers, so an unset value is null.
 */
package nl.jaldatix.dto;

/*
*  "ID": 1742,
	"StoreKey": "00000000-0000-0000-0000-000000000000",
	"DatabuildNew": 80593,
	"DatabuildUpdate": 80648
* */
public class DataBuild
{
    private Integer ID;
    private String StoreKey;
    private Integer DatabuildNew;
    private Integer DatabuildUpdate;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getStoreKey() {
        return StoreKey;
    }

    public void setStoreKey(String storeKey) {
        this.StoreKey = storeKey;
    }

    public Integer getDatabuildNew() {
        return DatabuildNew;
    }

    public void setDatabuildNew(Integer databuildNew) {
        this.DatabuildNew = databuildNew;
    }

    public Integer getDatabuildUpdate() {
        return DatabuildUpdate;
    }

    public void setDatabuildUpdate(Integer databuildUpdate) {
        this.DatabuildUpdate = databuildUpdate;
    }
}
