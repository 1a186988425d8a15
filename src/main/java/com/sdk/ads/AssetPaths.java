/*
 * Builds asset names for overlay images and the ad config from AdManager.appId and channelId, e.g.
 * "assets/228_01_self_close.png". The values are computed once, when ImagePaths is first loaded,
 * so changing those ids afterwards leaves these names unchanged.
 */
package com.sdk.ads;

public class AssetPaths {
	public static class ImagePaths {
        public static final String closeButtonPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_self_close.png";
        public static final String translatePath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_self_translate.png";
        
        public static final String fbSharePath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_fb_share.png";
        public static final String fbShareVerticalPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_fb_share_shu.png";
        public static final String fbCrossPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_fb_cha.png";
        public static final String fbCrossVerticalPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_fb_shu_cha.png";

        public static final String starRelaxPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_evaluation_order_star_relax.png";
        public static final String starPressPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_evaluation_order_star_press.png";
        public static final String evaluationCrossPath = "assets/" + AdManager.appId + "_" + AdManager.channelId + "_evaluation_cha.png";
        
        /**
         * Unlike the image paths, this name has no assets/ prefix and no file extension.
         */
        public static final String adConfigPath = AdManager.appId + "_" + AdManager.channelId + "_ad_config";
    }
}
