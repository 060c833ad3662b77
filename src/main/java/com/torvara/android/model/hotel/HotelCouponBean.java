package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class HotelCouponBean extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String title = "";
    private ArrayList<String> contents = new ArrayList<String>();
    // true while the card is collapsed to its first lines; a tap on the card clears it
    private boolean bAll = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getContents() {
        return contents;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }

    public boolean isbAll() {
        return bAll;
    }

    public void setbAll(boolean bAll) {
        this.bAll = bAll;
    }
}
