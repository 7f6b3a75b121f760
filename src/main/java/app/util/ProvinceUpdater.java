/*
 * Decides whether to start UpdateProvinceService to refresh stored province data. It starts the
 * service at once if a lookup by a fixed county name finds no row, and otherwise only when the
 * saved update time is more than seven days old.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.data.Province;
import app.data.ProvinceTable;

import com.talvatia.courier.service.UpdateProvinceService;

public class ProvinceUpdater {

    public void checkProvinceUpdate(Context context) {
        Context applicationContext = context.getApplicationContext();
        Province province = null;
        try {
            province = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(Province.class)
                    .where(ProvinceTable.countyNmProperty.is("澳门特别行政区")).querySingle();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A query that throws also leaves province null, so it triggers an update as well.
        if (province == null) {
            Intent intent = new Intent(applicationContext, UpdateProvinceService.class);
            applicationContext.startService(intent);
        } else {
            // 更新省市区
            long lastUpdateTime = PreferenceUtils.getLong(applicationContext, "province_update_time");

            /*
             * 七天更新一次
             */
            if (System.currentTimeMillis() - lastUpdateTime > 7 * 24 * 3600000) {
                // Reached when more than 7 * 24 * 3600000 = 604,800,000 ms, which is seven days,
                // have passed since the saved time; this product still fits in an int.
                Intent intent = new Intent(applicationContext, UpdateProvinceService.class);
                applicationContext.startService(intent);
            }
        }
    }

}
