package app.courier.core.util;

/** Request parameter names of the batch-delivery screens. */
public interface ParamKeys {
    /** The screen's request tag, sent with the box requests. */
    String REQUEST_TAG = "tag";
}
