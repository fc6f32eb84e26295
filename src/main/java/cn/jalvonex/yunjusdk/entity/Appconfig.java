/*
 * Serializable holder for a list of domains and a single domain, built by parse from a JSON
 * response. parse requires the text to contain "v", reads the v object and fills the two fields
 * through e.b and e.a; the status field c is not read here.
 */
package cn.jalvonex.yunjusdk.entity;

import android.text.TextUtils;

import cn.jalvonex.yunjusdk.helper.e;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Appconfig implements Serializable{
    private List<String> domains;
    private String domain;
    public Appconfig() {
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean hasDomains(){
        // False for both null and empty lists, so one call covers both cases before getDomains is
        // used.
        return domains != null && !domains.isEmpty();
    }
    public static Appconfig parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            if (json.contains("v")) {
                try {
                    // optJSONObject gives null when v is absent or not an object, and that null is
                    // passed on to e.b and e.a.
                    JSONObject value = new JSONObject(json).optJSONObject("v");
                    Appconfig appconfig = new Appconfig();
                    appconfig.setDomains(e.b("domains", value));
                    appconfig.setDomain(e.a("domain", value));
                    return appconfig;
                } catch (Exception e) {
                }
            }
        }
        // Empty input, text without "v", or any exception while parsing all end here with null.
        return null;
    }

    @Override
    public String toString() {
        return "Appconfig{" +
                "domains=" + domains +
                ", domain='" + domain + '\'' +
                '}';
    }
}
