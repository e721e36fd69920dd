package com.chat.uikit.enity;

/** Answers of WalletService (wallet/overview, wallet/bills, wallet/recharge/skus). */
public class Wallet {
    public static class Overview {
    }

    public static class Bills {
    }

    public static class SkuList {
    }
}
