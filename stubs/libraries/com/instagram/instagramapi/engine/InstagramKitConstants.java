/*
 * Stand-in for the Instagram kit (see InstagramEngine): the key of the session in results.
 */
package com.instagram.instagramapi.engine;

public class InstagramKitConstants {
    public static final String kSessionKey = "instagram_session";
}
