/*
 * Describes an item in a points shop and implements Parcelable so it can be passed between Android
 * components in a Parcel. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them: three strings, two ints, then the detail string. Changing the order
 * in one method without the other shifts every later value.
 */
package com.cyberia.yandu.yanduclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreShopBean implements Parcelable {
    private String scoreShopImgUrl;
    private String scoreShopName;
    private String scoreShopTime;
    /**
     * This field and the next are ints, unlike the string fields, so they are written with
     * writeInt and read back with readInt.
     */
    private int scoreShopKeshi;
    private int scoreShopJiFen;
    private String scoreShopDetail;

    /**
     * Android calls this factory to rebuild instances from a Parcel and to allocate typed arrays
     * of them.
     */
    public static final Creator<ScoreShopBean> CREATOR = new Creator<ScoreShopBean>() {
        @Override
        public ScoreShopBean createFromParcel(Parcel in) {
            return new ScoreShopBean(in);
        }

        @Override
        public ScoreShopBean[] newArray(int size) {
            return new ScoreShopBean[size];
        }
    };

    /**
     * No-argument constructor for building an item by hand. The two int fields start at 0.
     */
    public ScoreShopBean() {
    }

    protected ScoreShopBean(Parcel in) {
        this.scoreShopImgUrl = in.readString();
        this.scoreShopName = in.readString();
        this.scoreShopTime = in.readString();
        this.scoreShopKeshi = in.readInt();
        this.scoreShopJiFen = in.readInt();
        this.scoreShopDetail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scoreShopImgUrl);
        dest.writeString(this.scoreShopName);
        dest.writeString(this.scoreShopTime);
        dest.writeInt(this.scoreShopKeshi);
        dest.writeInt(this.scoreShopJiFen);
        dest.writeString(this.scoreShopDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScoreShopImgUrl() {
        return scoreShopImgUrl;
    }

    public void setScoreShopImgUrl(String scoreShopImgUrl) {
        this.scoreShopImgUrl = scoreShopImgUrl;
    }

    public String getScoreShopName() {
        return scoreShopName;
    }

    public void setScoreShopName(String scoreShopName) {
        this.scoreShopName = scoreShopName;
    }

    public String getScoreShopTime() {
        return scoreShopTime;
    }

    public void setScoreShopTime(String scoreShopTime) {
        this.scoreShopTime = scoreShopTime;
    }

    public int getScoreShopKeshi() {
        return scoreShopKeshi;
    }

    public void setScoreShopKeshi(int scoreShopKeshi) {
        this.scoreShopKeshi = scoreShopKeshi;
    }

    public int getScoreShopJiFen() {
        return scoreShopJiFen;
    }

    public void setScoreShopJiFen(int scoreShopJiFen) {
        this.scoreShopJiFen = scoreShopJiFen;
    }

    public String getScoreShopDetail() {
        return scoreShopDetail;
    }

    public void setScoreShopDetail(String scoreShopDetail) {
        this.scoreShopDetail = scoreShopDetail;
    }
}
