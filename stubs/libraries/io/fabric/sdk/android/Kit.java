/*
 * Stand-in for Fabric's Kit, the type of what Fabric.with takes (see Fabric).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
