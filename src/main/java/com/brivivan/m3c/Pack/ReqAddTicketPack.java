/*
 * Builds the form parameters for a support-ticket request. The constructor stores the caller's
 * contact, message and device details, and getData lists them with the static mUUID and fixed
 * country and topicId values.
 */
package com.brivivan.m3c.Pack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAddTicketPack extends NetBasePack {
    /**
     * This declaration hides the inherited mAccess_token, so the base field stays at its empty
     * default. This one holds the caller-supplied token, which is sent without hashing.
     */
    public String mAccess_token;
    public String mName;
    public String mEmail;
    public String mPhone;
    public String mCountry;
    public String mIsp;
    public String mPhone_ext;
    public String mLight_status;
    public String mRouter_type;
    public String mTopicId;
    public String mSubject;
    public String mMessage;
    public String mAttachments;
    public String mCamera_mac_address;
    public String mMobile_version;
    public String mApp_version;
    /**
     * The constructor never sets this, so unless a caller assigns it, getData sends app_error_code
     * with a null value.
     */
    public String mApp_error_code;

    public ReqAddTicketPack(String access_token, String name, String email, String subject, String message, String camera_mac_address, String mobile_version, String app_version) {
        this.mAccess_token = access_token;
        this.mName = name;
        this.mEmail = email;
        this.mSubject = subject;
        this.mMessage = message;
        this.mCamera_mac_address = camera_mac_address;
        this.mMobile_version = mobile_version;
        this.mApp_version = app_version;
    }

    /**
     * Returns the parameters in a fixed order. mUUID is read at call time, so it must be assigned
     * before this runs. Any exception is printed, and the list built up to that point is returned.
     */
    public List<NameValuePair> getData() {
        List<NameValuePair> params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("uuid", mUUID));
            params.add(new BasicNameValuePair("access_token", this.mAccess_token));
            params.add(new BasicNameValuePair("country", "U.S.A"));
            params.add(new BasicNameValuePair("name", this.mName));
            params.add(new BasicNameValuePair("email", this.mEmail));
            params.add(new BasicNameValuePair("topicId", "6"));
            params.add(new BasicNameValuePair("subject", this.mSubject));
            params.add(new BasicNameValuePair("message", this.mMessage));
            params.add(new BasicNameValuePair("camera_mac_address", this.mCamera_mac_address));
            params.add(new BasicNameValuePair("mobile_version", this.mMobile_version));
            params.add(new BasicNameValuePair("app_version", this.mApp_version));
            params.add(new BasicNameValuePair("app_error_code", this.mApp_error_code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
