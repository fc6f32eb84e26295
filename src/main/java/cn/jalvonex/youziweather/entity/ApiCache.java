/*
 * Holds one cached API response: the request URLs, the response text, its creation time and
 * lifetime, plus an expiry flag and gid and tag labels. The short constructors stamp createTime
 * with the current time and take a lifetime, or Const.EXPIRE by default. The full constructor
 * restores every field as given, including the id and the stored flag.
 */
package cn.jalvonex.youziweather.entity;

import cn.jalvonex.youziweather.app.Const;

public class ApiCache {

    /**
     * Null until the row is stored; the boxed Long allows that empty state.
     */
    private Long _id;
    private String fullURL;
    private String url;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() in the short
     * constructors.
     */
    private long createTime;
    private long expire;
    private String content;
    /**
     * Only set through the full constructor or setIsExpire; no code here derives it from
     * createTime and expire.
     */
    private boolean isExpire;
    private String gid;
    private String tag;

    public ApiCache() {
    }

    public ApiCache(String fullURL, String url, String jsonContent) {
        // The default lifetime is two hours.
        this(fullURL, url, Const.EXPIRE, jsonContent);
    }

    /**
     * Leaves _id, gid, tag and isExpire at their defaults, so a new entry starts unflagged and
     * unlabelled.
     */
    public ApiCache(String fullURL, String url, long expire, String jsonContent) {
        this.fullURL = fullURL;
        this.expire = expire;
        content = jsonContent;
        createTime = System.currentTimeMillis();
        this.url = url;
    }

    /**
     * Copies every stored column back without touching createTime, so a restored entry keeps its
     * original age.
     */
    public ApiCache(Long _id, String fullURL, String url, long createTime, long expire, String content, boolean isExpire, String gid, String tag) {
        this._id = _id;
        this.fullURL = fullURL;
        this.url = url;
        this.createTime = createTime;
        this.expire = expire;
        this.content = content;
        this.isExpire = isExpire;
        this.gid = gid;
        this.tag = tag;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getFullURL() {
        return fullURL;
    }

    public void setFullURL(String fullURL) {
        this.fullURL = fullURL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Includes the full content, so the output grows with the cached response.
        return "ApiCache{" +
                "_id=" + _id +
                ", fullURL='" + fullURL + '\'' +
                ", url='" + url + '\'' +
                ", createTime=" + createTime +
                ", expire=" + expire +
                ", content='" + content + '\'' +
                ", isExpire=" + isExpire +
                ", gid='" + gid + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * Named getIsExpire rather than isExpire, matching the field and setter names.
     */
    public boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }
}
