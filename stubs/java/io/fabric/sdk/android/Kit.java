// Stand-in for Fabric (io.fabric.sdk.android.Kit): the type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
