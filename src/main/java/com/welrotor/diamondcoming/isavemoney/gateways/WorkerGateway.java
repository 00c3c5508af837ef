/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrotor.diamondcoming.isavemoney.gateways;

public class WorkerGateway {
}
