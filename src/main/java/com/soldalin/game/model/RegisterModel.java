package com.soldalin.game.model;

/**
 * The account the server registered, used for the login that follows.
 */
public class RegisterModel {
    public String account;
    public String password;
}
