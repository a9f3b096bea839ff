/*
 * Holds a user's name, phone, device number and code; the copy constructor copies all four
 * references.
 */
package com.example.test02_gloss.models;

public class User {

    String _name;
    String _phone;
    String _deviceNo;
    String _code;

    public User(){}


    public User(User user) {
        _name = user._name;
        _phone = user._phone ;
        _deviceNo = user._deviceNo;
        _code = user._code;
    }
}
