/*
 * Stores a user's account and profile as a Realm record keyed by uuid. setUserFromJSON updates
 * only the password, the three counters and the login flag from a JSON object, using key names
 * held as constants in RealmManager, and returns the same instance so calls can be chained.
 * isComplete decides whether the profile is filled in: doctors need the listed profile fields,
 * while other users also need a self patient uuid that RealmManager supplies. fullnameWithMe
 * builds a display name from the first and last name.
 */
package com.obvarex.dheart.model.realm.models;

import com.obvarex.dheart.managers.Realm.RealmManager;
import com.google.common.base.Strings;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends RealmObject
{

    /**
     * Realm primary key; no two stored users may share a uuid.
     */
    @PrimaryKey
    private String uuid;
    private String password;
    /**
     * The three counters and the logged flag are the numeric and boolean state that
     * setUserFromJSON can overwrite.
     */
    private int freeExamLeft;
    private int paidExamLeft;
    private int electrodesLeft;
    private boolean logged;
    private Device device;
    private String uuidUserForAnonymousUpload;

    @Required
    private String firstName;
    @Required
    private String lastName;
    private String email;
    private String secondaryEmail;
    /**
     * isComplete treats 0 as "no birthday entered", so a stored 0 always makes the profile
     * incomplete.
     */
    private long birthday;
    private int gender;
    private String address;
    private String postalCode;
    private String city;
    private String phone;
    private String country;
    private String profession;
    private byte[] picture;

    /**
     * These are nullable Boolean wrappers, so each one can be null until it is set, unlike the
     * primitive fields above.
     */
    private Boolean isDoctor;
    private Boolean agreementsRead;
    private Boolean agreementsMarketing;
    private Boolean agreementsThirds;
    private Boolean agreementsTelemedicoRead;
    private Boolean agreementsTelemedicoThirds;
    private Boolean agreementsPositioningRead;
    private Boolean agreementsPositioningAllowUse;

    public User() {}

    /**
     * Only keys present in jsonObj are copied, and absent keys leave the current value unchanged.
     * For example, an object holding only the free-exams key with value 3 sets freeExamLeft to 3
     * and leaves every other field as it was. org.json's getString, getInt and getBoolean throw
     * JSONException when a present value cannot be read as the requested type, so a later field is
     * not applied once an earlier one fails. The uuid, names and contact fields are not read here.
     */
    public User setUserFromJSON(JSONObject jsonObj) throws JSONException
    {
        if(jsonObj.has(RealmManager.USER_PASSWORD))
        {
            this.setPassword(jsonObj.getString(RealmManager.USER_PASSWORD));
        }

        if(jsonObj.has(RealmManager.USER_FREE_EXAMS))
        {
            this.setFreeExamLeft(jsonObj.getInt(RealmManager.USER_FREE_EXAMS));
        }

        if(jsonObj.has(RealmManager.USER_PAID_EXAMS))
        {
            this.setPaidExamLeft(jsonObj.getInt(RealmManager.USER_PAID_EXAMS));
        }

        if(jsonObj.has(RealmManager.USER_ELECTRODES_LEFT))
        {
            this.setElectrodesLeft(jsonObj.getInt(RealmManager.USER_ELECTRODES_LEFT));
        }

        if(jsonObj.has(RealmManager.USER_LOGGED))
        {
            this.setLogged(jsonObj.getBoolean(RealmManager.USER_LOGGED));
        }

        return this;
    }

    /**
     * Joins first and last name with one space and appends " (me)" when me is true. For example,
     * "Ann", "Lee" and true give "Ann Lee (me)", while false gives "Ann Lee".
     */
    public String fullnameWithMe(boolean me)
    {
        String me_string = "";
        if (me)
            me_string = " (me)";
        return this.getFirstName()+ " "+this.getLastName()+me_string;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Presence checks only test for null, so an empty string still counts as filled in, and the
     * birthday must be non-zero.
     */
    public boolean isComplete()
    {
        // isDoctor() returns a Boolean that is unboxed here, so it must have been set before this
        // method is called.
        if (this.isDoctor())
        {
            return this.getBirthday() != 0 &&
                    this.getFirstName() != null &&
                    this.getLastName() != null &&
                    this.getAddress() != null &&
                    this.getPostalCode() != null &&
                    this.getCity() != null &&
                    this.getPhone() != null &&
                    this.getCountry() != null &&
                    this.getProfession() != null;
        } else
        {
            // Non-doctors need the same fields as doctors plus a self patient uuid from
            // RealmManager that is neither null nor empty.
            return this.getBirthday() != 0 &&
                    this.getFirstName() != null &&
                    this.getLastName() != null &&
                    this.getAddress() != null &&
                    this.getPostalCode() != null &&
                    this.getCity() != null &&
                    this.getPhone() != null &&
                    this.getCountry() != null &&
                    this.getProfession() != null &&
                    !Strings.isNullOrEmpty(RealmManager.getSelfPatientUuid());
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getFreeExamLeft() {
        return freeExamLeft;
    }

    public void setFreeExamLeft(int freeExamLeft) {
        this.freeExamLeft = freeExamLeft;
    }

    public int getPaidExamLeft() {
        return paidExamLeft;
    }

    public void setPaidExamLeft(int paidExamLeft) {
        this.paidExamLeft = paidExamLeft;
    }

    public int getElectrodesLeft() {
        return electrodesLeft;
    }

    public void setElectrodesLeft(int electrodesLeft) {
        this.electrodesLeft = electrodesLeft;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getUuidUserForAnonymousUpload() { return uuidUserForAnonymousUpload; }

    public void setUuidUserForAnonymousUpload(String uuidUserForAnonymousUpload) { this.uuidUserForAnonymousUpload = uuidUserForAnonymousUpload; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    /**
     * Returns the wrapper as stored, which is null until setDoctor has been called.
     */
    public Boolean isDoctor() {
        return isDoctor;
    }

    /**
     * Takes a primitive boolean, so this setter can set true or false but cannot put the field
     * back to null.
     */
    public void setDoctor(boolean doctor) {
        isDoctor = doctor;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Boolean getAgreementsRead() {
        return agreementsRead;
    }

    public void setAgreementsRead(Boolean agreementsRead) {
        this.agreementsRead = agreementsRead;
    }

    public Boolean getAgreementsMarketing() {
        return agreementsMarketing;
    }

    public void setAgreementsMarketing(Boolean agreementsMarketing) {
        this.agreementsMarketing = agreementsMarketing;
    }

    public Boolean getAgreementsThirds() {
        return agreementsThirds;
    }

    public void setAgreementsThirds(Boolean agreementsThirds) {
        this.agreementsThirds = agreementsThirds;
    }

    public Boolean getAgreementsTelemedicoRead() {
        return agreementsTelemedicoRead;
    }

    public void setAgreementsTelemedicoRead(Boolean agreementsTelemedicoRead) {
        this.agreementsTelemedicoRead = agreementsTelemedicoRead;
    }

    public Boolean getAgreementsTelemedicoThirds() {
        return agreementsTelemedicoThirds;
    }

    public void setAgreementsTelemedicoThirds(Boolean agreementsTelemedicoThirds) {
        this.agreementsTelemedicoThirds = agreementsTelemedicoThirds;
    }

    public Boolean getAgreementsPositioningRead() {
        return agreementsPositioningRead;
    }

    public void setAgreementsPositioningRead(Boolean agreementsPositioningRead) {
        this.agreementsPositioningRead = agreementsPositioningRead;
    }

    public Boolean getAgreementsPositioningAllowUse() {
        return agreementsPositioningAllowUse;
    }

    public void setAgreementsPositioningAllowUse(Boolean agreementsPositioningAllowUse) {
        this.agreementsPositioningAllowUse = agreementsPositioningAllowUse;
    }
}
