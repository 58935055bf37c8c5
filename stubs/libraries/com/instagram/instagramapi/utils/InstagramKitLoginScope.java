/*
 * Stand-in for the Instagram kit (see InstagramEngine): the login scopes.
 */
package com.instagram.instagramapi.utils;

public class InstagramKitLoginScope {
    public static final String BASIC = "basic";
}
