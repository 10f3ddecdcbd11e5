package com.soldalin.game.model;

import com.google.gson.Gson;

/**
 * Result of a reward video sent to Unity, e.g. {"status":"1","result":"success"}.
 */
public class ADVideoResult {
    public String status;
    public String result;

    public static String Create(String status, String result) {
        ADVideoResult videoResult = new ADVideoResult();
        videoResult.status = status;
        videoResult.result = result;
        return new Gson().toJson(videoResult);
    }
}
