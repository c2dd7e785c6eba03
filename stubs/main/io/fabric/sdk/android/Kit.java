// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not on a served Maven registry).
package io.fabric.sdk.android;

public abstract class Kit {
}
