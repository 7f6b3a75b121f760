/*
 * Lists rights fetched with trade state "2", which initViews marks as not usable in the adapter.
 */
package com.talvatia.courier.fragment.rights;

public class DisableRightsFragment extends RightsBaseFragment {
    @Override
    public String getTradeSt() {
        return "2";
    }

    @Override
    public String getPageName() {
        return "失效权益";
    }
}
