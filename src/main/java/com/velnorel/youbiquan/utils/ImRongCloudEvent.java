/*
 * Replaces the chat input extensions of the RongIM SDK, so private and group conversations both
 * offer an image picker and a camera provider.
 */
package com.velnorel.youbiquan.utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话输入扩展配置
 */

public class ImRongCloudEvent {

    /**
     * 为私聊和群聊设置图片、拍照输入扩展
     */
    public static void setOtherListener() {
        // Nothing happens when RongIM.getInstance() returns null. Otherwise one provider array,
        // built from the shared RongContext, goes to both conversation types.
        if (RongIM.getInstance() != null) {
            InputProvider.ExtendProvider[] provider = {
                    new ImageInputProvider(RongContext.getInstance()),
                    new CameraInputProvider(RongContext.getInstance()),
            };
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
        }
    }
}
