/*
 * Lists rights fetched with trade state "1", the only state whose items open the order list.
 */
package com.talvatia.courier.fragment.rights;

public class UsableRightsFragment extends RightsBaseFragment {

    @Override
    public String getPageName() {
        return "可用权益";
    }

    @Override
    public String getTradeSt() {
        return "1";
    }
}
