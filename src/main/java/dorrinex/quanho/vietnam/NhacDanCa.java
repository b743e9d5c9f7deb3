/*
 * Plain data holder for one record, filled by callers and read by SqLiteQuerys: its Name and
 * Status go into the DMuc category table, while IdUpdate, Title, TitleAscii, Link, CatId, Visiter,
 * Active, PlayTime and Icon go into the DSNhac song table. Every field is a boxed type that stays
 * null after the no-argument constructor, and the public fields and their getters and setters read
 * and write the same values.
 */
package dorrinex.quanho.vietnam;

public class NhacDanCa {

    /**
     * Read and written through getId and setId. No SqLiteQuerys method copies it into a row,
     * because row ids come in as separate arguments.
     */
    public Integer _id;

    public String Name;

    public Integer Status;

    public Integer IdUpdate;

    public String Title;

    public String TitleAscii;

    public String Link;

    public String CatId;

    public Integer Visiter;

    /**
     * Written on its own by SqLiteQuerys.UPDATE_NHACLIKE; INSERT_NHACSONG and UPDATE_NHACSONG
     * leave it out.
     */
    public Integer Like;

    public Integer Active;

    public String Icon;

    public String PlayTime;

    public NhacDanCa() {
    }

    public Integer getId() {
        return _id;
    }

    public void setId(Integer value) {
        this._id = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer value) {
        this.Status = value;
    }

    public Integer getIdUpdate() {
        return IdUpdate;
    }

    public void setIdUpdate(Integer value) {
        this.IdUpdate = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getTitleAscii() {
        return TitleAscii;
    }

    public void setTitleAscii(String value) {
        this.TitleAscii = value;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String value) {
        this.Link = value;
    }

    public String getCatId() {
        return CatId;
    }

    public void setCatId(String value) {
        this.CatId = value;
    }

    public Integer getVisiter() {
        return Visiter;
    }

    public void setVisiter(Integer value) {
        this.Visiter = value;
    }

    public Integer getLike() {
        return Like;
    }

    public void setLike(Integer value) {
        this.Like = value;
    }

    public Integer getActive() {
        return Active;
    }

    public void setActive(Integer value) {
        this.Active = value;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String value) {
        this.Icon = value;
    }

    public String getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(String value) {
        this.PlayTime = value;
    }
}
