/*
 * Validates a user-entered site domain prefix and turns it into a host name under a fixed parent
 * domain.
 */
package com.ralvidor.apps.sitemanager.utils;

public class DomainUtil {
    /***
     * 检查用户输入的域名是否正确
     * @param domain   域名后缀
     * @return boolean 是否合法
     */
    public static boolean checkSiteDomain(String domain) {
        // Accepts only 5 to 20 characters, all lowercase ASCII letters or digits. "abc12" passes,
        // while "Abc12" and "ab-12" fail. domain must be non-null.
        boolean flag = true;
        if (!(domain.length() >= 5 && domain.length() <= 20)) {
            flag = false;
        } else {
            if (!domain.matches("^[a-z0-9]*$")) {
                flag = false;
            }
        }
        return flag;
    }

    /***
     * 域名转换为urlnohttp格式
     * @param domain   域名后缀
     * @return 域名 + "." + 主机名
     */
    public static String domain2UrlNoHttp(String domain) {
        // Example: "mysite" becomes "mysite." followed by currentHostName(), with no scheme.
        return domain + "." + currentHostName();
    }

    public static String currentHostName() {
        return "ralvidor.com";
    }

}
