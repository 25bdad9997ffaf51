/*
 * Only getters are offered, so nothing in this class sets code or obj; until they are filled
 * elsewhere, they hold 0 and null.
 */
package com.taltazo.giff.makee.loginAndVip.model;

import java.util.Map;

/**
 * The config server's answer: code 200 on success, obj the values stored under the key.
 */
public class AdConfigModel {

    private int code;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
