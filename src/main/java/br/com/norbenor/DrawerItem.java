/*
 * Mutable data holder with only getters and setters. One group of fields describes a titled item
 * with an image resource; the other describes a profile with name, email and picture URL.
 */
package br.com.norbenor;

public class DrawerItem {

    private String titleSection;
    private String nameItem;
    /**
     * A plain int that stays 0 until set; nothing here checks its value.
     */
    private int imageResourceItem;

    /**
     * Independent of the item fields above; every String field starts as null until its setter
     * runs.
     */
    private String nameProfile;
    private String emailProfile;
    private String urlPicture;

    public DrawerItem() {

    }

    public String getNameProfile() {
        return nameProfile;
    }

    public void setNameProfile(String nameProfile) {
        this.nameProfile = nameProfile;
    }

    public String getEmailProfile() {
        return emailProfile;
    }

    public void setEmailProfile(String emailProfile) {
        this.emailProfile = emailProfile;
    }

    public String getUrlPicture() {
        return urlPicture;
    }

    public void setUrlPicture(String urlPicture) {
        this.urlPicture = urlPicture;
    }

    public String getTitleSection() {
        return titleSection;
    }

    public void setTitleSection(String titleSection) {
        this.titleSection = titleSection;
    }

    public int getImageResourceItem() {
        return imageResourceItem;
    }

    public void setImageResourceItem(int imageResourceItem) {
        this.imageResourceItem = imageResourceItem;
    }

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameItem) {
        this.nameItem = nameItem;
    }

}
