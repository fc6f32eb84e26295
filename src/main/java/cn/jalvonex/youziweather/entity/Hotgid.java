/*
 * Holds the answer code c; isOK is true only when c is 200.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/hotgid.
 */
public class Hotgid implements Serializable {
    private int c;

    public boolean isOK() {
        return c == 200;
    }
}
