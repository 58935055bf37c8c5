/*
 * Wraps the orders parsed from an orders response; the list is null when the response had no
 * orders key.
 */
package com.melrorel.network.results;

import com.melrorel.model.OrderInfo;

import java.util.List;

public class OrdersApiResult extends ApiResult {
    private List<OrderInfo> _orders;

    public OrdersApiResult(List<OrderInfo> orders) {
        super();
        _orders = orders;
    }

    public List<OrderInfo> getOrders() {
        return _orders;
    }
}
