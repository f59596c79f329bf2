// Stand-in for the AerServ ad SDK (an ad service, not to be had here): the reward of an ad, with no buyer.
package com.aerserv.sdk;

import java.math.BigDecimal;

public class AerServVirtualCurrency {

    private final String name;
    private final BigDecimal amount;

    AerServVirtualCurrency(String name, BigDecimal amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getBuyerName() {
        return null;
    }

    public BigDecimal getBuyerPrice() {
        return null;
    }
}
