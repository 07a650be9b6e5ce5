/*
 * Plain mutable holder of a shelf book's fields. Only addButton is private, set solely by the
 * two-argument constructor, so a book made with the no-argument form always reports false.
 */
package com.tormedex.bean;

/**
 * A book on the shelf, as stored by DBUtils. The (name, flag) constructor makes the add and advert
 * tiles, which have no bookid.
 */
public class BookInfo {
    public String bookid;
    public String bookname;
    public String coverurl;
    public String marketStatus;
    public String currentCatelogId;
    public String time;
    public int bookfrom;
    public int isUpdate;
    public boolean blnIsChecked;
    private boolean addButton;

    public BookInfo() {
    }

    public BookInfo(String bookname, boolean addButton) {
        this.bookname = bookname;
        this.addButton = addButton;
    }

    public boolean isAddButton() {
        return addButton;
    }
}
