/*
 * Declares the single callback that receives a successful ad reward.
 */
package com.selmero;

public interface HtmlCallback {
		void onSuccess();
    }
