package com.bravoria.connectedcooking.domain.chamberItemDetail

/**
 * A null deviceActions counts as no actions. The match is exact and case-sensitive, so only the
 * exact string "vnc" counts.
 */
fun Chamber.isCapableOfVnc(): Boolean = deviceActions?.any { it == "vnc" } ?: false
fun Chamber.isServiceLevelVncAvailable(): Boolean = deviceActions?.any { it == "vncServiceLevel" } ?: false
