/*
 * Holds six string key constants, each value being its constant's name in lower case, with no
 * behaviour of its own.
 */
package com.melrorel.lib;

public class Preferences {
    public static final String CURRENT_ORDER = "current_order";
    public static final String CURRENT_USER = "current_user";
    public static final String FIRST_SELECTION_TOOLTIP_SEEN = "first_selection_tooltip_seen";
    public static final String LONG_PRESS_TOOLTIP_SEEN = "long_press_tooltip_seen";
    public static final String AUTH_ACCESS_TOKEN = "auth_access_token";
    public static final String LAST_ORDER_FORM_INFO = "last_order_form_info";
}
