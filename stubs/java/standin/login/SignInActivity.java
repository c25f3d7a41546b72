// Stand-in for the sign-in service the start-up hands a new user to (no sign-in code is part of
// this build): one button signs the device's user in with a new token, then the game starts.
package standin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.wj.yyrs.application.App;

import org.cocos2dx.javascript.AppActivity;

import java.util.UUID;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(v -> signIn());
        setContentView(signIn);
    }

    private void signIn() {
        App.user().setToken(UUID.randomUUID().toString()).save();
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
