package com.kj.kdff.app.entity;

/**
 * The logged-in user (GetSimpleInfo result), also cached in the local USER table: display name,
 * phone, avatar URL, user id and user name.
 */
public class UserInfo {
    private String Man;
    private String Tel;
    private String UserImg;
    private String UserID;
    private String UserName;

    public UserInfo(String man, String tel, String userImg, String userID, String userName) {
        Man = man;
        Tel = tel;
        UserImg = userImg;
        UserID = userID;
        UserName = userName;
    }

    public String getMan() {
        return Man;
    }

    public String getTel() {
        return Tel;
    }

    public String getUserImg() {
        return UserImg;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }
}
