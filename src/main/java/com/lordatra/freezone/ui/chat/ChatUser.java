/*
 * Holds one chat participant's initials, display name, user id and whether it is the local user.
 * Only the four-argument constructor sets the fields, and the empty one leaves them null and
 * false.
 */
package com.lordatra.freezone.ui.chat;

public final class ChatUser {
    private boolean own;
    private String initials;
    private String name;
    private String userId;

    public ChatUser() {
    }

    public ChatUser(String initials, String name, String userId, boolean own) {
        this.initials = initials;
        this.name = name;
        this.userId = userId;
        this.own = own;
    }


    public final boolean isOwn() {
        return this.own;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getInitials() {
        return this.initials;
    }

    public final String getName() {
        return this.name;
    }
}
