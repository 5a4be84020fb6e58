// Stand-in for the account module's sign-in screen (route sylarel://userLogin): one "登录" button
// signs in as the demo user of the DEMO_USER_ID setting and finishes with RESULT_OK.
package cn.sylarel.xinangou.lib.base.standin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.RxUserAuth;

public class UserLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = System.getProperty("DEMO_USER_ID");
        final String userId = TextUtils.isEmpty(id) ? PropertiesManager.getInstance().getProperties(this, "DEMO_USER_ID") : id;
        RouteStandInActivity.titleAndButton(this, "登录（替身页面）\n账号：" + userId, "登录").setOnClickListener(v -> {
            AccountManager.getInstance().login(userId);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !AccountManager.getInstance().isLogin()) {
            RxUserAuth.getInstance().cancelLogin();
        }
    }
}
