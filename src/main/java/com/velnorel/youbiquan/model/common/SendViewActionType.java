/*
 * Declaration order fixes ordinal(): PHOTO 0, AT 1, TOPIC 2, EMOJI 3.
 */
package com.velnorel.youbiquan.model.common;

/**
 * Actions of SendView's buttons: add photos, mention a user, add a topic, open the emoji panel.
 */
public enum SendViewActionType {
	PHOTO, AT, TOPIC, EMOJI
}
