/*
 * Generic response envelope holding a status code c, a string e and a payload v of type T. isOK is
 * true only for a non-null pack whose code equals 200, so an unset code of 0 counts as not OK.
 */
package cn.jalvonex.yunjusdk.entity;

import java.io.Serializable;

public class ResponsePack<T> implements Serializable  {
    public final static int OK = 200;
    private int c;
    private String e;
    private T v;

    public static boolean isOK(ResponsePack responsePack) {
        return responsePack != null && responsePack.getC() == OK;
    }

    public int getC() {
        return this.c;
    }

    public String getE() {
        return this.e;
    }

    public T getV() {
        return this.v;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setV(T v) {
        this.v = v;
    }

    public String toString() {
        return "ResponsePack{c=" + this.c + ", e='" + this.e + '\'' + ", v=" + this.v + '}';
    }
}
