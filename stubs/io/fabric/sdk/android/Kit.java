// Stand-in for Fabric's kit type (no registry serves Fabric): what Fabric.with(Context, Kit...) starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
