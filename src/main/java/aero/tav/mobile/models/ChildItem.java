/*
 * Holds one sub-entry of a tools menu group: Turkish and English names, a link id and a tag.
 * GroupItem.getToolsGroupItems creates and fills these objects.
 */
package aero.tav.mobile.models;

public class ChildItem {

    private String nameTR, linkID, nameEN, tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;

    }

    public String getNameTR() {
        return nameTR;
    }

    public void setNameTR(String name) {
        this.nameTR = name;

    }

    public String getLinkID() {
        return linkID;
    }

    /**
     * The setter is spelled setLinkid, while the getter is getLinkID. Both use the same field.
     */
    public void setLinkid(String linkID) {
        this.linkID = linkID;

    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String name) {
        this.nameEN = name;

    }
}
