/*
 * Holds the result of a synchronous request: status code, message, raw body and response headers
 * as one string. It is Parcelable so it can travel in an Intent or Bundle.
 */
package com.dorsara.assistlib.network.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc  :同步请求的响应
 */
public class ZTSynResponse implements Parcelable {
    public int code;
    public String message;
    public String rawBody;
    public String resHeader;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in the Parcel constructor. A new field has
        // to be added at the same position in both.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.rawBody);
        dest.writeString(this.resHeader);
    }

    public ZTSynResponse() {
    }

    protected ZTSynResponse(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.rawBody = in.readString();
        this.resHeader = in.readString();
    }

    public static final Parcelable.Creator<ZTSynResponse> CREATOR = new Parcelable.Creator<ZTSynResponse>() {
        @Override
        public ZTSynResponse createFromParcel(Parcel source) {
            return new ZTSynResponse(source);
        }

        @Override
        public ZTSynResponse[] newArray(int size) {
            return new ZTSynResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }
}
