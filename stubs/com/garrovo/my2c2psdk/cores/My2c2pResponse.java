package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the 2C2P SDK's response, which the payment screen hands back under the
 * "Response" extra. Code "00" means paid; the stand-in payment screen never gives it.
 */
public class My2c2pResponse implements Parcelable {

    private final String respCode;
    private final String storeCardUniqueID;

    public My2c2pResponse(String respCode) {
        this.respCode = respCode;
        this.storeCardUniqueID = "";
    }

    protected My2c2pResponse(Parcel in) {
        respCode = in.readString();
        storeCardUniqueID = in.readString();
    }

    public String getRespCode() {
        return respCode;
    }

    public String getStoreCardUniqueID() {
        return storeCardUniqueID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(respCode);
        dest.writeString(storeCardUniqueID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<My2c2pResponse> CREATOR = new Creator<My2c2pResponse>() {
        @Override
        public My2c2pResponse createFromParcel(Parcel in) {
            return new My2c2pResponse(in);
        }

        @Override
        public My2c2pResponse[] newArray(int size) {
            return new My2c2pResponse[size];
        }
    };
}
