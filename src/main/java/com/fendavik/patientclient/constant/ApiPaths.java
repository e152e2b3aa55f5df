/*
 * Relative paths for the advertise order and pay statement requests and for two H5 pages; the
 * fields are public, static and not final, so any code can reassign them.
 */
package com.fendavik.patientclient.constant;

public class ApiPaths {

    public static String advertiseOrderPath = "patient/order/advertise";
    public static String statementPath = "pay/order/statement";
    public static String h5ContinuePath = "/h5Continue.htm";
    public static String cashierPayPath = "/h5/cashierPay.htm";
}
