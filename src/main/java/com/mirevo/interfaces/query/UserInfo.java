package com.mirevo.interfaces.query;

/**
 * A user of the record security, with contact data and the filters that apply to the user.
 */
public interface UserInfo {
    void setEmail(String email);

    void setTitle(String title);

    void addSecuFilterInfo(SecurityFilterInfo filter);
}
