// Stand-in for the game engine's player activity, the host's part: the game's scripts call LWSDK;
// this only starts LWSDK with the game server named by the setting "game.server" (a system
// property, this machine by default), shows how that went, and forwards the lifecycle to LWSDK.
package com.lw.dragons.huawei;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valvivio.gsdk.InitParam;
import com.valvivio.gsdk.LWSDK;
import com.valvivio.gsdk.api.APIResponse;
import com.valvivio.gsdk.api.IAPICallListener;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("LWSDK starting");
        setContentView(screen);

        InitParam param = new InitParam();
        param.host = System.getProperty("game.server", "http://localhost:8090/");
        param.chn = "huawei";
        LWSDK.init(param, this, new IAPICallListener() {
            @Override
            public void onSuccess(APIResponse response) {
                screen.setText("LWSDK ready");
            }

            @Override
            public void onFail(int code, String msg) {
                screen.setText("LWSDK failed: " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LWSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LWSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LWSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LWSDK.onDestroy();
    }
}
