/*
 * Profile bean in which most fields have getter and setter pairs, while phone and the plain
 * password are read-only here and the two token fields have no accessors in this class at all.
 * Every field is a String except sex, so unset values read as null, or 0 for sex.
 */
package com.selveno.bdconnector.entity;

/**
 * The signed-in user, as the server sends it and UserSave stores it. sex: 0 male, 1 female.
 */
public class User {
    private String id;
    private String name;
    private String photo;
    private String autograph;
    /**
     * Being an int, an absent value reads as 0, the same code as male.
     */
    private int sex;
    private String birthday;
    private String phone;
    private String passwordNoEncoder;
    /**
     * A login's answer carries the tokens with the user (LoginHelper.saveLogin stores them).
     */
    private String token;
    /**
     * Paired with token; like it, this field has neither getter nor setter in this class.
     */
    private String refreshToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The plain password that a quick registration answers with, to sign in at once.
     */
    public String getPasswordNoEncoder() {
        return passwordNoEncoder;
    }
}
