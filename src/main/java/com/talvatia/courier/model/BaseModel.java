/*
 * A common serializable base for the model classes that fixes serialVersionUID at 1.
 */
package com.talvatia.courier.model;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    public static final long serialVersionUID = 1L;
}
