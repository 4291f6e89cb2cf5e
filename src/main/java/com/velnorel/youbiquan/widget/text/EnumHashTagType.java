/*
 * Defines the three tag kinds as enum constants, each supplying the delimiter written before a
 * tag, the delimiter written after it, and the color to draw it in. The editor matches a typed
 * character against getStartString to choose a picker, and builds inserted tag text as start
 * string, name and end string.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;

import cc.drabeto.yijiaosuo.R;

/**
 *标签分类
 */
public enum EnumHashTagType {

    /**
     * AT closes with a space, so an inserted mention ends in a space; TOPIC and STOCK repeat their
     * opening sign as the closing one.
     */
    AT {
        @Override
        public String getStartString() {
            return "@";
        }

        @Override
        public String getEndString() {
            return " ";
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(R.color.selector_link_color);
        }
    },
    TOPIC {
        @Override
        public String getStartString() {
            return "#";
        }

        @Override
        public String getEndString() {
            return "#";
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(R.color.selector_link_color);
        }
    },
    STOCK {
        @Override
        public String getStartString() {
            return "$";
        }

        @Override
        public String getEndString() {
            return "$";
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(R.color.selector_link_color);
        }
    };

    /**
     * The editor's watcher compares a single typed character with this value for every listed
     * type, so if two constants shared a start string, the actions for both would fire.
     */
    public abstract String getStartString();

    public abstract String getEndString();

    public abstract int getColor(Context context);
}
