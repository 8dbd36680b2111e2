package com.mibevo.ems.infra;

/**
 * A record the EMS screens build for the server, such as an order.
 */
public class EMSDataRecord extends DataRecord {
}
