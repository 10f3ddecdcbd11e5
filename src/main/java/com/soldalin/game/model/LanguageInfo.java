package com.soldalin.game.model;

import java.util.Locale;

/**
 * The device's current language, e.g. "zh" and "CN".
 */
public class LanguageInfo {
    public String language = Locale.getDefault().getLanguage();
    public String country = Locale.getDefault().getCountry();
}
