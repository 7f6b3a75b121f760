/*
 * Rights list page for trade status "1", with page name 可用权益.
 */
package app.rights;

public class UsableRightsFragment extends RightsFragment {


    @Override
    public String getTradeStatus() {
        return "1";
    }

    @Override
    public String getPageName() {
        return "可用权益";
    }
}
