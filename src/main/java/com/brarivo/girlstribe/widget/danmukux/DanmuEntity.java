/*
 * Holds the data for one scrolling comment: styled text, a type, two avatar and nickname pairs and
 * a level string. Values are stored as given, with no checks. Some fields have only setters, so
 * classes outside this package cannot read them back.
 */
package com.brarivo.girlstribe.widget.danmukux;

/**
 * One danmu item: its type picks the layout in the converter, content is the styled text shown.
 */
public class DanmuEntity {

    /**
     * Package access lets classes in this package, such as DanmuConverter, read the text directly,
     * since it has no getter.
     */
    CharSequence content;
    private int type;
    private String avatar;
    private String nickname;
    private String avatarother;
    private String nicknameother;
    private String tempLevel;

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarother() {
        return avatarother;
    }

    public void setAvatarother(String avatarother) {
        this.avatarother = avatarother;
    }

    public void setNicknameother(String nicknameother) {
        this.nicknameother = nicknameother;
    }

    public String getTempLevel() {
        return tempLevel;
    }

    public void setTempLevel(String tempLevel) {
        this.tempLevel = tempLevel;
    }
}
