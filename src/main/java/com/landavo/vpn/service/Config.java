/*
 * Parcelable set of connection settings: flags, name, host, password, path, network mode and two
 * ports. writeToParcel and readFromParcel must list the fields in the same order, because a Parcel
 * is read back strictly in sequence. Swapping path and network in only one of them would silently
 * exchange their values.
 */
package com.landavo.vpn.service;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {
    public boolean enabled = true;
    public boolean tlsEnabled=false;
    public boolean mux=false;
    public String name = "Untitled";
    public String host = "";
    public String password = "";
    public String network="all";
    public String path="";
    /**
     * Defaults that apply to objects whose fields were never read from a parcel.
     */
    public int localPort=1073;
    public int socksPort=1080;


    /**
     * The only constructor, so instances come only from CREATOR.
     */
    private Config(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };


    /**
     * Booleans travel as ints, and anything other than 1 reads back as false. For example, a
     * written 1 gives true, while 0 or any other number gives false.
     */
    public void readFromParcel(Parcel source) {
        this.enabled = source.readInt()==1;
        this.tlsEnabled=source.readInt()==1;
        this.mux=source.readInt()==1;
        this.name = source.readString();
        this.host = source.readString();
        this.password = source.readString();
        this.path=source.readString();
        this.network=source.readString();
        this.localPort=source.readInt();
        this.socksPort=source.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enabled?1:0);
        dest.writeInt(this.tlsEnabled?1:0);
        dest.writeInt(this.mux?1:0);
        dest.writeString(this.name);
        dest.writeString(this.host);
        dest.writeString(this.password);
        dest.writeString(this.path);
        dest.writeString(this.network);
        dest.writeInt(this.localPort);
        dest.writeInt(this.socksPort);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
