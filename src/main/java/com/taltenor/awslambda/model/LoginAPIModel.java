/*
 * Holds an email plus the device id, type and info strings; the constructor stores all four as
 * given, in parameter order.
 */
package com.taltenor.awslambda.model;

public class LoginAPIModel {

    private String email;
    private String device_id;
    private String device_type;
    private String device_info;

    public LoginAPIModel(String email, String device_id, String device_type, String device_info) {
        this.email = email;
        this.device_id = device_id;
        this.device_type = device_type;
        this.device_info = device_info;
    }
}
