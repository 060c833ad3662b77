/*
 * Serves both as one reply entry, with a name, message, date and id, and as a container whose
 * three lists hold further AttendModel entries, next to attend_number kept as text. The lists
 * start empty and the strings start as "", so getters return non-null values until a setter passes
 * null.
 */
package com.torvara.android.model.invitations;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class AttendModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as text and not derived from the list sizes; nothing here keeps it in step with
     * attendModels.
     */
    private String attend_number = "";
    /**
     * The three lists use this same class as their element type, so an entry could carry nested
     * lists of its own; the setters store the given list without copying.
     */
    private List<AttendModel> attendModels = new ArrayList<AttendModel>();
    private List<AttendModel> tbdModels = new ArrayList<AttendModel>();
    private List<AttendModel> absentModels = new ArrayList<AttendModel>();
    private String name = "";
    private String message = "";
    private String date = "";
    private String id = "";

    public String getAttend_number() {
        return attend_number;
    }

    public void setAttend_number(String attend_number) {
        this.attend_number = attend_number;
    }

    public List<AttendModel> getAttendModels() {
        return attendModels;
    }

    public void setAttendModels(List<AttendModel> attendModels) {
        this.attendModels = attendModels;
    }

    public List<AttendModel> getTbdModels() {
        return tbdModels;
    }

    public void setTbdModels(List<AttendModel> tbdModels) {
        this.tbdModels = tbdModels;
    }

    public List<AttendModel> getAbsentModels() {
        return absentModels;
    }

    public void setAbsentModels(List<AttendModel> absentModels) {
        this.absentModels = absentModels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
