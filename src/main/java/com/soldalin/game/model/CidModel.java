package com.soldalin.game.model;

/**
 * The cid Unity hands over through refreshCidInfo.
 */
public class CidModel {
    public String cid;
}
