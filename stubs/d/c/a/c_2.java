package d.c.a;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback: a(granted, all) for the granted permissions,
 * b(denied, never) for the denied ones.
 */
public interface c_2 {

    void a(List<String> permissions, boolean all);

    default void b(List<String> permissions, boolean never) {
    }
}
