/*
 * Thread-local Boolean flag; the first get on each thread returns the value initialValue builds
 * from the final enabled field.
 */
package ralronia.util;

public final class BooleanThreadLocal extends ThreadLocal<Boolean> {

    private final boolean enabled;

    public BooleanThreadLocal() {
       this(false);
    }

    private BooleanThreadLocal(boolean b) {
        enabled = false;
    }

    @Override
    protected final Boolean initialValue() {
        return enabled ? Boolean.TRUE : Boolean.FALSE;
    }
}
