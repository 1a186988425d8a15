/*
 * Lists the ad network channels, each with a lowercase name that config entries and delay names
 * are matched against, and maps each constant to the singleton AdController that serves it.
 * ParseType turns config text into a constant, and Manager resolves a constant to its controller.
 */
package com.online.sdk.core.ads.channel;

import com.online.sdk.core.ads.channel.adcolony.AdColonyChannel;
import com.sdk.ads.core.mediation.channel.admob.AdmobProvider;
import com.sdk.ads.lib.core.channel.adapter.AppLovinAdapter;
import com.branefen.core.common.ads.channel.facebook.FacebookAds;
import com.c.a.a.a.a.mintegral.MintegralAdapter;
import com.c.a.a.a.a.sprinkle.SprinkleAdapter;
import com.online.sdk.core.ads.channel.unity.UnityChannel;
import com.online.sdk.core.ads.channel.vungle.VungleChannel;

import java.util.Locale;

/**
 * Online渠道的所有渠道类型
 */
public enum ChannelType {
    /**
     * Sentinel meaning no channel; ParseType falls back to it and ChannelController's queue
     * lookups return it when a queue is empty.
     */
    Null(""),
    vungle("vungle"),
    unity("unity"),
    sprinkle("sprinkle"),
    facebook("facebook"),
    admob("admob"),
    applovin("applovin"),
    mintegral("mintegral"),
    adcolony("adcolony"),
    mopub("mopub");

    private String _name = "";

    private ChannelType(String name) {
        this._name = name;
    }

    /**
     * Lowercases with the default locale before valueOf, so "Vungle" gives vungle; a null or
     * unknown name throws inside the try, is printed, and yields Null.
     */
    public static ChannelType ParseType(String name) {
        ChannelType result = Null;
        try {
            result = ChannelType.valueOf(name.toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the constructor name, which here equals the constant name, e.g. facebook gives
     * "facebook".
     */
    public String GetName() {
        return _name;
    }

    /**
     * 根据type拿到对应的渠道,目前已经对接了facebook、admob、vungle、unity、sprinkle、applovin、mintegral、adcolony
     */
    public AdController Manager() {
        // Null and mopub have no case of their own and fall to DefaultChannel.
        AdController result;
        switch (this) {
            case facebook:
                result = FacebookAds.getInstance();
                break;
            case admob:
                result = AdmobProvider.getInstance();
                break;
            case vungle:
                result = VungleChannel.getInstance();
                break;
            case unity:
                result = UnityChannel.getInstance();
                break;
            case sprinkle:
                result = SprinkleAdapter.getInstance();
                break;
            case applovin:
                result = AppLovinAdapter.getInstance();
                break;
            case mintegral:
                result = MintegralAdapter.getInstance();
                break;
            case adcolony:
                result = AdColonyChannel.getInstance();
                break;
            default:
                result = DefaultChannel.getInstance();
                break;
        }
        return result;
    }

    public void OnlineChannelTypeShow(){
        int result = 0;
        for(int i = 0 ; i < 99 + 88 + 16; i++){
            result += i;
        }
        System.out.println(result);
    }


    public void OnlineChannelTypeTest(){
    }
}
