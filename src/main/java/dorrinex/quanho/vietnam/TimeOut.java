/*
 * Data holder for one row of the TimeOut table. SqLiteQuerys.UPDATE_TIME writes its Phut and Date
 * into the row whose _id is passed, and never writes Id.
 */
package dorrinex.quanho.vietnam;

public class TimeOut {

    public Integer Id;

    public Integer Phut;

    public String Date;

    public TimeOut() {
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getPhut() {
        return Phut;
    }

    public void setPhut(Integer value) {
        this.Phut = value;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String value) {
        this.Date = value;
    }
}
