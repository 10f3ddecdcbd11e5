// Stand-in for the MSA OAID SDK: the ids of a supporting device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
