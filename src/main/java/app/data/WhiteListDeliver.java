package app.data;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * id has no accessor; the table adapter reads and assigns the field directly.
 */
public class WhiteListDeliver extends BaseModel {

    public int id;

    public String hostId;

    public String phoneNum;

    public String getHostId() {
        return hostId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
