package com.galdelin.factory.entity;

/**
 * One device of the device-list answer. The scan screen only counts on the list parsing; no field
 * of a device is read.
 */
public class DeviceEntity {
}
