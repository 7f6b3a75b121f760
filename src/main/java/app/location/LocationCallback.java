package app.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * Base listener of LocationService: location results and diagnostic messages are accepted and
 * ignored here; subclasses add their handling and call super.
 */
public class LocationCallback extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
    }
}
