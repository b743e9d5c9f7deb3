/*
 * Mutable record for one label row, filled by callers and written by the database helper into the
 * Label or LabelOFF tables.
 */
package dorrinex.quanho.playlist;

public class Label {

    public Integer _id;
    public String Name;
    public Integer TypeId;
    public String Image;
    public String Dates;
    public Integer getId() {
        return _id;
    }
    public void setId(Integer _id) {
        this._id = _id;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }
    public Integer getTypeId() {
        return TypeId;
    }
    public void setTypeId(Integer typeId) {
        this.TypeId = typeId;
    }
    public String getImage() {
        return Image;
    }
    public void setImage(String image) {
        Image = image;
    }

    /**
     * Backed by the Dates field; the database helper stores this value under the Date column.
     */
    public String getDate() {
        return Dates;
    }
    public void setDate(String date) {
        Dates = date;
    }

}
