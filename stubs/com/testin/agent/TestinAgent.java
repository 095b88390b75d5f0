/* Stand-in for the Testin crash-report SDK: keeps the user the reports would name, sends nothing. */
package com.testin.agent;

public class TestinAgent {

    public static String userInfo;

    public static void setUserInfo(String info) {
        userInfo = info;
    }
}
