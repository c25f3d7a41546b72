package com.wj.yyrs.data;

import com.android.base.helper.Pref;

/**
 * The signed-in user, kept in Pref like AppConfigRemb: the accessKey from registration, and the
 * token and profile from sign-in.
 */
public class UserRemb implements Pref.Rememberable {

    public static UserRemb load() {
        UserRemb user = Pref.get(UserRemb.class);
        return user == null ? new UserRemb() : user;
    }

    public Pref.Rememberable save() {
        return Pref.remember(this);
    }

    private String accessKey = "";
    private String userId = "";
    private String token = "";
    private String channel = "";
    private String nickname = "";
    private String avatar = "";
    private String wxCode = "";
    private boolean restricted;

    public String getAccessKey() {
        return accessKey;
    }

    public UserRemb setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UserRemb setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public UserRemb setToken(String token) {
        this.token = token;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public UserRemb setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public UserRemb setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWxCode() {
        return wxCode;
    }

    /** In a restricted area (the server's judgement of the user's location). */
    public boolean isRestricted() {
        return restricted;
    }

    @Override
    public String key() {
        return getClass().getName();
    }
}
