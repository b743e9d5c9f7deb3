/*
 * Plain holder for a version record: an id, a Float version number and a date string, exposed
 * through getters and setters whose names differ from the public field names.
 */
package dorrinex.quanho.vietnam;

public class CkVersion {
    public Integer _id;
    public Float CurVersion;
    public String CDate;

    public Integer getId() {
        return _id;
    }

    public void setId(Integer _id) {
        this._id = _id;
    }

    public Float getVersion() {
        return CurVersion;
    }

    public void setVersion(Float _version) {
        this.CurVersion = _version;
    }

    public String getDate() {
        return CDate;
    }

    public void setDate(String _date) {
        this.CDate = _date;
    }
}
