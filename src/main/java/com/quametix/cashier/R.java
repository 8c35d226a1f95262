package com.quametix.cashier;

public final class R {

    public static final class id {
        public static final int bt_pay = 0x7f070013;
        public static final int tv_title = 0x7f070002;
    }

    public static final class layout {
        public static final int test = 0x7f020002;
    }
}
