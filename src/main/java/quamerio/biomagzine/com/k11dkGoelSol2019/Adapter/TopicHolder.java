/*
 * Holds one chapter entry as three strings: a title, a second label and a chapter number.
 * MainActivity compares the number as text and passes it on as the Type extra.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Adapter;

public class TopicHolder {

    private String title;
    private String CName;
    private String cNUM;

    public TopicHolder() {
    }

    public TopicHolder(String title, String CName,String cNUM) {
        this.title = title;
        this.CName = CName;
        this.cNUM=cNUM;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getcNUM() {
        return cNUM;
    }

    public void setcNUM(String cNUM) {
        this.cNUM = cNUM;
    }
}
