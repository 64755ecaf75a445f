/*
 * Request body for activating a device, carrying its key, name and group id.
 */
package com.bravoria.connectedcooking.domain.device

class ActivationDevice(val key: String, val name: String, val groupId: Int)
