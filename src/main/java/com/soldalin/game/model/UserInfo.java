package com.soldalin.game.model;

/**
 * The signed-in user as Unity sends it; token goes with every request.
 */
public class UserInfo {
    public String token;
}
