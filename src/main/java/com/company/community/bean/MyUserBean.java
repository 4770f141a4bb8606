/*
 * Holds a user profile: ids and names, avatar and background, sex, signature, community name and
 * code, four counters and a location. Every field is a string with a getter only, so nothing in
 * this class changes them.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

public class MyUserBean extends BaseData {
    private String userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String background;
    private String sex;
    private String signInfo;
    private String communityName;
    private String communityCode;
    /**
     * The follow, fan, star and favorite counts are strings, so an increment needs parsing and
     * formatting back.
     */
    private String followCount;
    private String fansCount;
    private String starCount;
    private String favoriteCount;
    /**
     * Latitude and longitude are strings too and must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getSex() {
        return sex;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getStarCount() {
        return starCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
