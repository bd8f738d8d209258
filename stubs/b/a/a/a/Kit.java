// Stand-in for Fabric's kit type (no registry serves Fabric): what b.a.a.a.f.a(Context, Kit...) starts.
package b.a.a.a;

public abstract class Kit {
}
