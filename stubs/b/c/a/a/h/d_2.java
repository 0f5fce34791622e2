package b.c.a.a.h;

/**
 * Stand-in for a chart library listener type (ProGuard name b.c.a.a.h.d_2). Its implementer
 * (PermissionFragment) implements no method of it, so it declares none.
 */
public interface d_2 {
}
