/*
 * Firebase maps this profile record through its no-argument constructor and setters. The other
 * constructor sets every kept field at once. uid has a getter but no setter, so the full
 * constructor is the only method here that assigns it.
 */
package com.QUANEZA.coresuccesssystem.model;

/**
 * Profile of the signed-in user, as kept under profiles/<uid>. level is "Free", "Member" or
 * "Manager 1".
 */
public class Profile {
    private String uid;
    private String email;
    private String memberId;
    private String level;
    private String mobile;
    private String address;
    private String name;

    /**
     * Firebase's class mapping needs this constructor. It leaves every field null, which
     * CheckoutFragment turns into "" when it prefills its inputs.
     */
    public Profile() {
    }

    /**
     * The second argument is not kept; callers pass "".
     */
    public Profile(String uid, String unused, String email, String memberId, String level,
                   String mobile, String address, String name) {
        // uid is set only here.
        this.uid = uid;
        this.email = email;
        this.memberId = memberId;
        this.level = level;
        this.mobile = mobile;
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getLevel() {
        return level;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
