/*
 * Holds one patient record stored through Realm: identity and contact details, cardiovascular risk
 * values, free-text medications and a list of exams, keyed by a random UUID. A record is filled
 * from a JSON object by setPatientFromJSON, or from a User by populateWithUser, which also marks
 * it as the device owner's own record. isComplete decides whether the risk profile is filled, with
 * 0 or null standing for "not entered". getCardiacDiseases and getAge turn the stored disease
 * codes string and the birth timestamp into usable values.
 */
package com.obvarex.dheart.model.realm.models;

import android.graphics.Bitmap;

import com.obvarex.dheart.managers.Realm.RealmManager;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Patient extends RealmObject {

    /**
     * Primary key, filled by the constructor with a random UUID so every new instance is distinct
     * before it is saved.
     */
    @PrimaryKey
    private String uuid;
    @Required
    private String firstName;
    @Required
    private String lastName;
    /**
     * Birth date as seconds since the epoch (getAge multiplies by 1000); 0 is treated as "not
     * entered" by isComplete.
     */
    private long birthday;
    private int gender;
    private String address;
    private String postalCode;
    private String city;
    private String country;
    private String phone;
    private String profession;
    private String secondaryEmail;
    /**
     * Set to true only by populateWithUser or setSelfPatient; fullnameWithMe reads it to append "
     * (me)".
     */
    private boolean selfPatient;

    private int weight;
    private int height;
    private int smokingLevel;
    private int sportLevel;
    /**
     * Comma-separated integer codes such as "2,5", parsed by getCardiacDiseases; null or "" means
     * no diseases entered.
     */
    private String cardiacDiseasesString;
    private int bloodPressure;
    private int diabeteLevel;
    private int infractionsLevel;
    private int bloodLipids;

    private String medications;

    private RealmList<Exam> exams;

    private String uuidPatientForAnonymousData;

    private String uuidPatientCardiocalm;

    private String cardiocalmPatientUUID;

    public Patient() {
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Copies only the keys present in the JSON, so absent keys leave the current values unchanged;
     * uuid, selfPatient, exams and the linked-UUID fields are never touched. getInt, getLong and
     * getString throw JSONException when a present value cannot be converted, and fields set
     * before that point keep their new values. Returns this so the call can be chained.
     */
    public Patient setPatientFromJSON(JSONObject patientJSON) throws JSONException {

        if (patientJSON.has(RealmManager.PATIENT_FIRSTNAME)) {
            this.setFirstName(patientJSON.getString(RealmManager.PATIENT_FIRSTNAME));
        }
        if (patientJSON.has(RealmManager.PATIENT_LASTNAME)) {
            this.setLastName(patientJSON.getString(RealmManager.PATIENT_LASTNAME));
        }
        if (patientJSON.has(RealmManager.PATIENT_GENDER)) {
            this.setGender(patientJSON.getInt(RealmManager.PATIENT_GENDER));
        }
        if (patientJSON.has(RealmManager.PATIENT_BIRTHDAY)) {
            this.setBirthday(patientJSON.getLong(RealmManager.PATIENT_BIRTHDAY));
        }
        if (patientJSON.has(RealmManager.PATIENT_ADDRESS)) {
            this.setAddress(patientJSON.getString(RealmManager.PATIENT_ADDRESS));
        }
        if (patientJSON.has(RealmManager.PATIENT_CITY)) {
            this.setCity(patientJSON.getString(RealmManager.PATIENT_CITY));
        }
        if (patientJSON.has(RealmManager.PATIENT_POSTALCODE)) {
            this.setPostalCode(patientJSON.getString(RealmManager.PATIENT_POSTALCODE));
        }
        if (patientJSON.has(RealmManager.PATIENT_PHONE)) {
            this.setPhone(patientJSON.getString(RealmManager.PATIENT_PHONE));
        }
        if (patientJSON.has(RealmManager.PATIENT_COUNTRY)) {
            this.setCountry(patientJSON.getString(RealmManager.PATIENT_COUNTRY));
        }

        if (patientJSON.has(RealmManager.PATIENT_PROFESSION)) {
            this.setProfession(patientJSON.getString(RealmManager.PATIENT_PROFESSION));
        }
        if (patientJSON.has(RealmManager.PATIENT_SECONDARY_EMAIL)) {
            this.setSecondaryEmail(patientJSON.getString(RealmManager.PATIENT_SECONDARY_EMAIL));
        }

        if (patientJSON.has(RealmManager.PATIENT_HEIGHT)) {
            this.setHeight(patientJSON.getInt(RealmManager.PATIENT_HEIGHT));
        }
        if (patientJSON.has(RealmManager.PATIENT_WEIGHT)) {
            this.setWeight(patientJSON.getInt(RealmManager.PATIENT_WEIGHT));
        }
        if (patientJSON.has(RealmManager.PATIENT_SMOKING)) {
            this.setSmokingLevel(patientJSON.getInt(RealmManager.PATIENT_SMOKING));
        }
        if (patientJSON.has(RealmManager.PATIENT_SPORT)) {
            this.setSportLevel(patientJSON.getInt(RealmManager.PATIENT_SPORT));
        }
        if (patientJSON.has(RealmManager.PATIENT_PRESSURE)) {
            this.setBloodPressure(patientJSON.getInt(RealmManager.PATIENT_PRESSURE));
        }
        if (patientJSON.has(RealmManager.PATIENT_DIABETE)) {
            this.setDiabeteLevel(patientJSON.getInt(RealmManager.PATIENT_DIABETE));
        }
        if (patientJSON.has(RealmManager.PATIENT_BLOOD_LIPIDS)) {
            this.setBloodLipids(patientJSON.getInt(RealmManager.PATIENT_BLOOD_LIPIDS));
        }
        if (patientJSON.has(RealmManager.PATIENT_INFRACTIONS)) {
            this.setInfractionsLevel(patientJSON.getInt(RealmManager.PATIENT_INFRACTIONS));
        }
        if (patientJSON.has(RealmManager.PATIENT_CARDIAC_DISEASES)) {
            this.setCardiacDiseasesString(patientJSON.getString(RealmManager.PATIENT_CARDIAC_DISEASES));
        }
        if (patientJSON.has(RealmManager.PATIENT_MEDICATIONS)) {
            this.setMedications(patientJSON.getString(RealmManager.PATIENT_MEDICATIONS));
        }

        return this;
    }

    /**
     * Counts the profile as complete only when both names are non-null, the listed numeric fields
     * are non-zero and the disease string is non-empty. Gender, sport level, medications and
     * contact details are not checked, so a value of 0 can never count as a real answer for the
     * fields that are.
     */
    public boolean isComplete() {
        return (firstName != null && lastName != null
                && birthday != 0
                && smokingLevel != 0
                && diabeteLevel != 0
                && infractionsLevel != 0
                && height != 0
                && weight != 0
                && bloodPressure != 0
                && bloodLipids != 0
                && cardiacDiseasesString != null && !cardiacDiseasesString.equalsIgnoreCase(""));
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Joins first and last name with a space and appends " (me)" only when the caller asks for it
     * and this record is the owner's own; e.g. "Ana Ruiz (me)".
     */
    public String fullnameWithMe(boolean me) {
        String strMe = "";
        if (me && isSelfPatient()) {
            strMe = " (me)";
        }
        return firstName + " " + lastName + strMe;
    }

    /**
     * Populate the patient with information from an instance of user
     * @param user the user whose details are copied
     * @return the patient itself
     */
    public Patient populateWithUser(User user) {
        // Copies identity and contact fields only; health values, exams and uuid keep their
        // current values.
        this.setFirstName(user.getFirstName());
        this.setLastName(user.getLastName());
        this.setBirthday(user.getBirthday());
        this.setAddress(user.getAddress());
        this.setPostalCode(user.getPostalCode());
        this.setCity(user.getCity());
        this.setPhone(user.getPhone());
        this.setCountry(user.getCountry());
        this.setProfession(user.getProfession());
        this.setGender(user.getGender());
        this.setSecondaryEmail(user.getSecondaryEmail());
        // Marks the record as the owner's own, which fullnameWithMe relies on.
        this.setSelfPatient(true);

        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public int getSmokingLevel() {
        return smokingLevel;
    }

    public void setSmokingLevel(int smokingLevel) {
        this.smokingLevel = smokingLevel;
    }

    public int getSportLevel() {
        return sportLevel;
    }

    public void setSportLevel(int sportLevel) {
        this.sportLevel = sportLevel;
    }

    /**
     * Splits the stored string on commas and converts each piece with Integer.valueOf, e.g. "2,5"
     * gives [2, 5]. An entry with spaces or other non-digit text, such as "2, 5", makes
     * Integer.valueOf throw NumberFormatException.
     */
    public ArrayList<Integer> getCardiacDiseases() {
        ArrayList<String> splitedDiseases = new ArrayList<>();
        if(cardiacDiseasesString != null) {
            Collections.addAll(splitedDiseases, cardiacDiseasesString.split(","));
        }
        ArrayList<Integer> diseases = new ArrayList<>();
        // Splitting "" yields one empty element, so the size test alone would pass; the equals
        // check returns an empty list instead of failing on Integer.valueOf("").
        if(splitedDiseases.size() > 0 && !cardiacDiseasesString.equals("") ) {
            for (String stringDisease : splitedDiseases){
                diseases.add(Integer.valueOf(stringDisease));
            }
        }
        return diseases;
    }

    /**
     * Writes the same field as setCardiacDiseasesString.
     */
    public void setCardiacDisease(String cardiacDiseasesString) {
        this.cardiacDiseasesString = cardiacDiseasesString;
    }

    public int getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(int bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public int getDiabeteLevel() {
        return diabeteLevel;
    }

    public void setDiabeteLevel(int diabeteLevel) {
        this.diabeteLevel = diabeteLevel;
    }

    public RealmList<Exam> getExams() {
        return exams;
    }

    public void setExams(RealmList<Exam> exams) {
        this.exams = exams;
    }

    public String getMedications() {
        return medications;
    }

    public void setMedications(String medications) {
        this.medications = medications;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public boolean isSelfPatient() {
        return selfPatient;
    }

    public void setSelfPatient(boolean selfPatient) {
        this.selfPatient = selfPatient;
    }

    public String getUuidPatientForAnonymousData() {
        return uuidPatientForAnonymousData;
    }

    public void setUuidPatientForAnonymousData(String uuidPatientForAnonymousData) {
        this.uuidPatientForAnonymousData = uuidPatientForAnonymousData;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getInfractionsLevel() {
        return infractionsLevel;
    }

    public void setInfractionsLevel(int infractionsLevel) {
        this.infractionsLevel = infractionsLevel;
    }

    public int getBloodLipids() {
        return bloodLipids;
    }

    public void setBloodLipids(int bloodLipids) {
        this.bloodLipids = bloodLipids;
    }

    public String getCardiacDiseasesString() {
        return cardiacDiseasesString;
    }

    public void setCardiacDiseasesString(String cardiacDiseasesString) {
        this.cardiacDiseasesString = cardiacDiseasesString;
    }

    public String getUuidPatientCardiocalm() {
        return uuidPatientCardiocalm;
    }

    public void setUuidPatientCardiocalm(String uuidPatientCardiocalm) {
        this.uuidPatientCardiocalm = uuidPatientCardiocalm;
    }

    public String getCardiocalmPatientUUID() {
        return cardiocalmPatientUUID;
    }

    public void setCardiocalmPatientUUID(String cardiocalmPatientUUID) {
        this.cardiocalmPatientUUID = cardiocalmPatientUUID;
    }

    public Patient setProfilePicture(Bitmap bitmap) {
        return this;
    }

    public Patient updateWithPatient(Patient patient) {
        return this;
    }

    /**
     * Computes whole years between the stored birth date and now using the default time zone,
     * subtracting one when this year's birthday has not yet come. Example: born 15 June 1990, on
     * 10 June 2024 the year difference is 34, the months are equal, and 15 > 10 gives 33. A birth
     * date in the future returns 0, and a birthday of 0 is read as 1 January 1970.
     */
    public int getAge() {

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // birthday is stored in seconds
        c2.setTimeInMillis(birthday * 1000);

        // Guards against negative ages when the timestamp lies after the current moment.
        if (c2.after(c1)) {
            return 0;
        }

        int age = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int month2 = c2.get(Calendar.MONTH);
        if (month2 > month1) {
            age--;
        } else if (month1 == month2) {
            int day1 = c1.get(Calendar.DAY_OF_MONTH);
            int day2 = c2.get(Calendar.DAY_OF_MONTH);
            if (day2 > day1) {
                age--;
            }
        }
        return age;
    }

    public Bitmap getUserPicture() {
        return null;
    }
}
