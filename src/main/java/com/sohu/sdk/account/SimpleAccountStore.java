/*
 * Serializes a User to one semicolon-separated preference string under a fixed key and parses it
 * back. Clearing stores an empty string, which restore treats as no account.
 */
package com.sohu.sdk.account;

import android.content.Context;

import com.sohu.sdk.models.User;
import com.sohu.sdk.session.PreferencesUtils;
import com.sohu.zhan.zhanmanager.utils.LogUtil;

public class SimpleAccountStore<T extends User> {

    private static final String ACCOUNT_INFO = "account_info";

    Context context;

    public SimpleAccountStore(Context context) {
        this.context = context;
    }

    public T restore() {
        User user = null;
        String user_info = PreferencesUtils.getString(context, ACCOUNT_INFO);
        if (user_info != null && user_info.length() != 0) {
            String[] split = user_info.split(";");
            // Fewer than five fields leave user null, so null is returned without logging.
            if (split.length >= 5) {
                // A null email or phone was saved as the text "null"; it is restored as null. An
                // email or phone containing ';' shifts the fields, and then no user is restored.
                try {
                    user = new User(Long.valueOf(split[0]), "null".equals(split[1]) ? null : split[1],
                            "null".equals(split[2]) ? null : split[2], Integer.valueOf(split[3]), Long.valueOf(split[4]));
                } catch (NumberFormatException e) {
                    return null;
                }
                LogUtil.d("====================user got:" + user_info + "====================");
            }
        } else {
            LogUtil.d("====================user got null====================");
        }
        return (T) user;
    }

    public void save(T account) {
        // The field order must match restore: id;email;phone;spic;regTime. For example, id 42, no
        // email, phone 555, spic 1 and regTime 1500 give 42;null;555;1;1500.
        String user_info = String.format("%d;%s;%s;%d;%d", account.getUserId(), account.getEmail(), account.getPhone(), account.getSpic(), account.getRegTime());
        LogUtil.d("====================user saved:" + user_info + "====================");
        PreferencesUtils.putString(context, ACCOUNT_INFO, user_info);
    }

    public void clear() {
        // Writes an empty string rather than removing the key, so restore takes its empty branch
        // and returns null.
        PreferencesUtils.putString(context, ACCOUNT_INFO, "");
    }
}
