/*
 * Opens the app's StartActivity when a push notification is tapped, using the Umeng
 * notification-click activity it extends. onMessage takes the JSON payload from the intent's
 * "body" extra and posts it to handler. The handler's callback parses the payload, picks extras
 * from body.custom, starts StartActivity and finishes this activity. Any parsing error still opens
 * StartActivity, with no extras.
 */
package com.talvatia.courier.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.StartActivity;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class RomPushAct extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rom_push);

    }

    /**
     * Built with no Looper, so it uses the looper of the thread that constructs the activity, and
     * handleMessage runs there whichever thread calls onMessage.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            try {
                int custom = -1;
                String jsonString = (String) msg.obj;
                JSONObject jo = new JSONObject(jsonString);
                JSONObject bodyObj = jo.optJSONObject("body");
                JSONObject extraObj = jo.optJSONObject("extra");
                String body = bodyObj.optString("custom");
                Intent intent = new Intent(RomPushAct.this, StartActivity.class);
                // 将推送类型映射为处理分支
                switch (body) {
                    case "0":
                        custom = 1;
                        break;
                    case "2":
                        custom = 0;
                        break;
                    case "3":
                        custom = 2;
                        break;
                    case "4":
                        custom = 3;
                        break;
                    case "5":
                        custom = 4;
                        break;
                    default:
                        break;
                }
                switch (custom) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        intent.putExtra("notify",true);
                        // The extra carries the original number, not the mapped one: body "3" maps
                        // to 2 but puts custom=3.
                        intent.putExtra("custom",Integer.valueOf(body));
                        break;
                    case 0:
                        String hostId="";
                        // If the "extra" object is absent, extraObj is null and this throws, which
                        // lands in the catch below.
                        hostId= extraObj.optString("reserve");
                        intent.putExtra("hostId",hostId);
                        intent.putExtra("notify",true);
                        intent.putExtra("custom",Integer.valueOf(body));
                        break;
                }
                startActivity(intent);
                finish();
            }catch (Exception ex){
                Intent intent = new Intent(RomPushAct.this, StartActivity.class);
                startActivity(intent);
                ex.printStackTrace();
                finish();
            }




            return false;
        }
    });

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String jsonString = intent.getStringExtra("body");
        Message message=Message.obtain();
        message.obj=jsonString;
        handler.sendMessage(message);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
