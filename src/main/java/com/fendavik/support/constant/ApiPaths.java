/*
 * Holds relative request paths as mutable static strings.
 */
package com.fendavik.support.constant;

public class ApiPaths {

    public static String orderListPath = "query/order/list";            // 查询订单列表
}
