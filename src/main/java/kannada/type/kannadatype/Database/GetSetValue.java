/*
 * Holds one row of text as a plain mutable bean: two strings, two tags, a favourite flag and an
 * identifier, all kept as String. The fields are public, so callers can read them directly or
 * through the getters and setters.
 */
package kannada.type.kannadatype.Database;

public class GetSetValue {
    public String ID;
    public String strLang1;
    public String strLang2;
    public String tagLang1;
    public String tagLang2;
    public String Fav;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStrLang1() {
        return strLang1;
    }

    public void setStrLang1(String strLang1) {
        this.strLang1 = strLang1;
    }

    public String getStrLang2() {
        return strLang2;
    }

    public void setStrLang2(String strLang2) {
        this.strLang2 = strLang2;
    }

    public String getTagLang1() {
        return tagLang1;
    }

    public void setTagLang1(String tagLang1) {
        this.tagLang1 = tagLang1;
    }

    public String getTagLang2() {
        return tagLang2;
    }

    public void setTagLang2(String tagLang2) {
        this.tagLang2 = tagLang2;
    }

    public String getFav() {
        return Fav;
    }

    /**
     * The parameter name differs from the Fav field only in case, so no this. prefix is needed.
     */
    public void setFav(String fav) {
        Fav = fav;
    }
}
