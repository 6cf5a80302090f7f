/*
 * Carries the denied- and rational-dialog texts and the permission list from Permission to
 * PermissionActivity inside an Intent extra. Permission.Builder fills it through the setters.
 * Parcel writing and reading move the six fields across in one fixed order.
 */
package com.dorsara.assistlib.permissionservice;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionOptions implements Parcelable {

    /**
     * Shown by the rational dialog, with mRationalBtn as its only button.
     */
    private String mRationalMessage;
    /**
     * Message of the denied dialog; mDeniedCloseBtn and mDeniedSettingBtn label its close and
     * settings buttons.
     */
    private String mDeniedMessage;
    private String mDeniedCloseBtn;
    private String mDeniedSettingBtn;
    private String mRationalBtn;
    /**
     * Permission reads these to decide which are missing from the manifest or still denied.
     */
    private String[] mPermissions;//这是用来存放权限列表的字段

    public String getRationalMessage() {
        return mRationalMessage;
    }

    public void setRationalMessage(String mRationalMessage) {
        this.mRationalMessage = mRationalMessage;
    }

    public String getDeniedMessage() {
        return mDeniedMessage;
    }

    public void setDeniedMessage(String mDeniedMessage) {
        this.mDeniedMessage = mDeniedMessage;
    }

    public String getDeniedCloseBtn() {
        return mDeniedCloseBtn;
    }

    public void setDeniedCloseBtn(String mDeniedCloseBtn) {
        this.mDeniedCloseBtn = mDeniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return mDeniedSettingBtn;
    }

    public void setDeniedSettingBtn(String mDeniedSettingBtn) {
        this.mDeniedSettingBtn = mDeniedSettingBtn;
    }

    public String getRationalBtn() {
        return mRationalBtn;
    }

    public void setRationalBtn(String mRationalBtn) {
        this.mRationalBtn = mRationalBtn;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    /**
     * Stores the array reference as given, without copying.
     */
    public void setPermissions(String[] mPermissions) {
        this.mPermissions = mPermissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay identical to the reads in the Parcel constructor: rational message,
        // denied message, close button, settings button, rational button, permissions. Swapping
        // two writes would swap the texts on the receiving side without any error.
        dest.writeString(this.mRationalMessage);
        dest.writeString(this.mDeniedMessage);
        dest.writeString(this.mDeniedCloseBtn);
        dest.writeString(this.mDeniedSettingBtn);
        dest.writeString(this.mRationalBtn);
        // A null array is written as a null marker and comes back as null from createStringArray.
        dest.writeStringArray(this.mPermissions);
    }

    public PermissionOptions() {
    }

    /**
     * Used by CREATOR when PermissionActivity reads the extra.
     */
    protected PermissionOptions(Parcel in) {
        this.mRationalMessage = in.readString();
        this.mDeniedMessage = in.readString();
        this.mDeniedCloseBtn = in.readString();
        this.mDeniedSettingBtn = in.readString();
        this.mRationalBtn = in.readString();
        this.mPermissions = in.createStringArray();
    }

    /**
     * Required by Parcelable; getParcelableExtra uses it to rebuild the object.
     */
    public static final Creator<PermissionOptions> CREATOR = new Creator<PermissionOptions>() {
        @Override
        public PermissionOptions createFromParcel(Parcel source) {
            return new PermissionOptions(source);
        }

        @Override
        public PermissionOptions[] newArray(int size) {
            return new PermissionOptions[size];
        }
    };
}
