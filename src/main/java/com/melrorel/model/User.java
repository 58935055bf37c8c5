package com.melrorel.model;

/**
 * The signed-in user, as the API returns it. It is stored as JSON by MelrorelApplication.
 */
public class User {
    private int _id;
    private String _firstname;
    private String _lastname;
    private String _email;
    private String _facebookUserId;
    /**
     * Null when the API did not say; false for accounts made through Facebook alone.
     */
    private Boolean _hasPassword;
    private String _phone;

    public User(int id, String firstname, String lastname, String email) {
        _id = id;
        _firstname = firstname;
        _lastname = lastname;
        _email = email;
    }

    public int getId() {
        return _id;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getFullname() {
        if (_firstname == null) {
            return _lastname;
        }
        return _lastname == null ? _firstname : _firstname + " " + _lastname;
    }

    public String getEmail() {
        return _email;
    }

    public void setFacebookUserId(String facebookUserId) {
        _facebookUserId = facebookUserId;
    }

    public void setHasPassword(Boolean hasPassword) {
        _hasPassword = hasPassword;
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        _phone = phone;
    }
}
