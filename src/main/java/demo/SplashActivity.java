/*
 * Shows the JYSDK splash ad at launch and opens MainActivity once the ad reports an error,
 * timeout, close or skip; clicks and load success do not move on. The static isOpen flag chooses
 * the ad path, and when it is false onCreate skips straight to MainActivity.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.ks.zwtfzjs.R;

public class SplashActivity extends Activity {
    /**
     * Private static and never reassigned in this class, so onCreate takes the ad path.
     */
    private static boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        if (isOpen) {
            init();
        } else {
            goMainPage();
        }
    }

    private void init() {
        // JYSDK：开屏通过监听器获取回调结果，结束后进入主页面。
        JYSDK.getInstance().showSplash(SplashActivity.this, "main", new SplashListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                goMainPage();
            }

            @Override
            public void onTimeOver() {
                goMainPage();
            }

            @Override
            public void onClose() {
                goMainPage();
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onSkip() {
                goMainPage();
            }

            @Override
            public void onLoadSuccess() {

            }
        });
    }

    /**
     * Finishes the splash before starting MainActivity, so pressing back in the game does not
     * return to this screen.
     */
    private void goMainPage() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
