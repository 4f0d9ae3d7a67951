/*
 * Stores one telecardiology result as a Realm record keyed by its token, with a URL, an integer
 * colour value and a flag for whether it has been opened; the class only holds state through plain
 * getters and setters.
 */
package com.obvarex.dheart.model.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TelecardiologyResult extends RealmObject {

    /**
     * The token is the Realm primary key, so each stored result must carry a distinct,
     * non-duplicate token.
     */
    @PrimaryKey
    private String telecardiologyToken;
    private String telecardiologyURL;
    private int telecardiologyColor;
    /**
     * Starts false on a new instance until set explicitly.
     */
    private boolean alreadyOpened;

    public TelecardiologyResult() {
    }

    public String getTelecardiologyToken() {
        return telecardiologyToken;
    }

    public void setTelecardiologyToken(String telecardiologyToken) {
        this.telecardiologyToken = telecardiologyToken;
    }

    public String getTelecardiologyURL() {
        return telecardiologyURL;
    }

    public void setTelecardiologyURL(String telecardiologyURL) {
        this.telecardiologyURL = telecardiologyURL;
    }

    public int getTelecardiologyColor() {
        return telecardiologyColor;
    }

    public void setTelecardiologyColor(int telecardiologyColor) {
        this.telecardiologyColor = telecardiologyColor;
    }

    public boolean isAlreadyOpened() {
        return alreadyOpened;
    }

    public void setAlreadyOpened(boolean alreadyOpened) {
        this.alreadyOpened = alreadyOpened;
    }
}
