package com.alvinor.privato.model.user;

/**
 * A user as kept in the Firebase database under users/&lt;key&gt;. The no-argument constructor and
 * the setters let the database fill it.
 */
public class UserModel {
    private String name;
    private String userName;
    private String countryCode;
    private String mobileNumber;

    public UserModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
