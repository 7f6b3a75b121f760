package app.core.base.util;

/** Request parameter names of the box-state screens. */
public interface RequestKeys {
    /** The screen a request comes from. */
    String SOURCE = "source";
}
