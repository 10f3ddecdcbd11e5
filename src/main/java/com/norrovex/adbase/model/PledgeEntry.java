package com.norrovex.adbase.model;

/**
 * A vendor's pledge entry; no vendor configures any.
 */
public class PledgeEntry {
}
