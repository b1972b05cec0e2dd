package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.network.NetConfig;

import backend.BackendServer;
import backend.Routes;

import callback.IntegralCallback;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app encrypts with RSAUtil (phone, code, password) is what the backend reads, and what
 * the backend encrypts for the app (the new account's password) the app reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestTest {

    public static class Owner implements LifecycleOwner {
        public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        public Owner() {
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aPhoneRegisteredWithItsSmsCodeKeepsThePasswordTheAppSent() throws Exception {
        BackendServer backend = BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        NetConfig.getInstance().setHost(System.getProperty("backend.host"));
        Owner owner = new Owner();
        String phone = "134" + (10000000 + backend.store.nextId);

        String[] smsToken = new String[1];
        new SmsSender(app, owner, new IntegralCallback<String>() {
            @Override
            public void onSuccess(String token) {
                smsToken[0] = token;
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void finish() {
            }
        }).sendCode(phone, 0);
        await(() -> smsToken[0] != null);
        JsonObject sms = backend.store.find("sms", "token", smsToken[0]);
        assertEquals(phone, Routes.text(sms, "phone"));

        User[] registered = new User[1];
        new RegisterRequest(app, owner, new RegisterRequest.RegisterCallback() {
            @Override
            public void onRegistered(User user) {
                registered[0] = user;
            }

            @Override
            public void error(int code, String message) {
            }

            @Override
            public void finish() {
            }
        }).registerEncrypted(phone, Routes.text(sms, "code"), "secret-1", smsToken[0]);
        await(() -> registered[0] != null);

        assertNotNull(registered[0]);
        assertEquals("secret-1", Routes.text(backend.store.find("users", "phone", phone), "password"));
        assertEquals(phone, RSAUtil.decrypt(registered[0].getPhone()));
        assertEquals("secret-1", RSAUtil.decrypt(registered[0].getPasswordNoEncoder()));
    }
}
