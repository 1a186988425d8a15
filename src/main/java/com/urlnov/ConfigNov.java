/*
 * Keeps three host names and the endpoint URLs built from them in one eagerly created instance.
 * The constructor runs buildUrls while the hosts are still empty, so the URLs start with no host
 * part. Callers must set the hosts and then call buildUrls again, because the setters do not
 * rebuild the URLs. Host 1 backs ad config, events and records. Host 2 backs pay logs, game
 * messages, start and session reports. Host 3 backs the IP lookup and the self-ad list.
 */
package com.urlnov;

/**
 * 平台服务器地址：SdkConfig.setHosts 设定三个主机，buildUrls 由它们拼出各个接口的 url
 */
public class ConfigNov {
    private static ConfigNov instance = new ConfigNov();

    private String URL_HOST_1 = "";
    private String URL_HOST_2 = "";
    private String URL_HOST_3 = "";

    private String URL_GET_IPMCC;
    private String URL_PAY_LOG;
    private String URL_SEND_GAME_MESSAGE;
    private String URL_AD_CONFIG;
    private String URL_AD_EVENT;
    private String URL_AD_RECORD;
    private String URL_START_REPORT;
    private String URL_SESSION_REPORT;
    private String URL_SELF_AD_LIST;

    private ConfigNov() {
        buildUrls();
    }

    public static ConfigNov getInstance() {
        return instance;
    }

    public void setURL_HOST_1(String host) {
        URL_HOST_1 = host;
    }

    public void setURL_HOST_2(String host) {
        URL_HOST_2 = host;
    }

    public void setURL_HOST_3(String host) {
        URL_HOST_3 = host;
    }

    /**
     * Only host 1 is checked, so hosts 2 and 3 may still be empty when this returns true.
     */
    public boolean hasHosts() {
        return !URL_HOST_1.isEmpty();
    }

    public void buildUrls() {
        URL_GET_IPMCC = "http://" + URL_HOST_3 + "/api/ip/mcc";
        URL_PAY_LOG = "http://" + URL_HOST_2 + "/api/pay/log";
        URL_SEND_GAME_MESSAGE = "http://" + URL_HOST_2 + "/api/game/message";
        URL_AD_CONFIG = "http://" + URL_HOST_1 + "/api/ad/config";
        URL_AD_EVENT = "http://" + URL_HOST_1 + "/api/ad/event";
        URL_AD_RECORD = "http://" + URL_HOST_1 + "/api/ad/record";
        URL_START_REPORT = "http://" + URL_HOST_2 + "/api/game/start";
        URL_SESSION_REPORT = "http://" + URL_HOST_2 + "/api/game/session";
        URL_SELF_AD_LIST = "http://" + URL_HOST_3 + "/api/self/list";
    }

    public String getURL_GET_IPMCC() {
        return URL_GET_IPMCC;
    }

    public String getURL_PAY_LOG() {
        return URL_PAY_LOG;
    }

    public String getURL_SEND_GAME_MESSAGE() {
        return URL_SEND_GAME_MESSAGE;
    }

    public String getURL_AD_CONFIG() {
        return URL_AD_CONFIG;
    }

    public String getURL_AD_EVENT() {
        return URL_AD_EVENT;
    }

    public String getURL_AD_RECORD() {
        return URL_AD_RECORD;
    }

    public String getURL_START_REPORT() {
        return URL_START_REPORT;
    }

    public String getURL_SESSION_REPORT() {
        return URL_SESSION_REPORT;
    }

    public String getURL_SELF_AD_LIST() {
        return URL_SELF_AD_LIST;
    }
}
