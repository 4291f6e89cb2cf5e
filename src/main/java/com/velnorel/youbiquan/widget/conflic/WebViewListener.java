/*
 * Image-loading callback that, once an image finishes loading, looks up the loader's disk-cached
 * file for that URI and puts it into a web page. The loaded bitmap itself is ignored. The file's
 * URI string is passed to informationDisplayImg with the element id given at construction.
 */
package com.velnorel.youbiquan.widget.conflic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class WebViewListener extends SimpleImageLoadingListener {

    private WebView mWebView;
    private String imgTagId;

    public WebViewListener(WebView webView, String imgId) {
        this.mWebView = webView;
        this.imgTagId = imgId;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        File imgFile = ImageLoader.getInstance().getDiskCache().get(imageUri);

        String imgPath = Uri.fromFile(imgFile).toString();

        informationDisplayImg(imgTagId, imgPath);

    }


    /**
     * Builds a javascript: URL running an anonymous function that sets the src of the element with
     * that id; nothing happens when no web view was given.
     */
    private void informationDisplayImg(String imgId, String imgPath) {
        if (mWebView != null) {
            String imgSrc = imgPath;
            StringBuffer buffer = new StringBuffer("javascript:");
            buffer.append("(function(){");
            buffer.append("var img = document.getElementById('").append(imgId).append("');");
            buffer.append("img.src='").append(imgSrc).append("'; })()");
            mWebView.loadUrl(buffer.toString());
        }
    }
}
