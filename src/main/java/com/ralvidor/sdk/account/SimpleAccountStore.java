/*
 * Saves one User through PreferencesUtils under a single key, as a semicolon-separated string of
 * id, email, phone, spic and registration time, and rebuilds the User from that string on restore.
 * clear writes an empty string, which restore treats as no account.
 */
package com.ralvidor.sdk.account;

import android.content.Context;

import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.sdk.models.User;
import com.ralvidor.sdk.session.PreferencesUtils;

/**
 * 保存account到sp中
 */
public class SimpleAccountStore<T extends User> {

    Context context;
    private static final String ACCOUNT_INFO = "account_info";

    public SimpleAccountStore(Context context){
        this.context = context;
    }

    /**
     * 从sp中恢复account
     */
    public T restore(){
        String val = PreferencesUtils.getString(context, ACCOUNT_INFO);
        // This is the state after clear, or when nothing has been saved yet.
        if (val == null || val.length() == 0){

            LogUtil.d("====================user got null====================");
            return null;
        }
        T user = null;
        // An email or phone containing ';' shifts the fields, and the parse then fails and null
        // is returned.
        String[] arr = val.split(";");
        // A string with fewer than five fields gives null, with no parse log.
        if (arr.length >= 5){
            try {
                user = (T) new User(Long.valueOf(arr[0]),
                    "null".equals(arr[1]) ? null : arr[1], "null".equals(arr[2]) ? null : arr[2],
                    Integer.valueOf(arr[3]), Long.valueOf(arr[4]));
            } catch (NumberFormatException e) {
                LogUtil.d("====================user parse failed:" + val + "====================");
                return null;
            }
            LogUtil.d("====================user got:" + val + "====================");
        }
        return user;
    }

    /**
     * 保存account到sp中
     */
    public void save(T account){
        // A null email or phone is written as the text "null", which restore maps back to null.
        String val = String.format("%d;%s;%s;%d;%d", account.getUserId(), account.getEmail(), account.getPhone(),
                account.getSpic(), account.getRegTime());
        LogUtil.d("====================user saved:" + val + "====================");
        PreferencesUtils.putString(context, ACCOUNT_INFO, val);
    }

    /**
     * 清除sp中的account
     */
    public void clear(){
        // An empty value is written instead of removing the key, and restore returns null for it.
        PreferencesUtils.putString(context, ACCOUNT_INFO, "");
    }
}
