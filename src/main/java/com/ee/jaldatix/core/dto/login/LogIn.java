package com.ee.jaldatix.core.dto.login;

import android.util.Log;

import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;

/**
 * Registers a new account.
 */
public class LogIn {

    /**
     * Calls the register URL; the listener gets the parsed reply (output "1" = registered), and is
     * not called when no reply could be read.
     */
    public static void register(String registerUrl, final OnRegisterInListener listener) {
        new CommonAsyncTask(registerUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                LoginDto loginDto = null;
                try {
                    loginDto = new Gson().fromJson(result, LoginDto.class);
                } catch (Exception e) {
                    Log.d("mytag", "register: " + e);
                }
                if (loginDto != null) {
                    listener.onRegister(loginDto);
                }
            }
        }).execute();
    }

    public interface OnRegisterInListener {
        void onRegister(LoginDto loginDto);
    }
}
