package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The notice settings sent to android/set_notice: the first city's gid, the warning and info
 * switches, the morning and evening times (Beijing time, "HHmm", empty when off) and the push
 * token; modify is 1 for changed settings and 2 for a daily refresh. The save date tells when it
 * was last sent.
 */
public class SetNoticeBody implements Serializable {
    private int gid;
    private int warning;
    private int info;
    private int modify;
    /**
     * Both times start as "" and the setters turn null into "", so isNoticeEqual can call equals
     * on them without a null check.
     */
    private String morningTime = "";
    private String nightTime = "";
    private String token;
    private int saveyear;
    private int savemonth;
    private int saveday;

    /**
     * Leaves every number 0, both times "" and the token null.
     */
    public SetNoticeBody() {
    }

    /**
     * Reads a body back from the map that changeToMap made.
     */
    public SetNoticeBody(Map data) {
        // number() takes any Number, so a map whose values come back as Long or Double still
        // reads. For example, 3.0 gives 3. A missing key or a non-number, even the text "3", gives
        // 0. A null map throws a NullPointerException.
        gid = number(data.get("gid"));
        warning = number(data.get("warning"));
        info = number(data.get("info"));
        modify = number(data.get("modify"));
        // text() turns a missing time into "", which keeps the rule that the times are never null.
        morningTime = text(data.get("morningTime"));
        nightTime = text(data.get("nightTime"));
        // A missing token gives null; a token stored as anything but a String throws a
        // ClassCastException.
        token = (String) data.get("token");
        saveyear = number(data.get("saveyear"));
        savemonth = number(data.get("savemonth"));
        saveday = number(data.get("saveday"));
    }

    /**
     * Every field goes in under its own name, which is the shape the Map constructor reads back.
     */
    public HashMap changeToMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("warning", warning);
        map.put("info", info);
        map.put("modify", modify);
        map.put("morningTime", morningTime);
        map.put("nightTime", nightTime);
        map.put("token", token);
        map.put("saveyear", saveyear);
        map.put("savemonth", savemonth);
        map.put("saveday", saveday);
        return map;
    }

    /**
     * The same settings (city, switches, times and token) as the other body; false for null.
     */
    public boolean isNoticeEqual(SetNoticeBody other) {
        // modify and the save date are left out, so a daily refresh (modify 2) of unchanged
        // settings still counts as equal. The token comparison treats two nulls as equal.
        return other != null && gid == other.gid && warning == other.warning && info == other.info
                && morningTime.equals(other.morningTime) && nightTime.equals(other.nightTime)
                && (token == null ? other.token == null : token.equals(other.token));
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public int getModify() {
        return modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public String getMorningTime() {
        return morningTime;
    }

    public void setMorningTime(String morningTime) {
        this.morningTime = morningTime == null ? "" : morningTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public void setNightTime(String nightTime) {
        this.nightTime = nightTime == null ? "" : nightTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSaveyear() {
        return saveyear;
    }

    public void setSaveyear(int saveyear) {
        this.saveyear = saveyear;
    }

    public int getSavemonth() {
        return savemonth;
    }

    public void setSavemonth(int savemonth) {
        this.savemonth = savemonth;
    }

    public int getSaveday() {
        return saveday;
    }

    public void setSaveday(int saveday) {
        this.saveday = saveday;
    }
}
