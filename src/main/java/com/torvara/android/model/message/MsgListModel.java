/*
 * Summarises one message conversation between two User objects: the first and latest content,
 * creation and update times, an ago text, a role id and counts. The int counts start at 0 and the
 * strings at "". toUser and fromUser start null and stay so until their setters run, so readers
 * must check them before use.
 */
package com.torvara.android.model.message;

import com.torvara.android.model.profile.User;

import unnamed.BaseModel;

public class MsgListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * toNewCount and fromNewCount are held for each side separately and are not summed into count;
     * nothing here keeps the three in step.
     */
    private int toNewCount;
    private int fromNewCount;
    private String id = "";
    /**
     * The setters store the given User references as they are, so a change to that User object
     * shows through this model.
     */
    private User toUser;
    private User fromUser;
    private String updateTime = "";
    private String latestContent = "";
    private String firstContent = "";
    private int count;
    private String roleId = "";
    private String createTime = "";
    /**
     * ago is stored as given text next to createTime and updateTime; it is not computed from them
     * here.
     */
    private String ago = "";

    public int getToNewCount() {
        return toNewCount;
    }

    public void setToNewCount(int toNewCount) {
        this.toNewCount = toNewCount;
    }

    public int getFromNewCount() {
        return fromNewCount;
    }

    public void setFromNewCount(int fromNewCount) {
        this.fromNewCount = fromNewCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public void setLatestContent(String latestContent) {
        this.latestContent = latestContent;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAgo() {
        return ago;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }
}
