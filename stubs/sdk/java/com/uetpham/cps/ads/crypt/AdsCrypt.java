// Stand-in for the ad id decoder: hands its argument back unchanged; it decodes nothing.
package com.uetpham.cps.ads.crypt;

public final class AdsCrypt {
    public static String IdDecrypt(String id) {
        return id;
    }
}
