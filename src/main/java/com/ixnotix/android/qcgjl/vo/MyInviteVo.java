/*
 * Holds one row of the user's invite list as two strings as received; time is not parsed here.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 我邀请的用户: the invited user's nickname and when the invitation was taken up.
 */
public class MyInviteVo {
    private String nickname;
    private String time;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
