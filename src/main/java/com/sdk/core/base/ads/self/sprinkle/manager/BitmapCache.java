package com.sdk.core.base.ads.self.sprinkle.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.sdk.core.base.ads.self.sprinkle.listener.AdListener2;
import com.sdk.core.base.ads.self.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.util.ImageLoader;

import java.util.ArrayList;

/**
 * Bitmap缓存器，只有调用一个请求之后才会去请求下一个Bitmap
 */
public class BitmapCache {
    private static BitmapCache instance = null;
    public static LruCache<String, Bitmap> cache = null;

    private ArrayList<AdItem> fullScreenAds = null;
    private ArrayList<AdItem> bannerAds = null;
    private AdListener2 listener = null;
    private Handler handler = null;

    private BitmapCache() {
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
        int cacheSize = (int) maxMemory / 8;
        // Capacity is in KB: one eighth of the VM's maximum heap. For example, a 256 MB heap gives
        // 262144 KB, so the capacity is 32768 KB.
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the capacity. A bitmap under 1 KB counts as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Loads at most one new bitmap per call. It takes the first uninstalled, status-0 ad with no
     * cached bitmap. A failed load moves on to the next ad. The loop relies on a list having been
     * stored by queueFullScreen.
     */
    private void preloadFullScreenBitmap() {
        boolean isAllShowed = true;
        for (AdItem ad : fullScreenAds) {
            if (ad.getStatus() == 0) {
                isAllShowed = false;
                break;
            }
        }
        if (isAllShowed) {
            AdManager.getInstance().updateFullScreenStatus(com.sdk.ads.AdManager.getActivity());
        }
        for (AdItem ad : fullScreenAds) {
            if (!AdManager.isAppInstalled(com.sdk.ads.AdManager.getActivity(), ad.getPackage())) {
                if (ad.getStatus() == 0) {
                    Bitmap bitmap = cache.get(ad.getKey());
                    if (bitmap == null) {
                        bitmap = ImageLoader.loadBitmap(ad.getKey());
                        if (bitmap != null) {
                            putBitmap(ad.getKey(), bitmap);
                            if (listener != null) {
                                listener.onLoaded("full");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same one-bitmap-per-call rule as the full-screen preload, using the banner list.
     */
    public void preloadBannerBitmap() {
        boolean isAllShowed = true;
        for (AdItem ad : bannerAds) {
            if (ad.getStatus() == 0) {
                isAllShowed = false;
                break;
            }
        }
        if (isAllShowed) {
            AdManager.getInstance().updateBannerStatus(com.sdk.ads.AdManager.getActivity());
        }
        for (AdItem ad : bannerAds) {
            if (!AdManager.isAppInstalled(com.sdk.ads.AdManager.getActivity(), ad.getPackage())) {
                if (ad.getStatus() == 0) {
                    Bitmap bitmap = cache.get(ad.getKey());
                    if (bitmap == null) {
                        bitmap = ImageLoader.loadBitmap(ad.getKey());
                        if (bitmap != null) {
                            putBitmap(ad.getKey(), bitmap);
                            if (listener != null) {
                                listener.onLoaded("banner");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept, and later ones are ignored.
        if (getBitmap(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public void removeBitmap(String key) {
        cache.remove(key);
    }

    private Handler getHandler() {
        if (handler == null) {
            // Messages are handled on the main looper, but each starts a new thread, so loading
            // stays off the main thread.
            handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 1: // 全屏
                        new Thread() {
                            @Override
                            public void run() {
                                preloadFullScreenBitmap();
                            }
                        }.start();
                        break;
                    case 2: // banner
                        new Thread() {
                            @Override
                            public void run() {
                                preloadBannerBitmap();
                            }
                        }.start();
                        break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * The list and listener are stored only while still null. Later calls, including the null
     * calls from AdManager, only queue another load.
     */
    public synchronized void queueFullScreen(ArrayList<AdItem> ads, AdListener2 listener) {
        if (fullScreenAds == null) {
            fullScreenAds = ads;
        }

        if (this.listener == null) {
            this.listener = listener;
        }

        getHandler().sendEmptyMessage(1);
    }

    public synchronized void queueBanner(ArrayList<AdItem> ads, AdListener2 listener) {
        if (bannerAds == null) {
            bannerAds = ads;
        }

        if (this.listener == null) {
            this.listener = listener;
        }

        getHandler().sendEmptyMessage(2);
    }
}
