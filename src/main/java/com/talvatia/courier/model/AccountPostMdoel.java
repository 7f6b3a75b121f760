/*
 * Pairs an int type tag with a PostModel. The constructor sets both, and both stay public and
 * mutable.
 */
package com.talvatia.courier.model;

public class AccountPostMdoel {
    public int type;
    public PostModel model;
    public AccountPostMdoel(int type, PostModel model) {
        this.type = type;
        this.model = model;
    }
}
