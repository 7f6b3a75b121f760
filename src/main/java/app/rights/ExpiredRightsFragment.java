/*
 * Rights list page for trade status "2", with page name 失效权益.
 */
package app.rights;

public class ExpiredRightsFragment extends RightsFragment {

    @Override
    public String getTradeStatus() {
        return "2";
    }

    @Override
    public String getPageName() {
        return "失效权益";
    }
}
