/*
 * Immutable holder of authentication values: phone, name, birthday, captcha, code and referral
 * code, set once in the constructor and read through getters. It is Serializable, so it can be
 * stored or passed with Java serialization.
 */
package com.norneno.data.dto.auth;

import java.io.Serializable;

public class AuthDto implements Serializable {

    private final String phone;
    private final String name;
    private final String birthday;
    private final String captcha;
    private final String code;
    private final String referralCode;

    /**
     * Any argument may be null; nothing is checked or trimmed here.
     */
    public AuthDto(String phone, String name, String birthday, String captcha, String code, String referralCode) {
        this.phone = phone;
        this.name = name;
        this.birthday = birthday;
        this.captcha = captcha;
        this.code = code;
        this.referralCode = referralCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCode() {
        return code;
    }

    public String getReferralCode() {
        return referralCode;
    }
}
